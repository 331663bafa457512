/*
 * Receives the screenshot loaded for one cell of the online theme grid and shows it with a short
 * fade and scale-in. It keeps the theme the cell was bound to when the request was made and
 * compares it with the cell's current theme, so recycled cells do not show a stale image.
 */
package com.lx.launcher.setting.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lx.launcher.async.LoadListener;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeImageCallback implements LoadListener {

    final OnlineThemeListAdapter owner;
    final ThemeItemHolder2 holder;
    /**
     * Captured in the constructor, so the adapter must set holder.theme before it creates this
     * callback.
     */
    private final ThemeItem theme;

    ThemeImageCallback(OnlineThemeListAdapter owner, ThemeItemHolder2 holder) {
        this.owner = owner;
        this.holder = holder;
        this.theme = holder.theme;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A cell reused for another theme is left alone.
        if (bitmap != null && holder.theme == theme) {
            ObjectAnimator alpha, scaleX, scaleY;
            // Above API level 11, alpha and scale are animated together over 300 ms with property
            // animators. Older levels get only a 300 ms scale from 90% to full size.
            if (Build.VERSION.SDK_INT > 11) {
                AnimatorSet animatorSet = new AnimatorSet();
                alpha = ObjectAnimator.ofFloat(holder.screenshot, "alpha",
                        0F, 1.0F);
                scaleX = ObjectAnimator.ofFloat(holder.screenshot, "scaleX",
                        0.9F, 1.0F);
                scaleY = ObjectAnimator.ofFloat(holder.screenshot, "scaleY",
                        0.9F, 1.0F);
                animatorSet.playTogether(alpha, scaleX, scaleY);
                animatorSet.setDuration(300).start();
            } else {
                Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f);
                scaleAnimation.setDuration(300);
                holder.screenshot.startAnimation(scaleAnimation);
            }
            // The bitmap is set right after the animation starts; on the newer path alpha starts
            // at 0, so the image fades in.
            holder.screenshot.setImageBitmap(bitmap);
        }
    }

}
