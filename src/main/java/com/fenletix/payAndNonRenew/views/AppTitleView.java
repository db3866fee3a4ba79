package com.fenletix.payAndNonRenew.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenletix.hiv.R;

/**
 * Title view showing either an image logo or a text logo.
 */
public class AppTitleView extends RelativeLayout {

	boolean useImage = false;
	boolean showTextAboveLogo = false;
	int layoutId;

	public AppTitleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		//find out what style options are active (index 1: use image, index 0: show text above logo)
		final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppTitleView, 0, 0);
		try {
			// Indexes refer to positions in the AppTitleView styleable array, so they must follow
			// that array's attribute order.
			useImage = arr.getBoolean(1, false);
			showTextAboveLogo = arr.getBoolean(0, false);
			layoutId = useImage ? R.layout.view_title_w_image : R.layout.view_title_w_text;
		} finally {
			// Recycling in finally returns the TypedArray even if reading an attribute throws.
			arr.recycle();
		}
		
		//add our relevant view based on style flags
	    inflate(getContext(), layoutId, this);
	    // Only the text layout is inflated in this branch, so the lookup searches that layout.
	    if (!useImage && showTextAboveLogo) {
	    	View textAboveLogo = findViewById(R.id.textAboveLogo);
	    	textAboveLogo.setVisibility(View.VISIBLE);
	    }
	}
	
}
