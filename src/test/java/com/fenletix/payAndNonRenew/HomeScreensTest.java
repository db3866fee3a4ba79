/*
 * Drives the navigation screens with the sample content: splash routing, the home list and the
 * menus built from ScreenDescriptor items, the options popup, settings, the feedback mail, the
 * tutorial's gestures, and the rate prompt with its launch counting and crash handling. Most tests
 * install content first and check where a tap leads through the intents taken from nextStarted.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenletix.hiv.Act_Splash;
import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.AppRater;
import com.fenletix.payAndNonRenew.dialog.SettingsFragment;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HomeScreensTest extends AppTestSupport {

    /**
     * Reads each adapter item's navBarTitle in list order; every item must be a ScreenDescriptor.
     */
    private static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((ScreenDescriptor) list.getAdapter().getItem(i)).navBarTitle);
        }
        return titles;
    }

    /** Taps the popup menu's item with the given caption. */
    private static void tapMenuItem(View optionsButton, String caption) {
        // Clicking the options button opens the popup; its R.id.tracks group holds one row per
        // item with the caption in tv_title.
        optionsButton.performClick();
        ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            View item = tracks.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_title)).getText().toString().equals(caption)) {
                item.performClick();
                return;
            }
        }
        // Captions must match exactly; a missing one fails the test here.
        throw new AssertionError("no menu item " + caption);
    }

    @Test
    public void freshInstallOpensTheNoContentScreen() {
        // With no content installed, the splash screen hands over to NoContentActivity.
        start(Act_Splash.class);
        Intent next = nextStarted();
        assertEquals(NoContentActivity.class.getName(), className(next));
        NoContentActivity screen = start(NoContentActivity.class, next);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDownload).getVisibility());
        // The expired-content block stays hidden on a fresh install.
        assertEquals(View.GONE, screen.findViewById(R.id.expiredContentLayout).getVisibility());
    }

    @Test
    public void homeListsTheTopLevelItemsThenMyBookmarks() throws Exception {
        installContent();
        // The result of start is assigned to HomeActivity, which the language allows only because
        // Act_Splash extends it; with content installed it shows the list itself.
        HomeActivity home = start(Act_Splash.class);
        ListView list = home.findViewById(R.id.myListView);
        // The home rows are the top-level items in bundle order, then My Bookmarks last.
        assertEquals(List.of("Treatment", "Overview", "Tutorial", "My Bookmarks"), rowTitles(list));
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("Used Version") && hit.contains("2026-12-01")));

        // Row 0 opens a submenu, row 1 a web page, row 2 the tutorial and row 3 the bookmarks
        // list.
        shadowOf(list).performItemClick(0);
        Intent menu = nextStarted();
        assertEquals(MenuActivity.class.getName(), className(menu));
        shadowOf(list).performItemClick(1);
        assertEquals("overview.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        shadowOf(list).performItemClick(2);
        assertEquals(TutorialActivity.class.getName(), className(nextStarted()));
        shadowOf(list).performItemClick(3);
        assertEquals(ManageBookmarksActivity.class.getName(), className(nextStarted()));

        // The menu intent taken earlier is reused to start the submenu.
        MenuActivity treatment = start(MenuActivity.class, menu);
        assertEquals("Treatment", ((TextView) treatment.findViewById(R.id.myTitle)).getText().toString());
        ListView children = treatment.findViewById(R.id.myList);
        assertEquals(List.of("Dosing", "Calculators"), rowTitles(children));
        shadowOf(children).performItemClick(0);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(page));
        assertEquals("dosing.html", page.getStringExtra("com.fenletix.payAndNonRenew.fileName"));
    }

    @Test
    public void unknownScreenTypesAndIdsFallBack() throws Exception {
        installContent();
        ScreenDescriptor odd = new ScreenDescriptor();
        odd.type = "BT_screen_unknown";
        // An unknown screen type and a null descriptor both fall back to home.
        assertEquals(HomeActivity.class.getName(), className(new ScreenIntent(app, odd)));
        assertEquals(HomeActivity.class.getName(), className(new ScreenIntent(app, null)));

        Intent missing = new Intent(app, MenuActivity.class).putExtra("com.fenletix.payAndNonRenew.itemId", "nothing");
        // A menu started with an item id not in the content finishes at once.
        assertTrue(start(MenuActivity.class, missing).isFinishing());
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() throws Exception {
        installContent();
        HomeActivity home = start(HomeActivity.class);
        View options = home.findViewById(R.id.btnAppOptions);

        tapMenuItem(options, "Bookmarks");
        assertEquals(ManageBookmarksActivity.class.getName(), className(nextStarted()));
        tapMenuItem(options, "About");
        assertEquals("about.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        tapMenuItem(options, "Help");
        assertEquals("help.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        tapMenuItem(options, "Calculators");
        assertEquals("calculators-list.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        tapMenuItem(options, "Abbreviations");
        assertEquals("abbreviations.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        tapMenuItem(options, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        MenuActivity menu = start(MenuActivity.class, new Intent(app, MenuActivity.class)
                .putExtra("com.fenletix.payAndNonRenew.itemId", "treatment"));
        tapMenuItem(menu.findViewById(R.id.btnAppOptions), "Home");
        Intent home2 = nextStarted();
        assertEquals(HomeActivity.class.getName(), className(home2));
        // Home is opened with FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing home are
        // removed.
        assertTrue((home2.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        tapMenuItem(menu.findViewById(R.id.btnAppOptions), "Search");
        assertEquals(SearchActivity.class.getName(), className(nextStarted()));
        // Search is sticky: the popup stays open after its tap.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void settingsShowTheHighlightPreference() throws Exception {
        installContent();
        HomeActivity home = start(HomeActivity.class);
        // The click at position 6 is expected to show SettingsFragment in android.R.id.content.
        home.onItemClick(null, 0, 6);
        // The fragment commit must be applied before findFragmentById can return the fragment.
        home.getFragmentManager().executePendingTransactions();
        SettingsFragment settings = (SettingsFragment) home.getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(settings.findPreference("should_highlight_search_terms"));
    }

    @Test
    public void feedbackAddressesSupportWithDeviceAndContentDetails() throws Exception {
        installContent();
        Intent mail = new FeedbackIntent(app);
        // A mailto: URI with the recipient in EXTRA_EMAIL and the details in EXTRA_TEXT.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("techsupport@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries the installed content's date and a feedback heading.
        assertTrue(text.contains("Content date: 2026-12-01"));
        assertTrue(text.contains("Handbook App Feedback"));
    }

    @Test
    public void tutorialTurnsPagesAndFinishes() {
        TutorialActivity tutorial = start(TutorialActivity.class);
        ViewFlipper flipper = tutorial.findViewById(R.id.flipper);
        // A single tap moves to the next page, from 0 to 1.
        tutorial.onSingleTapUp(null);
        assertEquals(1, flipper.getDisplayedChild());
        long now = SystemClock.uptimeMillis();
        // obtain(downTime, eventTime, action, x, y, meta): action 0 is ACTION_DOWN at x 100,
        // action 1 is ACTION_UP at x 300.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, 0, 100, 0, 0);
        android.view.MotionEvent right = android.view.MotionEvent.obtain(now, now, 1, 300, 0, 0);
        // A 200 px swipe to the right is handled and goes back one page, from 1 to 0.
        assertTrue(tutorial.onFling(down, right, 0, 0));
        assertEquals(0, flipper.getDisplayedChild());
        // A 10 px move, from 100 to 110, is too short and is not handled.
        assertFalse(tutorial.onFling(down, android.view.MotionEvent.obtain(now, now, 1, 110, 0, 0), 0, 0));
        tutorial.findViewById(R.id.btnFinish).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void ratePromptComesOnAHomeStartAfterThirtyLaunchesAndTenDays() throws Exception {
        installContent();
        AppPreferences prefs = AppPreferences.getInstance(app);
        // 28 launches with the first launch 11 days ago, so the limits are reached on the second
        // start below.
        app.getSharedPreferences("apprate_prefs", 0).edit().putLong("launch_count", 28)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).apply();
        // The first start makes 29 launches and shows nothing; the second reaches 30 and shows the
        // prompt.
        start(HomeActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(HomeActivity.class);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());

        // "Later" resets the launch count to 0 without setting don't-show-again.
        click(rate, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getLaunchCount());
        // Cancelling the dialog leaves don't-show-again unset.
        rate.cancel();
        assertFalse(prefs.isDontShowAgain());
        // Declining sets don't-show-again; it is cleared again so accepting can be checked on its
        // own.
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.isDontShowAgain());
        prefs.setDontShowAgain(false);
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.isDontShowAgain());
        // Accepting also sets don't-show-again and opens the app's store page.
        assertEquals("market://details?id=com.fenletix.hiv", nextStarted().getDataString());
    }

    @Test
    public void aCrashStopsLaterPrompts() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op handler keeps the simulated crash from reaching the test runner.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
        try {
            AppPreferences prefs = AppPreferences.getInstance(app);
            // Each check counts one launch, so the count goes from 0 to 1.
            new AppRater(app).checkAndPrompt();
            assertEquals(1, prefs.getLaunchCount());
            // The crash goes to whatever default handler is installed after AppRater has run.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
            new AppRater(app).checkAndPrompt();
            // After the crash, a check no longer counts the launch, so the count stays at 1.
            assertEquals(1, prefs.getLaunchCount());
        } finally {
            // Restores the earlier handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
