/*
 * Forwards a list item click to HomeActivity.onContentItemClick with the same adapter view, row
 * view, position and id arguments.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;
import android.widget.AdapterView;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    private final HomeActivity activity;

    HomeItemClickListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onContentItemClick(parent, view, position, id);
    }
}
