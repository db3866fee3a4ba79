package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in hit builders, under the member names the app's code calls: d for screen views, a_2 for
 * events and e_2 for timings. gP builds the hit.
 */
public class HitBuilders {

    static class Builder<T extends Builder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        Builder(String type) {
            fields.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String name, Object value) {
            fields.put(name, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> gP() {
            return new HashMap<>(fields);
        }
    }

    /** Screen view. */
    public static class d extends Builder<d> {
        public d() {
            super("screenview");
        }
    }

    /** Event: category, action, label and value. */
    public static class a_2 extends Builder<a_2> {
        public a_2() {
            super("event");
        }

        public a_2 r(String category) {
            return set("category", category);
        }

        public a_2 s(String action) {
            return set("action", action);
        }

        public a_2 t(String label) {
            return set("label", label);
        }

        public a_2 f(long value) {
            return set("value", value);
        }
    }

    /** Timing: category, variable, label and value. */
    public static class e_2 extends Builder<e_2> {
        public e_2() {
            super("timing");
        }

        public e_2 w(String category) {
            return set("category", category);
        }

        public e_2 v(String variable) {
            return set("variable", variable);
        }

        public e_2 x(String label) {
            return set("label", label);
        }

        public e_2 g(long value) {
            return set("value", value);
        }
    }
}
