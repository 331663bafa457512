/*
 * Frame layout that holds back clicks and long clicks behind a press animation. It shrinks to 70%
 * over 200 ms and springs back over 100 ms, and the real click runs 300 ms after the tap, when the
 * animation ends.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 带有触摸效果的容器。
 */
public class WpTouchEffectLayout extends FrameLayout {

    public WpTouchEffectLayout(Context context) {
        super(context);
    }

    public WpTouchEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WpTouchEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        animatePress(new Runnable() {
            @Override
            public void run() {
                WpTouchEffectLayout.super.performClick();
            }
        });
        // Returns true at once, before the click listener has run.
        return true;
    }

    @Override
    public boolean performLongClick() {
        animatePress(new Runnable() {
            @Override
            public void run() {
                WpTouchEffectLayout.super.performLongClick();
            }
        });
        return true;
    }

    private void animatePress(Runnable action) {
        // Cancelling first restarts the shrink from the current scale when taps come quickly,
        // though each tap still posts its own delayed action.
        clearAnimation();
        ViewCompat.animate(this).cancel();

        ViewCompat.animate(this).scaleX(0.7f).scaleY(0.7f).setDuration(200)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        ViewCompat.animate(view).scaleX(1f).scaleY(1f).setDuration(100).setListener(null).start();
                    }
                }).start();

        postDelayed(action, 300);
    }

}
