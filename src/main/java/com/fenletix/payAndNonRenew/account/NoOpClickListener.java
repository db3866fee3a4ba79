package com.fenletix.payAndNonRenew.account;

import android.content.DialogInterface;

/**
 * Click handler to provide the no-op behavior to dialog buttons.
 * 
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	/**
	 * Singleton instance.
	 */
	static final DialogInterface.OnClickListener instance = new NoOpClickListener();

	/**
	 * Constructor; overrides the default constructor.
	 */
	private NoOpClickListener() {
		// do nothing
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
		// The listener holds no state, so the single shared instance can serve every dialog. The
		// click only routes to dismissOnClick, which does nothing itself.
		AccountLockHelper.dismissOnClick(dialog, which);
	}
}
