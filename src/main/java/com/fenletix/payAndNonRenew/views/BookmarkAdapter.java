package com.fenletix.payAndNonRenew.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.EditBookmarkActivity;
import com.fenletix.payAndNonRenew.model.ContentNote;

import java.util.List;

/**
 * List adapter to display a list of bookmarks.
 */
public class BookmarkAdapter extends ArrayAdapter<ContentNote> {
	/**
	 * The same layout is inflated directly in getView, so super's row creation is not used.
	 */
	public BookmarkAdapter(final Context context, final List<ContentNote> bookmarks) {
		super(context, R.layout.list_item_bookmark, bookmarks);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// A holder is created once per new row and kept in its tag. Recycled rows reuse it without
		// repeating findViewById.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_bookmark, parent,
					false);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(android.R.id.text1);
			holder.iconView = (ImageView) view.findViewById(R.id.iconSecondary);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ContentNote bookmark = this.getItem(position);
		// A null item returns the row unchanged, so a recycled row keeps whatever it showed
		// before.
		if (bookmark == null) {
			return view;
		}
		holder.titleView.setText(bookmark.title);
		// A fresh listener on every bind makes a recycled row's icon edit the bookmark now at this
		// position, not the one it showed earlier.
		holder.iconView.setOnClickListener(new BookmarkClickListener(this, bookmark));

		return view;
	}

	/**
	 * Opens the Edit Bookmark page with the specified bookmark as preselection.
	 * 
	 * @param bookmark
	 *            Selected bookmark.
	 * @param clickedView
	 *            View that was clicked to launch this action.
	 */
	final void openEditBookmark(final ContentNote bookmark, final View clickedView) {
		final Intent editIntent = new Intent(this.getContext(), EditBookmarkActivity.class);
		// The edit screen receives only localFileName to identify the bookmark.
		editIntent.putExtra("com.fenletix.payAndNonRenew.fileName", bookmark.localFileName);
		this.getContext().startActivity(editIntent);
	}

	/**
	 * Item view holder implementation to cache view participants.
	 */
	private static class ViewHolder {
		/**
		 * Screen title.
		 */
		TextView titleView;
		/**
		 * 'Edit' image view.
		 */
		ImageView iconView;
	}
}
