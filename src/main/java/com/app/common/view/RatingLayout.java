/*
 * Shows a whole-number rating as a row of star ImageViews: the first rating stars get the selected
 * drawable and the rest get the normal one. When the star count changes, refreshStars rebuilds the
 * row. When the rating changes, updateStarImages only swaps drawables. updateClickable turns
 * tapping on or off; in non-indicator mode each star calls setRating back through a
 * RatingClickListener.
 */
package com.app.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.app.common.util.ViewUtils;

public class RatingLayout extends LinearLayout {
	/**
	 * Index 0 holds the normal star and index 1 the selected one; both are null until drawables
	 * are set.
	 */
	private Drawable[] icons;
	private int rating;
	/**
	 * True means display only, so the stars are not clickable.
	 */
	private boolean indicator;
	int numStars;

	public RatingLayout(Context context) {
		this(context, null);
	}

	public RatingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);

		icons = new Drawable[2];
		indicator = true;
		numStars = 5;
		// Starts with 5 read-only stars and 1 of them selected.
		rating = 1;

		refreshStars();
	}

	private ImageView createStarView(int id, Drawable drawable) {
		ImageView star = new ImageView(getContext());

		star.setScaleType(ImageView.ScaleType.CENTER);
		star.setBackgroundResource(0);
		star.setImageDrawable(drawable);
		star.setId(id);

		return star;
	}

	private void refreshStars() {
		removeAllViews();
		for (int i = 0; i < numStars; i++) {
			// Each child's id is its 0-based position, which RatingClickListener reads to work out
			// the new rating.
			addView(createStarView(i, i < rating ? icons[1] : icons[0]), ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		updateClickable();
	}

	private void updateStarImages() {
		int idx, count = getChildCount();
		for (idx = 0; idx < count; idx++) {
			((ImageView) getChildAt(idx)).setImageDrawable(idx < rating ? icons[1] : icons[0]);
		}
	}

	private void updateClickable() {
		int idx, count = getChildCount();
		ImageView view;
		for (idx = 0; idx < count; idx++) {
			view = (ImageView) getChildAt(idx);
			// Stars are made clickable exactly when indicator is false.
			if (view.isClickable() == indicator)
				view.setClickable(!indicator);

			if (!indicator) {
				view.setOnClickListener(new RatingClickListener(this));
			}
		}
	}

	public void setStarResources(int normalResId, int selectedResId) {
		Resources res = getResources();
		setStarDrawables(res.getDrawable(normalResId), res.getDrawable(selectedResId));
	}

	public void setStarDrawables(Drawable normal, Drawable selected) {
		// Only stores the drawables; existing stars keep their images until setRating, or a
		// changed setNumStars, redraws them.
		icons[0] = normal;
		icons[1] = selected;
	}

	public int getRationg() {
		return rating;
	}

	public void setIndicator(boolean indicator) {
		if (this.indicator != indicator) {
			this.indicator = indicator;

			updateClickable();
		}
	}

	public void setNumStars(int numStars) {
		if (this.numStars != numStars) {
			this.numStars = numStars;

			refreshStars();
		}
	}

	public void setRating(int rating) {
		// There is no bounds check here: values above numStars select every star, and 0 or less
		// selects none.
		this.rating = rating;

		updateStarImages();
	}
}
