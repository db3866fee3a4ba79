package com.fenletix.payAndNonRenew.views;

import android.view.View;

import com.fenletix.payAndNonRenew.model.ContentNote;

/**
 * Click handler to open a bookmark for editing.
 * 
 */
final class BookmarkClickListener implements View.OnClickListener {
	/**
	 * References adapter.
	 */
	private final BookmarkAdapter adapter;
	/**
	 * References the clicked bookmark.
	 */
	private final ContentNote bookmark;

	/**
	 * Constructor.
	 * 
	 * @param adapter
	 *            Reference to adapter.
	 * @param bookmark
	 *            Bookmark that was clicked.
	 */
	@SuppressWarnings("hiding")
	BookmarkClickListener(final BookmarkAdapter adapter, final ContentNote bookmark) {
		// The bookmark is the one bound when the row was last drawn. The adapter supplies the
		// context for launching the edit screen.
		this.adapter = adapter;
		this.bookmark = bookmark;
	}

	@Override
	public void onClick(final View v) {
		// The edit screen is launched through the adapter, so it starts from the adapter's
		// context.
		this.adapter.openEditBookmark(this.bookmark, v);
	}
}
