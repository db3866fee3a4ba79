/*
 * Click listener that opens an ActionView menu by passing the clicked view to show.
 * WebViewActivity attaches a new one to its app-options button each time it rebuilds the menu.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

import com.fenletix.payAndNonRenew.views.ActionView;

final class AppOptionsClickListener implements View.OnClickListener {
    private final ActionView menu;

    private AppOptionsClickListener(ActionView m) {
        menu = m;
    }

    static View.OnClickListener create(final ActionView menu) {
        return new AppOptionsClickListener(menu);
    }

    @Override
    public void onClick(View v) {
        menu.show(v);
    }
}
