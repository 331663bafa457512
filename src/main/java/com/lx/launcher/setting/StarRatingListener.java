/*
 * Maps a tap on one of five star images to a rating of 1 to 5 on ThemeCommentAct through setStars.
 */
package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.R;

class StarRatingListener implements View.OnClickListener {
    final ThemeCommentAct activity;

    StarRatingListener(ThemeCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping star n sets the rating to n, so tapping a lower star lowers it. No tap here
        // resets it to 0, while CommentSubmitListener requires at least 1.
        switch (v.getId()) {
            case R.id.iv_star1:
                this.activity.setStars(1);
                return;
            case R.id.iv_star2:
                this.activity.setStars(2);
                return;
            case R.id.iv_star3:
                this.activity.setStars(3);
                return;
            case R.id.iv_star4:
                this.activity.setStars(4);
                return;
            case R.id.iv_star5:
                this.activity.setStars(5);
                return;
            // Other views leave the rating as it is.
            default:
                return;
        }
    }
}
