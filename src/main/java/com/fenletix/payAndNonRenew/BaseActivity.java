/*
 * Shared base for the app's screens. onCreate loads the shared content store and the preferences
 * object into protected fields for subclasses, and onItemClick turns action-menu ids into
 * navigation. Ids 4, 5, 7 and 11 open WebViewActivity with file name and title extras; 1, 2 and 9
 * open their own activities; 3 starts a feedback e-mail; 6 swaps in the settings fragment; and 8
 * returns home. WebViewActivity handles id 10 itself and forwards every other id here, so the
 * menus subclasses build must use these numbers.
 */
package com.fenletix.payAndNonRenew;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStore;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;
import com.fenletix.payAndNonRenew.dialog.DownloadProgressDialog;
import com.fenletix.payAndNonRenew.dialog.SettingsFragment;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.views.ActionView;

/**
 * Base Activity class for the application's activities. This
 * class handles the shared action menu and provides helper methods.
 */
public abstract class BaseActivity extends Activity
        implements ActionView.ItemClickListener {

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before they touch this
     * field or account.
     */
    protected ContentStore dataStore = null;

    protected AppPreferences account = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataStore = ContentStoreHolder.getStore();
        account = AppPreferences.getInstance(this);
    }

    @Override
    public void onItemClick(ActionView sender, int position, int actionId) {
        // An id that matches no branch falls through every test and does nothing.
        if (actionId == 5) {

            // The "About" page.
            ScreenDescriptor sd =
                    dataStore.getItemByAltName("information");

            // The store is expected to hold an item with the alt name information, because its
            // filename and navBarTitle are read without a check.
            Intent i = new Intent(this, WebViewActivity.class);
            // These extra keys are the ones WebViewActivity reads for the file to load and the
            // title to show.
            i.putExtra("com.fenletix.payAndNonRenew.fileName", sd.filename);
            i.putExtra("com.fenletix.payAndNonRenew.title", sd.navBarTitle);
            startActivity(i);
        } else if (actionId == 2) {
            Intent i = new Intent(this, ManageBookmarksActivity.class);
            startActivity(i);
        } else if (actionId == 1) {
            Intent i = new Intent(this, ManageAccountActivity.class);
            startActivity(i);
        } else if (actionId == 3) {
            Intent i = new FeedbackIntent(this);
            startActivity(i);
        } else if (actionId == 4) {
            // The help page.
            ScreenDescriptor sd =
                    dataStore.getItemByAltName("help");

            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("com.fenletix.payAndNonRenew.fileName", sd.filename);
            i.putExtra("com.fenletix.payAndNonRenew.title", sd.navBarTitle);
            startActivity(i);
        } else if (actionId == 6) {
            Fragment newFragment =
                    new SettingsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Replace whatever is in the content view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(android.R.id.content, newFragment);
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        } else if (actionId == 7) {
            Intent i = new Intent(this, WebViewActivity.class);
            // Unlike ids 4 and 5, the calculator page's file name and title come from string
            // resources, not from the content store.
            i.putExtra("com.fenletix.payAndNonRenew.fileName",
                       getString(R.string.calculators_file_name));
            i.putExtra("com.fenletix.payAndNonRenew.title",
                       getString(R.string.actionbar_item_calculator_caption));
            startActivity(i);
        } else if (actionId == 8) {
            Intent i = new Intent(this, HomeActivity.class);
            // With CLEAR_TOP, an existing HomeActivity in the task is reused and the activities
            // above it are finished, so the back stack does not keep growing.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (actionId == 9) {
            Intent i = new Intent(this, SearchActivity.class);
            startActivity(i);
        } else if (actionId == 11){
                Intent i = new Intent(this, WebViewActivity.class);
                // The abbreviations page uses a fixed file name, and its title comes from the same
                // caption as its menu item.
                i.putExtra("com.fenletix.payAndNonRenew.fileName", "abbreviations.html");
                i.putExtra("com.fenletix.payAndNonRenew.title",
                           getString(R.string.actionbar_item_abbrev_caption));
                startActivity(i);
            }

    }

    protected void showDownloadDialog(){
        DownloadProgressDialog dpd = new DownloadProgressDialog();
        // The tag "download" lets the fragment manager find this dialog later by name.
        dpd.show(getFragmentManager(), "download");
    }

    protected Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }

    protected boolean getBoolean(int id) {
        return getResources().getBoolean(id);
    }
}
