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

		//find out what style options are active
		final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppTitleView, 0, 0);
		try {
			useImage = arr.getBoolean(R.styleable.AppTitleView_useImage, false);
			showTextAboveLogo = arr.getBoolean(R.styleable.AppTitleView_showTextAboveLogo, false);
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
