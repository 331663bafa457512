/*
 * Shows one icon in a top-apps cell, and its selected flag records whether it currently shows a
 * thumbnail. TopAppCellHandler toggles that flag and calls setThumbnail. setThumbnail shows or
 * clears a bitmap, scaling the icon in a 1x1 cell and fading it otherwise. When clearing with
 * animation, ClearImageAnimListener removes the bitmap only after the animation ends.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;

class TopAppIconView extends MyImageView {
    boolean selected = false;
    final TopAppCellView owner;

    public TopAppIconView(TopAppCellView owner, Context context) {
        super(context);
        this.owner = owner;

        // Padding is 20, or 30 when the screen width exceeds 720.
        int margin_padding = 20;
        if (AnallApp.getInstance().getScreenInfo().getWidth() > 720) {
            margin_padding = 30;
        }
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fills the parent in both directions, and the third argument is passed as the gravity.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, 1));
        setPadding(margin_padding, margin_padding, margin_padding, margin_padding);
    }

    void setThumbnail(Bitmap bmpThumbnail, boolean isAnim) {
        Animation anim = null;
        if (bmpThumbnail == null) {
            if (isAnim) {
                if(owner.columns == 1 && owner.rows == 1) {
                    anim = AnimationUtils.loadAnimation(owner.context, R.anim.big_to_small);
                } else {
                    anim = AnimationUtils.loadAnimation(owner.context, R.anim.alpha_out);
                }
                startAnimation(anim);
                // The listener is attached just after the animation starts, and it still runs when
                // the animation ends.
                anim.setAnimationListener(new ClearImageAnimListener(this));
            } else {
                // Without animation, the bitmap is removed at once.
                setImageBitmap(null);
            }
        } else {
            // The bitmap is set before the animation, so it is visible while growing or fading in.
            setImageBitmap(bmpThumbnail);
            if (isAnim) {
                if(owner.columns == 1 && owner.rows == 1) {
                    anim = AnimationUtils.loadAnimation(owner.context, R.anim.small_to_big);
                } else {
                    anim = AnimationUtils.loadAnimation(owner.context, R.anim.alpha_in);
                }
                startAnimation(anim);
            }
        }
    }
}
