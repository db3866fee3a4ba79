/*
 * Builds an Intent for a ScreenDescriptor, picking the activity from its type string and adding
 * that screen's extras; a null descriptor or an unknown type opens HomeActivity.
 */
package com.fenletix.payAndNonRenew;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

public class ScreenIntent extends Intent {
    public static Parcelable.Creator CREATOR = Intent.CREATOR;

    public ScreenIntent(Context context, ScreenDescriptor screen) {
        if (screen == null) {
            openHome(context);
            return;
        }

        // Exact, case-sensitive match on type; the menu list adds an itemId extra, the web view
        // adds fileName and title, and the tutorial adds none.
        switch (screen.type) {
            case "BT_screen_menuList":
                setClass(context, MenuActivity.class);
                putExtra("com.fenletix.payAndNonRenew.itemId", screen.itemId);
                break;

            case "BT_screen_webView":
                setClass(context, WebViewActivity.class);
                putExtra("com.fenletix.payAndNonRenew.fileName", screen.filename);
                putExtra("com.fenletix.payAndNonRenew.title", screen.title);
                break;

            case "SanfordTutorialViewController":
                setClass(context, TutorialActivity.class);
                break;

            default:
                openHome(context);
        }
    }

    /**
     * Only sets the target class and leaves any extras in place.
     */
    public void openHome(Context context) {
        setClass(context, HomeActivity.class);
    }
}
