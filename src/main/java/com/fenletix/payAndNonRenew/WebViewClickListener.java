/*
 * Forwards each click, with the clicked view, to the WebViewActivity's onBackClick method.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener {
    private final WebViewActivity webViewActivity;

    WebViewClickListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public void onClick(View v) {
        webViewActivity.onBackClick(v);
    }
}
