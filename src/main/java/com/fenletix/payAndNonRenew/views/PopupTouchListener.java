package com.fenletix.payAndNonRenew.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for popup menu. Will close the popup if a touch is recognized outside the
 * popup window.
 * 
 */
final class PopupTouchListener implements View.OnTouchListener {
	/**
	 * Popup menu being handled by this class.
	 */
	private final ActionView popupMenu;

	/**
	 * Constructor.
	 * 
	 * @param popupMenu
	 *            Popup menu being handled by this class.
	 */
	@SuppressWarnings("hiding")
	PopupTouchListener(final ActionView popupMenu) {
		// The menu is held so outside touches can be routed to its dismiss logic.
		this.popupMenu = popupMenu;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Only outside touches return true, consuming them after dismissal. All other touches
		// return false and reach the popup normally.
		return this.popupMenu.dismissOnOutsideTouch(view, event);
	}
}
