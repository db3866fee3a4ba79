/*
 * A bookmark that converts to and from a JSON object with the keys title, notes and localFileName.
 */
package com.fenletix.payAndNonRenew.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bookmark: the user's title and notes for one content file.
 */
public class ContentNote {
    public String title;
    public String notes;
    public String localFileName;

    public ContentNote(String title, String notes, String localFileName) {
        this.title = title;
        this.notes = notes;
        this.localFileName = localFileName;
    }

    public ContentNote(JSONObject json) throws JSONException {
        // title and localFileName are required and throw when absent. A missing notes key reads as
        // an empty string.
        this(json.getString("title"), json.optString("notes"), json.getString("localFileName"));
    }

    public JSONObject toJson() throws JSONException {
        // org.json's put drops the key when given null, so a null notes is omitted here and later
        // reads back as an empty string.
        return new JSONObject().put("title", title).put("notes", notes).put("localFileName", localFileName);
    }
}
