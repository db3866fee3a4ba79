/*
 * Holds an id, title and icon for one popup entry, plus a sticky flag. Only the icon and the flag
 * can change after construction.
 */
package com.fenletix.payAndNonRenew.model;

import android.graphics.drawable.Drawable;

/**
 * One item of the ActionView popup. A sticky item keeps the popup open when tapped.
 */
public class ActionItem {
    private final int actionId;
    private final String title;
    private Drawable icon;
    /**
     * The flag defaults to false, so a tap closes the popup unless setSticky(true) was called.
     */
    private boolean sticky;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * This is phrased as a negation so callers can test whether a tap should close the popup.
     */
    public boolean isNotSticky() {
        return !sticky;
    }
}
