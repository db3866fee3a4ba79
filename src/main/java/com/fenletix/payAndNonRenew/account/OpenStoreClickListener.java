package com.fenletix.payAndNonRenew.account;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Click handler to open the store.
 * 
 */
final class OpenStoreClickListener implements DialogInterface.OnClickListener {
	/**
	 * References activity information.
	 */
	private final Context context;

	/**
	 * Constructor.
	 * @param context Context information.
	 */
	@SuppressWarnings("hiding")
	OpenStoreClickListener(final Context context) {
		// The context given at construction is the one later used to open the store, not the
		// dialog's context.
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
		// The dialog and button index are passed along, but opening the store depends only on the
		// stored context.
		AccountLockHelper.openStoreOnClick(this.context, dialog, which);
	}
}
