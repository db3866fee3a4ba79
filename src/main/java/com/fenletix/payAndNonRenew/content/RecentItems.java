/*
 * In-memory list of at most 12 recently viewed screens, newest first, shared through a singleton
 * and exposed as a search-suggestion cursor. Nothing is persisted, so the list starts empty in
 * each process.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.LinkedList;

import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

public class RecentItems {

    private static RecentItems instance;
    private static final String[] SUGGESTION_COLUMNS =
            {"_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data"};

    public static RecentItems getInstance(Context context) {
        if (instance == null) {
            synchronized (RecentItems.class) {
                if (instance == null) {
                    instance = new RecentItems(context);
                }
            }
        }
        return instance;
    }

    private LinkedList<ScreenDescriptor> recentItems;

    private RecentItems(Context context) {
        recentItems = new LinkedList<>();
    }

    public void add(ScreenDescriptor sd) {
        // indexOf matches with equals, so viewing a screen again moves it to the front instead of
        // adding a duplicate.
        int existing = recentItems.indexOf(sd);
        if (existing != -1) {
            recentItems.remove(existing);
        }
        recentItems.add(0, sd);
        // Adding a 13th distinct screen drops the oldest one.
        if (recentItems.size() > 12) {
            recentItems.removeLast();
        }
    }

    public Cursor getCursor() {
        MatrixCursor cursor = new MatrixCursor(SUGGESTION_COLUMNS);
        int i = 0;
        for (ScreenDescriptor sd : recentItems) {
            // Row ids are list positions starting at 0. The intent data strips ".html" from the
            // file name, so "drugs/abx.html" becomes "/drugs/abx".
            cursor.addRow(new Object[]{
                    i++, // ID for Android suggestions
                    sd.navBarTitle,
                    sd.description,
                    "/" + sd.filename.replace(".html", "")
            });
        }
        return cursor;
    }
}
