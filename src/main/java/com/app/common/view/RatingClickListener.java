/*
 * Turns a star tap into a rating: star ids are 0-based, so id 2 gives rating 3, capped at
 * numStars.
 */
package com.app.common.view;

import android.view.View;

class RatingClickListener implements View.OnClickListener {
	final RatingLayout ratingWidget;

	RatingClickListener(RatingLayout ratingWidget) {
		this.ratingWidget = ratingWidget;
	}

	@Override
	public void onClick(View view) {
		ratingWidget.setRating(Math.min(view.getId() + 1, ratingWidget.numStars));
	}
}
