/*
 * Plain mutable fields for one screen, either filled from a screen JSON object or left for callers
 * to set.
 */
package com.fenletix.payAndNonRenew.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One screen of the content config. BaseContentStore fills children and, from the parent's child
 * entry, navBarTitle and description.
 */
public class ScreenDescriptor {
    public String itemId;
    public String type;
    /**
     * The default is empty rather than null, so a descriptor built without JSON has a usable
     * nickname.
     */
    public String itemNickname = "";
    public String filename;
    public String navBarTitle;
    public String title;
    public String description;
    public boolean showBookmarkIcon = true;
    public ArrayList<ScreenDescriptor> children;

    public ScreenDescriptor() {
    }

    /**
     * optString returns an empty string for any missing key, so none of these fields is left null
     * by this constructor.
     */
    public ScreenDescriptor(JSONObject screenJson) {
        itemId = screenJson.optString("itemId");
        type = screenJson.optString("itemType");
        itemNickname = screenJson.optString("itemNickname");
        filename = screenJson.optString("localFileName");
        title = screenJson.optString("navBarTitleText");
        // navBarTitle starts as a copy of the screen's own title text.
        navBarTitle = title;
        // Bookmarking is allowed unless the JSON explicitly sets this to false.
        showBookmarkIcon = screenJson.optBoolean("showBookmarkIcon", true);
    }
}
