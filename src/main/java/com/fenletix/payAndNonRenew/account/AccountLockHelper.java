package com.fenletix.payAndNonRenew.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenletix.payAndNonRenew.FeedbackIntent;
import com.fenletix.payAndNonRenew.NoContentActivity;
import com.fenletix.payAndNonRenew.content.AppPreferences;

/**
 * Helper methods for dealing with locked accounts.
 */
public class AccountLockHelper {
	private static final String noContentActivityName = NoContentActivity.class.getName();
	// last server verification must be at or after this time (epoch milliseconds) for the account to count as lapsed
	private static final long cutoffTime = Long.valueOf("1491019200000");
	

	/**
	 * Lapsed needs both conditions: the subscription is not active, and the last successful server
	 * verification is at or after cutoffTime. An inactive account last verified before the cutoff
	 * is not treated as lapsed.
	 */
	public static boolean isSubscriptionLapsed(Activity act, String currentActivityName, AppPreferences appPreferences) {
		return !appPreferences.isSubscriptionActive() && appPreferences.getLastSuccessfulServerVerification() >= cutoffTime;
	}

	/**
	 * Shows the expired-account alert once for each expiry. A fresh install has no expiry and gets
	 * none.
	 */
	public static void checkAccount(Context cntx, AppPreferences appPreferences) {
		long expirationDate = appPreferences.getExpirationDate();
		if (expirationDate == 0 || (appPreferences.isExpirationNotified()
				&& appPreferences.getLastExpiredNotificationDate() >= expirationDate)) {
			return;
		}
		appPreferences.setExpirationNotified(true);
		appPreferences.setLastExpiredNotificationDate(System.currentTimeMillis());
		new AlertDialog.Builder(cntx)
				.setTitle("Subscription Expired")
				.setMessage("Your subscription has expired. Renew it to keep receiving content updates.")
				.setPositiveButton("Renew", new OpenStoreClickListener(cntx))
				.setNeutralButton("Contact Support", new EmailSupportClickListener(cntx))
				.setNegativeButton("Dismiss", NoOpClickListener.instance)
				.show();
	}

	public static void showContentLock(Context appContext) {
		Intent intent = new Intent(appContext, NoContentActivity.class);

		// CLEAR_TASK only takes effect together with NEW_TASK. Together they make the lock screen
		// the root of a fresh task, so Back cannot return to content screens. NEW_TASK also allows
		// starting from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The extra key must match what NoContentActivity reads.
		intent.putExtra("IsContentLocked", true);
		
		appContext.startActivity(intent);
	}


	//handler methods for lock alerts
	/**
	 * 'Open store' button handler.
	 * 
	 * @param context
	 *            App context
	 * @param dialog
	 *            Dismiss parameter.
	 * @param which
	 *            Dismiss parameter.
	 */
	@SuppressWarnings("unused")
	static final void openStoreOnClick(final Context context, final DialogInterface dialog, final int which) {
		// The dialog and which arguments only match the click signature. The store is opened from
		// the supplied context.
		openStore(context);
	}

	@SuppressWarnings("unused")
	static final void emailSupportOnClick(final Context context, final DialogInterface dialog, final int which) {
		emailSupport(context);
	}

	/**
	 * Opens the Store.
	 * 
	 * @param context
	 *            App context
	 */
	public static void openStore(Context context) {
		// startActivity throws when no app can view the URL. That case shows the toast instead of
		// crashing.
		try {
			final String storeUrl = "https://store.example/collection-cross-platform-app-subscription-p112.aspx?AddQuantity=1";
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "An error occurred; please email techsupport@support.example", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens an e-mail to support about the expired account.
	 * 
	 * @param context
	 *            App context
	 */
	public static void emailSupport(Context context) {
		// A failure to start the feedback intent is caught and reported with the same toast as
		// openStore.
		try {
			final String subject = "Android App Support Request: Expired Account";
			context.startActivity(new FeedbackIntent(context, subject));
		} catch (Exception e) {
			Toast.makeText(context, "An error occurred; please email techsupport@support.example", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Dismisses the dialog.
	 * 
	 * @param dialog
	 *            Dismiss parameter.
	 * @param which
	 *            Dismiss parameter.
	 */
	@SuppressWarnings("unused")
	static final void dismissOnClick(final DialogInterface dialog, final int which) {
		// no-op
	}
}
