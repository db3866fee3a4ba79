/*
 * These builders keep each hit as plain named fields such as "type", "category" and "value", with
 * every value turned into a string, whereas the real Google Analytics builders key their fields by
 * protocol parameters such as "&ec".
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in hit builders for screen views, events and timings. build makes the hit.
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

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** Screen view. */
    public static class ScreenViewBuilder extends Builder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    /** Event: category, action, label and value. */
    public static class EventBuilder extends Builder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }
    }

    /** Timing: category, variable, label and value. */
    public static class TimingBuilder extends Builder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("label", label);
        }

        public TimingBuilder setValue(long value) {
            return set("value", value);
        }
    }
}
