package com.fenletix.payAndNonRenew.views;

import android.view.View;

/**
 * Click handler implementation that responds to item click events with the menu by invoking the
 * appropriate delegate methods from the popup menu class.
 * 
 */
final class PopupItemClickListener implements View.OnClickListener {
	/**
	 * Popup menu being handled by this class.
	 */
	private final ActionView popupMenu;
	/**
	 * Index of the current item.
	 */
	private final int position;
	/**
	 * Action id for this action item.
	 */
	private final int actionId;

	/**
	 * Constructor.
	 * 
	 * @param popupMenu
	 *            Popup menu being handled by this class.
	 * @param position
	 *            Index of the current item.
	 * @param actionId
	 *            Action id for this action item.
	 */
	@SuppressWarnings("hiding")
	PopupItemClickListener(final ActionView popupMenu, final int position, final int actionId) {
		// The position and action id are fixed when the item is added and are not updated
		// afterwards.
		this.popupMenu = popupMenu;
		this.position = position;
		this.actionId = actionId;
	}

	@Override
	public void onClick(final View view) {
		// The position must match the item's place in the menu's list, since onItemClicked looks
		// the item up by it to decide on dismissal.
		this.popupMenu.onItemClicked(this.position, this.actionId, view);
	}

}
