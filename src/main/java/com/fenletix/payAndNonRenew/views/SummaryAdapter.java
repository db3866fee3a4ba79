/*
 * Binds screen descriptors into list rows: a ViewHolder stored in each row's tag caches its two
 * text views, so recycled rows skip lookups. The description shows only when it is non-empty, and
 * the row takes one of two fixed heights computed once in the constructor.
 */
package com.fenletix.payAndNonRenew.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

import java.util.List;

/**
 * List adapter to display a list of screen descriptors.
 */
public class SummaryAdapter extends ArrayAdapter<ScreenDescriptor> {
	/**
	 * Row layout that getView inflates; it must hold views with android.R.id.text1 and text2,
	 * since both are set without null checks.
	 */
	private int itemLayoutId;
	private int singleLineHeight;
	private int twoLineHeight;

	public SummaryAdapter(final Context context, final int resourceId,
			final List<ScreenDescriptor> objects) {
		super(context, resourceId, objects);
		this.itemLayoutId = resourceId;

		// row heights of 48dp (title only) and 72dp (title and description)
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Converted once to pixels and truncated by the cast; at density 2.0 this gives 96 and
		// 144.
		singleLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, displayMetrics);
		twoLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0f, displayMetrics);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// A new row is inflated against the parent, so it gets layout params that the height check
		// below can read.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(android.R.id.text1);
			holder.descriptionView = (TextView) view.findViewById(android.R.id.text2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ScreenDescriptor descriptor = this.getItem(position);
		// A null item returns the row untouched, so a recycled row keeps its old text.
		if (descriptor == null) {
			return view;
		}
		holder.titleView.setText(descriptor.navBarTitle);
		holder.descriptionView.setText(descriptor.description);

		final int heightToUse;
		// A null or empty description collapses text2 and uses the single-line height.
		if (TextUtils.isEmpty(descriptor.description)) {
			holder.descriptionView.setVisibility(View.GONE);
			heightToUse = singleLineHeight;
		}
		else {
			holder.descriptionView.setVisibility(View.VISIBLE);
			heightToUse = twoLineHeight;
		}
		// Params are replaced only when the height differs, so a recycled row at the right height
		// is left alone.
		if (view.getLayoutParams().height != heightToUse) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightToUse));
		}
		return view;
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
		 * Subtitle/description.
		 */
		TextView descriptionView;
	}

}
