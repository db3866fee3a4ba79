/*
 * Shows one content page in a GuideWebView and ties it to bookmarks, recent items and subscription
 * checks. onCreate reads the file name, title, optional highlight and jump-to extras, records the
 * page as recent, and loads the store's URL for the file. onStart rereads whether the file is
 * bookmarked and rebuilds the icon and action menu, so changes made in EditBookmarkActivity show
 * on return. onResume turns JavaScript on and starts a subscription check whose callback can lock
 * the content, and onPause turns JavaScript off again. Menu id 10 opens the bookmark editor; every
 * other id goes to BaseActivity.
 */
package com.fenletix.payAndNonRenew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.BookmarksManager;
import com.fenletix.payAndNonRenew.content.RecentItems;
import com.fenletix.payAndNonRenew.model.ActionItem;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.download.SubscriptionUpdater;
import com.fenletix.payAndNonRenew.account.AccountLockHelper;
import com.fenletix.payAndNonRenew.views.GuideWebView;
import com.fenletix.payAndNonRenew.views.ActionView;

public class WebViewActivity extends BaseActivity {
    private GuideWebView webView;
    /**
     * Set from the intent extra in onCreate, then used as the key for the bookmark lookup in
     * onStart and passed to EditBookmarkActivity.
     */
    private String fileName = "";
    /**
     * Recomputed on every onStart; both the icon state and the menu's add or edit caption depend
     * on it.
     */
    private boolean bookmarked = false;
    /**
     * Both flags start from bool resources and are forced false in onCreate when the page's
     * descriptor hides the bookmark icon, so updateBookmarkIcon then keeps the icon gone.
     */
    private boolean showBookmarkedFlag = true;
    private boolean showNotBookmarkedFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        showBookmarkedFlag = getResources().getBoolean(R.bool.style_showFlagBookmarked);
        showNotBookmarkedFlag = getResources().getBoolean(R.bool.style_showFlagNotBookmarked);

        findViewById(R.id.btnBack).setOnClickListener(
                new WebViewClickListener(this));

        fileName = getIntent().getStringExtra("com.fenletix.payAndNonRenew.fileName");

        ScreenDescriptor item = dataStore.getItemByFilename(fileName);
        // Only files the store knows are added to recent items; for any other file the bookmark
        // button keeps its resource defaults.
        if (item != null) {
            RecentItems.getInstance(this).add(item);
            if (!item.showBookmarkIcon){
                findViewById(R.id.ivBookmarkBtn).setVisibility(View.GONE);
                showBookmarkedFlag = false;
                showNotBookmarkedFlag = false;
            }
        }

        String title = getIntent().getStringExtra("com.fenletix.payAndNonRenew.title");
        ((TextView) findViewById(R.id.myTitle)).setText(title);
        Analytics.getInstance().trackScreen(title);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String highlight = null;
        // Highlighting is on when the preference was never set; turning it off leaves highlight
        // null even if the extra was sent.
        if (sharedPref.getBoolean("should_highlight_search_terms", true)) {
            highlight = getIntent().getStringExtra("com.fenletix.payAndNonRenew.highlight");
        }
        // Unlike highlight, the jump target is always taken from the intent, with no preference
        // check.
        String jumpTo = getIntent().getStringExtra("com.fenletix.payAndNonRenew.jumpTo");

        String url = dataStore.getContentUrl(fileName);

        // WebView debugging for debuggable builds, API level 19+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView = (GuideWebView) findViewById(R.id.myWebView);
        // jumpTo and highlight may both be null here, e.g. when the page is opened from the menu
        // rather than from search.
        webView.loadUrlWithHighlight(url, jumpTo, highlight);
    }

    /**
     * Called when someone clicks the back button.
     */
    final void onBackClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(ActionView sender, int position, int actionId) {
        // 10: add or edit the bookmark of this page
        if (actionId == 10){
            // onClickBookmark never reads its view argument, so null is safe to pass.
            onClickBookmark(null);
        } else {
            super.onItemClick(sender, position, actionId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on each start rather than once, so a bookmark added or removed in
        // EditBookmarkActivity is reflected when this screen returns.
        bookmarked = BookmarksManager.getInstance(this).getBookmark(fileName) != null;
        // bookmarked must be set first, because both the icon and the menu caption read it.
        updateBookmarkIcon();
        buildActionMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled here and disabled in onPause, so page scripts run only while the activity is in
        // the foreground.
        webView.getSettings().setJavaScriptEnabled(true);

        SubscriptionUpdater supdater = new SubscriptionUpdater(this);
        supdater.checkSubscription(new UpdateCallback(this));

        // A lapsed subscription is left to UpdateCallback; checkAccount runs only when the
        // subscription is neither lapsed nor active.
        if (!AccountLockHelper.isSubscriptionLapsed(this, "WebViewActivity", account)
                && !account.isSubscriptionActive()) {
            AccountLockHelper.checkAccount(this, account);
        }
    }

    /**
     * As an inner class it reads the outer account field. Success and failure take the same path:
     * after the update attempt, the lapse is tested again and the content lock is shown if it has
     * lapsed; errorCode is not used.
     */
    private class UpdateCallback implements SubscriptionUpdater.SubscriptionUpdateListener {
        private WebViewActivity activity;

        public UpdateCallback(WebViewActivity sender) {
            activity = sender;
        }

        @Override
        public void onSuccess() {
            if (AccountLockHelper.isSubscriptionLapsed(activity, "WebViewActivity", account)) {
                AccountLockHelper.showContentLock(activity);
            }
        }

        @Override
        public void onFailure(int errorCode) {
            if (AccountLockHelper.isSubscriptionLapsed(activity, "WebViewActivity", account)) {
                AccountLockHelper.showContentLock(activity);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Called when someone clicks the bookmark button.
     */
    public void onClickBookmark(View v) {
        Intent i = new Intent(this, EditBookmarkActivity.class);
        i.putExtra("com.fenletix.payAndNonRenew.fileName", fileName);
        startActivity(i);
    }

    /**
     * Runs on every onStart. A new ActionView is created and replaces the listener on
     * btnAppOptions each time. The ids used here must match those handled in onItemClick and
     * BaseActivity.
     */
    private void buildActionMenu() {
        // The caption matches the current bookmark state: edit when a bookmark exists for
        // fileName, add otherwise.
        String bmtitle = bookmarked
                         ? getResources().getString(R.string.actionbar_item_edit_bookmark_caption)
                         : getResources().getString(R.string.actionbar_item_add_bookmark_caption);

        ActionItem bookmarkAction =
                new ActionItem(10, bmtitle, loadDrawable(R.drawable.bookmark));
        ActionItem calculatorAction =
                new ActionItem(7,
                               getString(R.string.actionbar_item_calculator_caption),
                               loadDrawable(R.drawable.calculator));
        ActionItem feedbackAction =
                new ActionItem(3,
                               getString(R.string.actionbar_item_feedback_caption),
                               loadDrawable(R.drawable.ic_action_chat));
        ActionItem helpAction =
                new ActionItem(4,
                               getString(R.string.actionbar_item_help_caption),
                               loadDrawable(R.drawable.ic_action_help));
        ActionItem homeAction =
                new ActionItem(8,
                               getString(R.string.actionbar_item_home_caption),
                               loadDrawable(R.drawable.home));
        ActionItem searchAction =
                new ActionItem(9,
                               getString(R.string.actionbar_item_search_caption),
                               loadDrawable(R.drawable.ic_action_search));
        ActionItem abbrevAction =
                new ActionItem(11,
                               getString(R.string.actionbar_item_abbrev_caption),
                               loadDrawable(R.drawable.abbreviations));

        searchAction.setSticky(true);

        ActionView actionMenu = new ActionView(this);
        // Bookmark, feedback, home and search are always added; calculator, help and abbreviations
        // are added only when their bool resources are true.
        actionMenu.addItem(bookmarkAction);
        if (getBoolean(R.bool.content_calculatorsInMenu)) {
            actionMenu.addItem(calculatorAction);
        }
        actionMenu.addItem(feedbackAction);
        if (getBoolean(R.bool.content_helpInMenu)) {
            actionMenu.addItem(helpAction);
        }
        actionMenu.addItem(homeAction);
        actionMenu.addItem(searchAction);
        if (getBoolean(R.bool.content_abbrevInMenu)) {
            actionMenu.addItem(abbrevAction);
        }

        // Set listeners
        actionMenu.setItemClickListener(this);

        // Each rebuild sets a new listener here, which replaces the menu built on the previous
        // start.
        View appOptions = findViewById(R.id.btnAppOptions);
        appOptions.setOnClickListener(AppOptionsClickListener.create(actionMenu));
    }

    /**
     * Sets the bookmark icon. If we have the item bookmarked, then
     * we set it to the "on" state; it is hidden when the matching flag is off.
     */
    private void updateBookmarkIcon() {
        ImageView iv_bookmark = (ImageView) findViewById(R.id.ivBookmarkBtn);

        // Example: a bookmarked page with showBookmarkedFlag false matches neither branch and ends
        // up hidden.
        if (bookmarked && showBookmarkedFlag) {
            iv_bookmark.setImageResource(R.drawable.ic_bookmarkset_alpha25);
            iv_bookmark.setVisibility(View.VISIBLE);
        } else if (!bookmarked && showNotBookmarkedFlag) {
            iv_bookmark.setImageResource(R.drawable.ic_bookmarkadd_alpha25);
            iv_bookmark.setVisibility(View.VISIBLE);
        } else {
            iv_bookmark.setVisibility(View.GONE);
        }
    }
}
