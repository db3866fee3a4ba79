/*
 * Runs Robolectric tests of the account and licensing screens against a local server stubbed
 * through AppTestSupport's serve. Each test starts from a server that refuses every licence
 * endpoint, and then drives the screens through clicks, dialogs and started intents. The tests
 * check visible state, the recorded requests, toasts, analytics hits and the stored AppPreferences
 * account.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestSupport {
    /**
     * One day in milliseconds, used to place expiry and verification times relative to now.
     */
    private static final long DAY = 86_400_000L;
    private AppPreferences account;

    /**
     * Each licence endpoint answers 403 with this text, so a test sees refusals unless it calls
     * serve again for an endpoint.
     */
    @Before
    public void refusingLicenceServer() throws Exception {
        account = AppPreferences.getInstance(app);
        for (String endpoint : new String[]{"/subscription", "/redeem", "/license", "/deactivate"}) {
            serve(endpoint, 403, "The licence server refused this request.");
        }
    }

    private static int visibility(ManageAccountActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void accountScreenShowsTheButtonsThatFitTheAccount() throws Exception {
        // A fresh account has no future expiry, so the screen shows it as expired and offers
        // activation only.
        ManageAccountActivity fresh = start(ManageAccountActivity.class);
        assertTrue(((TextView) fresh.findViewById(R.id.tvSubscriptionStatusLabel)).getText().toString().startsWith("Subscription expired on"));
        assertEquals(View.VISIBLE, visibility(fresh, R.id.btnActivate));
        assertEquals(View.GONE, visibility(fresh, R.id.btnDeactivate));

        account.setExpirationDate(System.currentTimeMillis() + DAY);
        account.setSubscriptionType(1);
        // Type 1 with a future expiry shows Deactivate. The remaining count is read from the
        // stored verification JSON, and a count of 1 gives the singular wording.
        account.setAccessKeyVerificationData(new JSONObject().put("remaining_installs", 1));
        ManageAccountActivity code = start(ManageAccountActivity.class);
        assertEquals(View.GONE, visibility(code, R.id.btnActivate));
        assertEquals(View.VISIBLE, visibility(code, R.id.btnDeactivate));
        assertEquals("1 activation remaining", ((TextView) code.findViewById(R.id.tvRemaining)).getText().toString());

        // Type 0 shows the store-managed button instead, which opens the app's market page.
        account.setSubscriptionType(0);
        ManageAccountActivity store = start(ManageAccountActivity.class);
        assertEquals(View.VISIBLE, visibility(store, R.id.btnManageSubscription));
        store.findViewById(R.id.btnManageSubscription).performClick();
        assertEquals("market://details?id=com.fenletix.hiv", nextStarted().getDataString());
    }

    @Test
    public void activationCodeIsRefusedWithTheServersMessage() throws Exception {
        ManageAccountActivity screen = start(ManageAccountActivity.class);
        // Pressing Activate first checks the store subscription, which is refused here, and only
        // then shows the activation dialog.
        screen.findViewById(R.id.btnActivate).performClick();
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("activation") != null);
        assertTrue(requests.stream().anyMatch(request -> request.startsWith("POST /subscription")));

        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("activation")).getDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("ABC-123");
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("secret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The licence server refused this request.", ShadowToast.getTextOfLatestToast());
        // The code and password arrive as a form-encoded body.
        assertTrue(requests.contains("POST /redeem code=ABC-123&password=secret"));
        assertTrue(account.hasAccountBadge());
        assertFalse(account.isSubscriptionActive());
        // The failed attempt is tracked under the password label with value 0.
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("label=Username & Password") && hit.contains("value=0")));
    }

    @Test
    public void deactivateRemovesTheContentAndEndsOnTheNoContentScreen() throws Exception {
        installContent();
        account.setExpirationDate(System.currentTimeMillis() + DAY);
        account.setSubscriptionType(1);
        ManageAccountActivity screen = start(ManageAccountActivity.class);
        screen.findViewById(R.id.btnDeactivate).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The deactivate endpoint is still refused, so the content is removed before the server
        // call fails. The error dialog then reports the content as removed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message) != null
                && !ContentStoreHolder.getStore().hasConfig()
                && requests.stream().anyMatch(request -> request.startsWith("POST /deactivate")));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The content was removed from this device.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        click(done, DialogInterface.BUTTON_NEGATIVE);
        Intent next = nextStarted();
        // Dismissing that dialog leaves for the no-content screen on a cleared task.
        assertEquals(NoContentActivity.class.getName(), className(next));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void lapsedAccountGetsTheContentLockAndAFreshInstallDoesNot() throws Exception {
        installContent();
        start(HomeActivity.class);
        // With fresh content and no account data, the home screen checks the server but starts no
        // other screen.
        waitFor(() -> requests.size() >= 1);
        waitFor(() -> true);
        assertNull(nextStarted());

        account.setExpirationDate(System.currentTimeMillis() - DAY);
        // An expired account that was last verified two days ago makes the home screen start the
        // no-content screen in its locked state.
        account.setLastSuccessfulServerVerification(System.currentTimeMillis() - 2 * DAY);
        start(HomeActivity.class);
        Intent[] lock = new Intent[1];
        waitFor(() -> (lock[0] = nextStarted()) != null);
        assertTrue(lock[0].getBooleanExtra("IsContentLocked", false));

        // The page screen applies the same lock for the lapsed account.
        start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("com.fenletix.payAndNonRenew.fileName", "dosing.html"));
        waitFor(() -> (lock[0] = nextStarted()) != null);
        NoContentActivity locked = start(NoContentActivity.class, lock[0]);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.expiredContentLayout).getVisibility());
        locked.findViewById(R.id.btnRenew).performClick();
        // On the locked screen, Renew opens the store and Contact prepares a support email with
        // this subject.
        assertTrue(nextStarted().getDataString().startsWith("https://store.example/"));
        locked.findViewById(R.id.btnContact).performClick();
        assertEquals("Android App Support Request: Expired Account", nextStarted().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void expiredAccountGetsTheExpiredAlertOnceFromThePageScreen() throws Exception {
        installContent();
        // With no stored verification time, the page opens and shows an expired alert instead of
        // the lock.
        account.setExpirationDate(System.currentTimeMillis() - DAY);
        Intent page = new Intent(app, WebViewActivity.class).putExtra("com.fenletix.payAndNonRenew.fileName", "dosing.html");
        start(WebViewActivity.class, page);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStarted().getDataString().startsWith("https://store.example/"));
        click(alert, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        click(alert, DialogInterface.BUTTON_NEGATIVE);
        // Of the alert's three buttons, only the negative one starts nothing.
        assertNull(nextStarted());

        // After a reset, reopening the page shows no alert, so the alert appears only once.
        ShadowAlertDialog.reset();
        start(WebViewActivity.class, page);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void acceptedAnswersStoreTheAccount() throws Exception {
        long expiry = System.currentTimeMillis() + 30 * DAY;
        // Both endpoints now accept. The subscription answer carries an expiry and type 0, and the
        // redeem answer adds a key, username and two remaining installs.
        serve("/subscription", 200, "{\"expiration_date\": " + expiry + ", \"subscription_type\": 0}");
        serve("/redeem", 200, new JSONObject().put("access_key", "KEY-1").put("username", "reader")
                .put("expiration_date", expiry).put("subscription_type", 1).put("remaining_installs", 2).toString());
        ManageAccountActivity screen = start(ManageAccountActivity.class);
        screen.findViewById(R.id.btnActivate).performClick();
        // An accepted store check stores the expiry and stamps the verification time, and it shows
        // this toast instead of the activation dialog.
        waitFor(() -> "Google play subscription found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expiry, account.getExpirationDate());
        assertTrue(account.getLastSuccessfulServerVerification() > 0);

        // onActivate is called directly, bypassing the dialog, to redeem a code whose answer
        // stores the key, type 1 and a remaining count of 2.
        screen.onActivate("KEY-1", "secret");
        TextView remaining = screen.findViewById(R.id.tvRemaining);
        waitFor(() -> "2 activations remaining".equals(remaining.getText().toString()));
        assertEquals("KEY-1", account.getAccessKey());
        assertEquals(1, account.getSubscriptionType());
    }
}
