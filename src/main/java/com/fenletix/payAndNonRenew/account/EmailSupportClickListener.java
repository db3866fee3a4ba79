package com.fenletix.payAndNonRenew.account;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Click handler to e-mail support.
 * 
 */
final class EmailSupportClickListener implements DialogInterface.OnClickListener {
	/**
	 * References activity information.
	 */
	private final Context context;

	/**
	 * Constructor.
	 * @param context Context information.
	 */
	@SuppressWarnings("hiding")
	EmailSupportClickListener(final Context context) {
		// The context given at construction is the one later used to start the support e-mail.
		this.context = context;
	}

	/**
	 * Handles the click event.
	 * 
	 * @param dialog
	 *            Dismiss parameter.
	 * @param which
	 *            Dismiss parameter.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The dialog and button index are passed along, but sending the e-mail depends only on the
		// stored context.
		AccountLockHelper.emailSupportOnClick(this.context, dialog, which);
	}
}
