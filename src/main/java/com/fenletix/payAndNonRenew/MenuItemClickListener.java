/*
 * Routes list item clicks to MenuActivity.onContentItemClick, handing over the stored item list
 * along with the adapter view, row view, position and id unchanged.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final MenuActivity menuActivity;
    /**
     * Raw list; the element type is whatever onContentItemClick expects.
     */
    private final ArrayList items;

    MenuItemClickListener(MenuActivity menuActivity, ArrayList items) {
        this.menuActivity = menuActivity;
        // Stored by reference, not copied.
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        menuActivity.onContentItemClick(items, adapterView, view, position, id);
    }
}
