/*
 * Runs the app's home screen: it lists the top-level content items plus a trailing bookmarks
 * entry, builds the options popup menu and starts checks against the account and server. onCreate
 * sets default preferences and redirects to NoContentActivity when the data store has no config.
 * Otherwise it starts a subscription check whose callback may lock the content, loads content,
 * builds the menu and list, and asks the server whether a content update exists. A server reply of
 * "1" leads to a confirmation prompt; dialog, menu and list listener classes call back into the
 * package-private handlers here.
 */
package com.fenletix.payAndNonRenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppRater;
import com.fenletix.payAndNonRenew.download.ApiClient;
import com.fenletix.payAndNonRenew.download.SubscriptionUpdater;
import com.fenletix.payAndNonRenew.model.ActionItem;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.account.AccountLockHelper;
import com.fenletix.payAndNonRenew.views.ActionView;
import com.fenletix.payAndNonRenew.views.SummaryAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

    /**
     * Children of the home item with one bookmarks entry appended; onContentItemClick relies on
     * that entry being the last element.
     */
    private ArrayList<ScreenDescriptor> contentItems;

    /**
     * Launches the app and shows the top-level content items in a list view.
     *
     * @param savedInstanceState not used
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher start on top of an existing task just brings that task forward.
        if (false == isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && null != getIntent().getAction()
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // Finishing here leaves the existing task showing its current screen instead of
            // stacking a second home screen on it.
            this.finish();
            return;
        }

        // Set up preferences to default values
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Without a config there is nothing to list, so the task is cleared and replaced by the
        // no-content screen; returning skips all setup below.
        if (false == dataStore.hasConfig()) {
            Intent intent = new Intent(this, NoContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        // Check the subscription status
        SubscriptionUpdater updater = new SubscriptionUpdater(this);
        // Started before the content loads; the callback decides whether to show the content lock
        // over this screen.
        updater.checkSubscription(new HomeContentLoadCallback(this));

        // Load content
        setContentView(R.layout.activity_home);
        dataStore.loadContent();

        AppRater apprater = new AppRater(this);
        // Runs each time onCreate gets this far; AppRater decides whether anything is actually
        // shown.
        apprater.checkAndPrompt();

        try {
            // Both setup steps look up views in activity_home and read the loaded content, so they
            // must run after setContentView and loadContent.
            setupOptionsMenu();
            setupContentList();
            if (!account.isSubscriptionActive()) {
                getBoolean(R.bool.login_notRequired);
                // Never taken: the login requirement does not block the update check.
                if (1 == 0) {
                    return;
                }
            }
            // Net effect: because the branch above is never taken, the update check runs whenever
            // menu and list setup succeed, whatever the subscription state.
            checkForUpdates();
        } catch (NullPointerException ex) {
            // A null home item or a missing view ends up here; the screen closes instead of
            // crashing.
            Log.e("Home Activity", "Config data does not exist or was garbage collected", ex);
            finish();
            return;
        }
    }

    public void onClickSearch(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Checks server to see if there is an update. If it is determined from the response message
     * that an update is needed, it then displays a confirmation dialog.
     */
    public void checkForUpdates() {
        // Read-only stores skip the server round trip entirely, so no update prompt is ever shown
        // for them.
        if (! dataStore.isWritable()) {
            return;
        }

        Log.i("Home Activity", "Checking for updates");
        // Sends the current content version so the server can compare it against its latest.
        Call checkCall = ApiClient.checkCompressedUpdate(this, dataStore.getVersion());

        // enqueue returns at once; OkHttp invokes the callback on its own worker thread, not the
        // UI thread.
        checkCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                Log.e("Home Activity", "Failed to check for update: ", ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string; that text is the flag tested in
                // onUpdateMessage.
                String message = response.body().string();
                Log.d("Home Activity", "Got message: " + message);
                // Dialogs must be built on the UI thread, so handling of the reply moves there.
                runOnUiThread(() -> onUpdateMessage(message));
            }

            final void onUpdateMessage(String message) {
                // If the server says the database needs to be updated, display the popup:
                if (message.equals("1") && !isFinishing()) {
                    Log.i("Home Activity", "Does need an update");
                    showUpdatePrompt();
                } else {
                    Log.i("Home Activity", "Does not need an update");
                }
            }
        });
    }

    /**
     * Receives the subscription check result; both outcomes run the same lapse test, so whether
     * the lock appears depends only on AccountLockHelper.isSubscriptionLapsed, not on whether the
     * check succeeded.
     */
    private class HomeContentLoadCallback implements SubscriptionUpdater.SubscriptionUpdateListener {
        /**
         * Activity handed to AccountLockHelper both for the lapse test and for showing the lock.
         */
        private HomeActivity activity;

        public HomeContentLoadCallback(HomeActivity homeActivity) {
            this.activity = homeActivity;
        }


        @Override
        public void onSuccess() {
            if (AccountLockHelper.isSubscriptionLapsed(this.activity, "Home Activity", account)) {
                AccountLockHelper.showContentLock(this.activity);
            }
        }

        @Override
        public void onFailure(int errorCode) {
            if (AccountLockHelper.isSubscriptionLapsed(this.activity, "Home Activity", account)) {
                AccountLockHelper.showContentLock(this.activity);
            }
        }
    }

    /**
     * Instantiates the update dialog prompt and attaches the listeners.
     */
    public void showUpdatePrompt() {
        // The negative button uses a shared static listener instance, while the positive listener
        // is bound to this activity.
        new AlertDialog.Builder(this).setMessage(R.string.update_prompt_for_update_message)
                .setPositiveButton(R.string.ok, new HomeDialogListener(this))
                .setNegativeButton(R.string.cancel, DismissDialogListener.instance).show();
    }

    final void onUpdateConfirmed(DialogInterface dialog, int id) {
        new Thread(new HomeRefreshRunnable(this)).run();
    }

    /**
     * Whatever the subscription state, this records that the download prompt was shown and then
     * opens the download dialog.
     */
    final void onAccountMenuClick() {
        getBoolean(R.bool.login_notRequired);
        // The account screen branch is never taken: login is not required.
        if (!account.isSubscriptionActive() && 1 == 0) {
            startActivity(new Intent(this, ManageAccountActivity.class));
        } else {
            Analytics tracker = Analytics.getInstance();
            tracker.trackDownloadPrompt(true);
            showDownloadDialog();
        }
    }

    /**
     * Static because it only records a declined download prompt and needs no activity state.
     */
    static final void onUpdatePromptDismissed(DialogInterface dialog, int id) {
        Analytics tracker = Analytics.getInstance();
        tracker.trackDownloadPrompt(false);
    }

    /**
     * Sets up the dropdown menu at the top of the screen.
     */
    @SuppressWarnings("deprecation")
    private void setupOptionsMenu() {
        // Menu order follows the addItem calls below; the first ActionItem argument is a numeric
        // id (1 to 7, and 11), distinct for each item.
        ActionView popupMenu = new ActionView(this);
        ActionItem
                bookmarksAction = new ActionItem(2, getString(R.string.actionbar_item_bookmarks_caption), loadDrawable(R.drawable.bookmark)),
                infoAction = new ActionItem(5, getString(R.string.actionbar_item_info_caption), loadDrawable(R.drawable.ic_action_about)),
                feedbackAction = new ActionItem(3, getString(R.string.actionbar_item_feedback_caption), loadDrawable(R.drawable.ic_action_chat)),
                helpAction = new ActionItem(4, getString(R.string.actionbar_item_help_caption), loadDrawable(R.drawable.ic_action_help)),
                accountAction = new ActionItem(1, getString(R.string.actionbar_item_account_caption), loadDrawable(R.drawable.ic_action_settings)),
                preferencesAction = new ActionItem(6, getString(R.string.actionbar_item_preferences_caption), loadDrawable(R.drawable.ic_action_overflow)),
                calculatorAction = new ActionItem(7, getString(R.string.actionbar_item_calculator_caption), loadDrawable(R.drawable.calculator)),
                abbrevAction = new ActionItem(11, getString(R.string.actionbar_item_abbrev_caption), loadDrawable(R.drawable.abbreviations));

        getResources().getBoolean(R.bool.login_notRequired);
        // Never taken: the account item is not shown when login is not required.
        if (1 == 0) {
            popupMenu.addItem(accountAction);
        }
        popupMenu.addItem(bookmarksAction);
        popupMenu.addItem(feedbackAction);
        // Help, calculator and abbreviations entries each depend on their own boolean resource, so
        // a build can toggle them without code changes.
        if (getBoolean(R.bool.content_helpInMenu)) {
            popupMenu.addItem(helpAction);
        }
        popupMenu.addItem(infoAction);
        getBoolean(R.bool.login_notRequired);
        // Never taken: the preferences item is not shown when login is not required.
        if (1 == 0) {
            popupMenu.addItem(preferencesAction);
        }
        if (getBoolean(R.bool.content_calculatorsInMenu)) {
            popupMenu.addItem(calculatorAction);
        }
        if (getBoolean(R.bool.content_abbrevInMenu)) {
            popupMenu.addItem(abbrevAction);
        }

        popupMenu.setItemClickListener(this);

        ImageButton openMenuButton = (ImageButton) findViewById(R.id.btnAppOptions);
        openMenuButton.setOnClickListener(ActionMenuClickListener.create(popupMenu));

        // With a badge, both the account item icon and the options button image change, so the
        // badge is visible before the menu is opened.
        if (account.hasAccountBadge()) {
            accountAction.setIcon(this.loadDrawable(R.drawable.ic_action_settings_badged));
            openMenuButton.setImageDrawable(this.loadDrawable(R.drawable.app_options_badged));
        }
    }

    /**
     * Sets up the listing of all the content titles.
     */
    private void setupContentList() {
        // Retrieve the root node
        ScreenDescriptor home = dataStore.getHomeItem();
        // Holds a reference to the home item's own children list, so the bookmarks entry below is
        // appended to that same list.
        contentItems = home.children;

        // Add a "Bookmarks" item to the very bottom of the list
        ScreenDescriptor bookmarkScreen = new ScreenDescriptor();
        bookmarkScreen.navBarTitle = getString(R.string.home_listitem_my_bookmarks);
        // Appended last, which is the index onContentItemClick treats as the bookmarks row.
        contentItems.add(bookmarkScreen);

        // Create a custom adapter to populate the list.
        SummaryAdapter myListAdapter = new SummaryAdapter(this,
                R.layout.list_item_menu, contentItems);

        // Bind the adapter to the "myListView" element in activity_home.xml.
        ListView myListView = (ListView) findViewById(R.id.myListView);
        myListView.setAdapter(myListAdapter);

        myListView.setOnItemClickListener(new HomeItemClickListener(this));
    }

    final void onContentItemClick(AdapterView adapterView, View itemView, int position, long id) {
        // Example: with four content items the list holds five rows, so position 4 opens bookmarks
        // and positions 0 to 3 open content screens.
        if (position == contentItems.size() - 1) {
            Intent bookmarksIntent = new Intent(this, ManageBookmarksActivity.class);
            startActivity(bookmarksIntent);
        } else {
            ScreenDescriptor selected = contentItems.get(position);

            ScreenIntent screenIntent = new ScreenIntent(this, selected);
            startActivity(screenIntent);
        }
    }
}
