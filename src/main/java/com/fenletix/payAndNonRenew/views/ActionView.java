package com.fenletix.payAndNonRenew.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu style popup window.
 *
 */
public class ActionView implements PopupWindow.OnDismissListener {
	/**
	 * The inflater must be set before setContentLayout, which needs it. Mode 5 picks the animation
	 * automatically from where the anchor sits.
	 */
	public ActionView(final Context _context) {
		mContext = _context;
		popupWindow = new PopupWindow(_context);
		// The interceptor dismisses the popup on touches outside it. These arrive only because
		// show sets outside-touchable.
		popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		popupWindow.setOnDismissListener(this);

		windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentLayout(R.layout.view_popup_vertical);
		this.animationMode = 5;	// pick the animation from the anchor position
		this.itemCount = 0;
	}

	/**
	 * Dismisses the popup when a touch lands outside of it.
	 *
	 * @param view
	 *            Content view.
	 * @param event
	 *            Touch event.
	 */
	final boolean dismissOnOutsideTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popupWindow.dismiss();
			return true;
		}
		return false;
	}

	protected Context mContext;
	protected PopupWindow popupWindow;
	protected WindowManager windowManager;

	protected View contentView;
	private ViewGroup tracksContainer;
	private ImageView arrowDown;
	private ImageView arrowUp;
	private LayoutInflater inflater;
	private ScrollView scroller;

	protected Drawable background = null;

	/**
	 * Positions here match the index given to each item's click listener, because items and
	 * itemCount grow together.
	 */
	private List<ActionItem> items = new ArrayList<ActionItem>();

	private DismissListener dismissListener;

	/**
	 * Set a listener for when the popup closes without an item selected.
	 */
	public void setDismissListener(final DismissListener listener) {
		dismissListener = listener;
	}
	private boolean itemSelected;
	private int animationMode;

	/**
	 * Items go into the tracks container in add order, ahead of any views the layout already
	 * placed there.
	 */
	private int insertIndex;
	private int itemCount;
	private int popupWidth = 0;

	/**
	 * Set a item click listener for the popup menu.
	 *
	 * @param listener
	 *            listener for the menu items
	 */
	public void setItemClickListener(final ItemClickListener listener) {
		itemClickListener = listener;
	}
	private ItemClickListener itemClickListener;

	/**
	 * Get action item at an index.
	 *
	 * @param index
	 *            Index of item (position from callback).
	 * @return Action Item at the position.
	 */
	public ActionItem getItem(final int index) {
		return items.get(index);
	}

	/**
	 * Call before addItem: items are added to the tracks container of the layout current at that
	 * time.
	 */
	public void setContentLayout(final int layoutId) {
		contentView = inflater.inflate(layoutId, null);
		tracksContainer = (ViewGroup) contentView.findViewById(R.id.tracks);
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
		scroller = (ScrollView) contentView.findViewById(R.id.scroller);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popupWindow.setContentView(contentView);
	}

	/**
	 * Adds a menu action item with an item id.
	 *
	 * @param action
	 *            {@link ActionItem}
	 */
	public void addItem(final ActionItem action) {
		items.add(action);
		final String title = action.getTitle();
		final Drawable icon = action.getIcon();

		final View container = inflater.inflate(R.layout.view_action_item, null);
		final ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		final TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// The index is captured before the increment, so the first item gets 0, matching its
		// position in items.
		final int index = itemCount;
		final int actionId = action.getActionId();
		container.setOnClickListener(new PopupItemClickListener(this, index, actionId));
		container.setFocusable(true);
		container.setClickable(true);

		tracksContainer.addView(container, insertIndex);
		itemCount++;
		insertIndex++;
	}

	/**
	 * Handles the item click.
	 *
	 * @param index
	 *            Item index.
	 * @param actionId
	 *            Action id for this action item.
	 * @param clickedView
	 *            View that was clicked.
	 */
	final void onItemClicked(final int index, final int actionId, final View clickedView) {
		if (this.itemClickListener != null) {
			// The listener runs before the popup may be dismissed.
			this.itemClickListener.onItemClick(this, index, actionId);
		}
		final ActionItem item = this.getItem(index);
		// Non-sticky items mark the selection so onDismiss does not report a cancel. Sticky items
		// keep the popup open.
		if (item.isNotSticky()) {
			this.itemSelected = true;
			this.popupWindow.dismiss();
		}
	}

	/**
	 * Shows the popup window.
	 *
	 * @param parent
	 *            Parent view.
	 */
	public void show(final View parent) {
		if (this.contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		if (this.background == null) {
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.popupWindow.setBackgroundDrawable(this.background);
		}
		this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);

		this.popupWindow.setContentView(this.contentView);

		// Reset on each show so a selection from an earlier showing does not suppress the dismiss
		// callback.
		this.itemSelected = false;

		// measure before get window/parent offset
		final int[] location = new int[2];
		parent.getLocationOnScreen(location); // get xOff/yOff of parent
		final Rect anchorRect = new Rect(location[0], location[1], location[0] + parent.getWidth(),
				location[1] + parent.getHeight());

		this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final int rootHeight = this.contentView.getMeasuredHeight();

		// The width is measured only on the first show and reused afterwards.
		if (this.popupWidth == 0) {
			this.popupWidth = this.contentView.getMeasuredWidth();
		}

		// put popup to the left if the anchor is located on the right side of the window
		final int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		int xPos;
		final int arrowPos;
		// Near the right edge, the popup's right edge aligns with the anchor's, clamped at 0.
		// Example: screen 1080, popup 400, anchor at 800 and 100 wide gives xPos 500 and arrow
		// 350.
		if ((anchorRect.left + this.popupWidth) > screenWidth) {
			xPos = anchorRect.left - (this.popupWidth - parent.getWidth());
			if (xPos < 0) {
				xPos = 0;
			}
			arrowPos = anchorRect.centerX() - xPos;
		}
		else {
			// A wider anchor gets the popup centred under it. Example: anchor at 100 and 600 wide,
			// popup 400, gives xPos 200. Otherwise the popup is left-aligned with the anchor.
			if (parent.getWidth() > this.popupWidth) {
				xPos = anchorRect.centerX() - this.popupWidth / 2;
			} else {
				xPos = anchorRect.left;
			}
			arrowPos = anchorRect.centerX() - xPos;
		}

		// put popup to top if there's more space, otherwise below
		final int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
		final int heightAbove = anchorRect.top;
		final int heightBelow = screenHeight - anchorRect.bottom;
		// On equal space the popup goes below.
		final boolean onTop = heightAbove > heightBelow;

		final int yPos;
		if (onTop) {
			// if the popup is taller than the space above the anchor..
			if (rootHeight > heightAbove) {
				// place it 15px from the top
				yPos = 15;
				// and change scrollview height to match
				this.scroller.getLayoutParams().height = heightAbove - parent.getHeight();
			}
			else {
				// The popup's bottom sits on the anchor's top.
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// The top edge sits on the anchor's bottom. The scroller shrinks to the space below
			// when the content is taller.
			yPos = anchorRect.bottom;

			// if we're taking up more than the space below, scrollview height to match it
			if (rootHeight > heightBelow) {
				this.scroller.getLayoutParams().height = heightBelow;
			}
		}
		// A popup above the anchor shows the down arrow, pointing at the anchor.
		setArrowPosition(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos);
		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		this.popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, yPos);
	}

	private void applyAnimationStyle(final int screenWidth, final int requestedX,
			final boolean onTop) {
		// kArrowWidth is half the arrow's measured width.
		final int kArrowWidth = this.arrowUp.getMeasuredWidth() / 2;
		final int arrowPos = requestedX - kArrowWidth;

		// 1: grow from left, 2: grow from right, 3: grow from center, 4: reflect, 5: automatic
		switch (this.animationMode) {
		case 1:
			this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;
		case 2:
			this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;
		case 3:
			this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;
		case 4:
			this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;
		case 5:
			// Example with screen 1080 (quarter 270): positions up to 270 animate from the left,
			// 271 to 809 from the centre, 810 and up from the right. Modes outside 1 to 5 set no
			// style.
			final int quarterWidth = screenWidth / 4;

			if (arrowPos <= quarterWidth) {
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if ((arrowPos > quarterWidth) && (arrowPos < (quarterWidth * 3))) {
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}

	/**
	 * sets the arrow position for this popup.
	 *
	 * @param arrowId
	 *            Resource id of the arrow to show.
	 * @param arrowPosition
	 *            Position where the arrow should point.
	 */
	private void setArrowPosition(final int arrowId, final int arrowPosition) {
		// The arrow matching arrowId is shown and the other hidden. Both are sized by arrowUp's
		// width.
		final View arrowPointDown = (arrowId == R.id.arrow_up) ? this.arrowUp : this.arrowDown;
		final View arrowPointUp = (arrowId == R.id.arrow_up) ? this.arrowDown : this.arrowUp;
		final int measuredWidth = this.arrowUp.getMeasuredWidth();
		arrowPointDown.setVisibility(View.VISIBLE);
		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowPointDown
				.getLayoutParams();
		// This centres the arrow on arrowPosition. Example: position 350 with a 40px arrow gives a
		// left margin of 330.
		param.leftMargin = arrowPosition - measuredWidth / 2;
		// INVISIBLE keeps the arrow's space, so hiding it does not change the popup's height.
		arrowPointUp.setVisibility(View.INVISIBLE);
	}

	/**
	 * Listener for when the popup menu disappears.
	 */
	@Override
	public void onDismiss() {
		// The dismiss listener fires only when the popup closes without a non-sticky item
		// selected, such as from an outside touch.
		if (!this.itemSelected) {
			if (this.dismissListener != null) {
				this.dismissListener.onDismiss();
			}
		}
	}

	/**
	 * Listener for when the popup is dismissed without an item being selected.
	 */
	public interface DismissListener {
		public void onDismiss();
	}

	/**
	 * Action item click listener.
	 */
	public interface ItemClickListener {
		/**
		 * index is the item's position in add order, and actionId is the id from its ActionItem.
		 */
		public void onItemClick(ActionView source, int index, int actionId);
	}
}
