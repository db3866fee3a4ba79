/*
 * Forwards a bookmark list row click to ManageBookmarksActivity.onBookmarkClick, keeping the
 * adapter view, row view, position and id exactly as received.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;
import android.widget.AdapterView;

final class ManageBookmarksItemClickListener implements AdapterView.OnItemClickListener {
    private final ManageBookmarksActivity activity;

    ManageBookmarksItemClickListener(ManageBookmarksActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onBookmarkClick(parent, view, position, id);
    }
}
