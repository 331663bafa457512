/*
 * Draws a status icon from one of two drawables, taking lightDrawable on a dark theme and
 * darkDrawable otherwise, centered and clipped to an icon-sized box. Attributes give the
 * drawables, a minimum width, the starting status and hold. hold decides whether status 3 keeps
 * its space (INVISIBLE) or gives it up (GONE). show and hide animate the view between its place
 * and two icon heights above it, and setLevel forwards a level to both drawables.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lansavik.common.log.Logger;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.statusbar.StatusBarItem;

public class StatusBarItemView extends View implements StatusBarItem {
    private int status = 2;
    private int level = 0;
    private boolean hold=true;

    private Drawable lightDrawable, darkDrawable;

    public StatusBarItemView(Context context) {
        this(context, null);
    }

    public StatusBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.statusBarStyle);
        darkDrawable = array.getDrawable(R.styleable.statusBarStyle_darkDrawable);
        lightDrawable = array.getDrawable(R.styleable.statusBarStyle_lightDrawable);
        minWidth = array.getDimensionPixelSize(R.styleable.statusBarStyle_minWidth, 0);
        status = array.getInt(R.styleable.statusBarStyle_status, 2);
        hold = array.getBoolean(R.styleable.statusBarStyle_hold, true);
        array.recycle();
        iconWidth = getResources().getDimensionPixelSize(R.dimen.status_icon_width);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.status_icon_height);
        if (darkDrawable == null && lightDrawable == null) {
            Logger.getInstance().error("wrong view define!!");
        }
        if (status == 2) {
            // Status 2 starts two icon heights up, outside its box, until show slides it in.
            ViewCompat.setTranslationY(this, -2 * iconHeight);
        }
        if (status == 3) {
            setVisibility(hold?View.INVISIBLE:View.GONE);
        }

    }

    @Override
    public int getViewId() {
        return getId();
    }

    @Override
    public int getStatus() {
        return status;
    }

    int iconWidth, iconHeight, minWidth;
    Rect bounds = new Rect();

    @Override
    public void show() {
        // Cancelling first lets show interrupt a running hide and start from the current offset.
        ViewCompat.animate(this).cancel();

        
        ViewCompat.animate(this).translationY(0)//
                .setDuration(400)//
                .setInterpolator(new OvershootInterpolator())//
                .start();

    }

    @Override
    public void hide() {
        ViewCompat.animate(this).cancel();
        
        // The hide target is two icon heights up, matching the starting offset for status 2.
        ViewCompat.animate(this).translationY(-2 * iconHeight)//
                .setDuration(300)//
                .setInterpolator(new AnticipateInterpolator())//
                .start();
    }

    @Override
    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            if (this.status == 3) {
                setVisibility(hold?View.INVISIBLE:View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            // Any status other than 2 snaps back to the rest position; status 2 keeps its offset,
            // which only show and hide move.
            if (this.status != 2) {
                ViewCompat.setTranslationY(this, 0);
            }
            postInvalidate();
        }
    }

    @Override
    public void setLevel(int level) {
        // Both drawables are kept at the same level, so a theme switch shows the same state.
        if (this.level != level) {
            this.level = level;
            if (darkDrawable != null) {
                darkDrawable.setLevel(level);
            }
            if (lightDrawable != null) {
                lightDrawable.setLevel(level);
            }
            invalidate();
        }
    }

    boolean dark;

    @Override
    public void setStatusText(CharSequence text) {

    }

    @Override
    public void setTheme(boolean dark) {
        if (this.dark != dark) {
            this.dark = dark;
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: width is the larger of minWidth and iconWidth, and height is
        // iconHeight.
        setMeasuredDimension(Math.max(minWidth, iconWidth), iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = dark ? lightDrawable : darkDrawable;
        if (drawable != null) {
            // Example: width 60, iconWidth 40, height 40 and iconHeight 30 give bounds (10, 5, 50,
            // 35).
            int left = (getWidth() - iconWidth) / 2;
            bounds.set(left, (getMeasuredHeight() - iconHeight) / 2, left + iconWidth, (getMeasuredHeight() + iconHeight) / 2);
            // Clipping keeps a drawable that paints outside its bounds inside the box.
            canvas.clipRect(bounds);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }
}
