/*
 * Horizontal status bar that inflates its layout into itself, gathers every StatusBarItem found at
 * any depth, and drives them as a StatusBarController. Theme changes go to the gathered items, and
 * colour changes go to an animated background. animateStatusViews starts items of animate type 2
 * one after another in 100 ms steps. When during is positive, it stops each one during ms after it
 * started, and the animating flag blocks touch-triggered restarts until the run ends. Touches are
 * always consumed, and while forwardTouch is set they are passed to the StatusBarService that must
 * be this view's context.
 */
package com.lansavik.module.statusbar.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.statusbar.StatusBarController;
import com.lansavik.module.statusbar.StatusBarItem;
import com.lansavik.module.statusbar.StatusBarService;

import java.util.LinkedList;

public class StatusBarView extends LinearLayout implements StatusBarController {

    /**
     * Starts false, so the constructor's setIconColor(true) passes the change check and themes
     * every item.
     */
    private boolean iconColor;
    /**
     * Milliseconds each item animates before stopAnimation is posted; at -1, or any value up to 0,
     * no stop is scheduled.
     */
    int during = -1;
    LinkedList<StatusBarItem> statusViews = new LinkedList<StatusBarItem>();
    private Context context;
    /**
     * Start value of the first background animation, the one the constructor runs toward white.
     */
    int bgColor = -100;
    boolean animating;

    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture; a DOWN that arrives while
     * animating leaves the previous value in place.
     */
    private boolean forwardTouch;

    public StatusBarView(Context context) {
        super(context);
        this.context = context;
        ServiceLocator.inject(this);
        setOrientation(HORIZONTAL);
        // Inflating with this view as root attaches the layout's views here and returns this view,
        // so the scan covers the whole layout.
        collectStatusViews((ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_status_bar, this, true));
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        
        setIconColor(true);
        setBgColor(Color.WHITE);
    }

    /**
     * Depth-first scan in child order; a view that is both a StatusBarItem and a ViewGroup is
     * added and then searched as well.
     */
    private void collectStatusViews(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof StatusBarItem) {
                statusViews.add((StatusBarItem) v);
            }
            if (v instanceof ViewGroup) {
                collectStatusViews((ViewGroup) v);
            }
        }
    }

    public LinkedList<StatusBarItem> getStatusViews() {
        return statusViews;
    }

    @Override
    public void setIconColor(boolean toBlack) {

        // Only a real change re-themes the items; repeating the current value does nothing.
        if (iconColor != toBlack) {
            iconColor = toBlack;
            for (StatusBarItem item : statusViews) {
                item.setTheme(toBlack);
                animateStatusViews();
            }
        }
    }

    @Override
    public void setBgColor(int color) {
        // The old colour is read before the field is overwritten so that the animation starts from
        // it.
        int from = bgColor;
        bgColor = color;
        animateBackground(from, color);
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB_MR1)
    private void animateBackground(int from, int to) {
        // ObjectAnimator drives the view's backgroundColor property through setBackgroundColor,
        // and ArgbEvaluator blends each channel so the colour fades over one second instead of
        // stepping through raw integer values.
        ValueAnimator anim = ObjectAnimator.ofInt(this,
                "backgroundColor", from, to);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setDuration(1000);
        anim.start();
    }

    public boolean getIconColor() {
        return iconColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void animateStatusViews() {
        animating = true;
        // Worked example with three type-2 items and during = 500: starts at 100, 200 and 300 ms,
        // stops at 600, 700 and 800 ms, delay ends at 400, and animating clears at 900 ms.
        long delay = 100;
        for (int i = 0; i < statusViews.size(); i++) {
            final StatusBarItem item = statusViews.get(i);
            if (item.getAnimateType() == 2) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.startAnimation();
                    }
                }, delay);
                if (during > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item.stopAnimation();
                        }
                    }, delay + during);
                }
                delay += 100;
            }
        }
        // With during left at -1, the flag clears at delay - 1 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, delay + during);

    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        animateStatusViews();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setDuring(int during) {
        this.during = during;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !animating) {
            // Touches go to the panel only when it is not already shown; the cast requires that
            // this view was built with a StatusBarService context.
            forwardTouch = !((StatusBarService) context).isPanelShown();
            animateStatusViews();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        if (forwardTouch) {
            ((StatusBarService) context).onPanelTouch(event);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
