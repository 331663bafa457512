/*
 * Builds one ad list row entirely in code, with no event handling attached. An outer frame with
 * margins holds an icon column beside a content column. The content column's top row pairs the
 * title and description with an action button, and its bottom row holds a star rating, a score and
 * a status text. buildLayout runs from the constructor, so every public child field is set once
 * the view exists and can be filled by whoever binds the row.
 */
package com.app.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ads.prefs.AdResources;
import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;
import com.app.common.view.RatingLayout;

/**
 * this view does not provide event handling
 */
public class AdItemView extends LinearLayout {
	/**
	 * Public so a binder can set content on these views directly.
	 */
	public ImageView icon;
	public TextView titleView;
	public TextView descriptionView;
	public TextView scoreView;
	public TextView statusView;
	public Button actionButton;
	public RatingLayout ratingView;

	public AdItemView(Context context) {
		// Passes null attributes so both constructors build the same layout.
		this(context, null);
	}

	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because this runs inside the super constructor chain, a subclass overriding buildLayout
		// runs before its own field initializers.
		buildLayout();
	}

	protected void buildLayout() {
		Context context = getContext();
		setLayoutParams(ViewUtils.listItemParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_VERTICAL);

		// 外边框
		ViewGroup frame = new LinearLayout(context);
		// The frame's background comes from a shared resource name resolved at runtime.
		frame.setBackgroundResource(ViewUtils.getDrawableId(context, ResourceIds.adItemBackground));

		LinearLayout.LayoutParams frameParams = ViewUtils
				.linearParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		// dipToPx returns a fractional value, and the cast drops the fraction.
		int frameMargin = (int) ViewUtils.dipToPx(context, 5);
		frameParams.setMargins(frameMargin, frameMargin, frameMargin, frameMargin);
		frame.setLayoutParams(frameParams);
		// The frame keeps the LinearLayout default horizontal orientation, so the icon column and
		// the content column sit side by side.
		addView(frame);

		// 图标
		LinearLayout iconLayout = new LinearLayout(context);
		LayoutParams iconParams = ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int iconMargin = (int) ViewUtils.dipToPx(context, 3);
		iconParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
		iconLayout.setLayoutParams(iconParams);
		iconLayout.setGravity(Gravity.CENTER_VERTICAL);
		frame.addView(iconLayout);

		icon = new ImageView(context);
		// Only the background is set here; the actual image is expected to be supplied when the
		// row is bound.
		icon.setBackgroundResource(ViewUtils.getDrawableId(getContext(),
				AdResources.adBackground));
		icon.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		iconLayout.addView(icon);

		// 内容
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(ViewUtils.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Vertical, so topRow stacks above bottomRow.
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		frame.addView(contentLayout);

		// 内容
		LinearLayout topRow = new LinearLayout(context);
		contentLayout.addView(topRow, ViewUtils.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// 左边

		LinearLayout left = new LinearLayout(context);

		left.setOrientation(LinearLayout.VERTICAL);
		// Zero width with weight 1 gives the left column all the width the button column does not
		// use.
		left.setLayoutParams(ViewUtils.weightedParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		topRow.addView(left);

		titleView = new TextView(context);
		titleView.setLayoutParams(ViewUtils.weightedParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));
		titleView.setTextSize(15);
		// ARGB values: 0xff000000 is opaque black, and the description below uses opaque gray.
		titleView.setTextColor(0xff000000);
		left.addView(titleView);

		descriptionView = new TextView(context);
		descriptionView.setLayoutParams(ViewUtils.weightedParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		descriptionView.setTextSize(13);
		descriptionView.setTextColor(0xff848484);
		left.addView(descriptionView);

		// 右边

		LinearLayout right = new LinearLayout(context);
		right.setLayoutParams(ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		topRow.addView(right);

		actionButton = new Button(context);
		// Non-focusable so the button does not take focus away from the list row, which keeps row
		// clicks working.
		actionButton.setFocusable(false);
		LinearLayout.LayoutParams layoutParams = ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		right.addView(actionButton, layoutParams);

		LinearLayout bottomRow = new LinearLayout(context);
		bottomRow.setLayoutParams(ViewUtils.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		bottomRow.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(bottomRow);

		ratingView = new RatingLayout(context);
		// Also non-focusable, for the same row-click reason as the button.
		ratingView.setFocusable(false);
		ratingView.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		ratingView
				.setStarResources(
						ViewUtils.getDrawableId(context,
								AdResources.ratingUnselectedRes),
						ViewUtils.getDrawableId(context,
								AdResources.ratingSelectedRes));
		ratingView.setNumStars(5);
		// Five stars showing 3 until a binder sets the real rating.
		ratingView.setRating(3);
		bottomRow.addView(ratingView);

		scoreView = new TextView(getContext());
		// Zero width with weight 1 makes the score fill the gap between the rating and the status
		// text, centered.
		scoreView.setLayoutParams(ViewUtils.weightedParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		scoreView.setGravity(Gravity.CENTER);
		scoreView.setTextColor(0xff00b7ee);
		bottomRow.addView(scoreView);

		statusView = new TextView(context);
		// Right-aligned so the status text ends at the row's edge.
		statusView.setGravity(Gravity.RIGHT);
		statusView.setTextColor(0xff00b7ee);
		bottomRow.addView(statusView, ViewUtils.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

	}
}
