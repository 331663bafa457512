/*
 * A text item for the status bar that slides down into place and back up by its icon height.
 * Constructor attributes give the initial text and status. setStatus then drives visibility and
 * timed show and hide animations, and each delayed step checks the status field when it runs, so a
 * newer status voids it. Height is always forced to the icon height, and setTheme switches the
 * text between black and white.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lansavik.baseui.view.font.FontTextView;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.statusbar.StatusBarItem;

public class StatusBarItemTextView extends FontTextView implements StatusBarItem {
    /**
     * Stays 2 when the status attribute is missing; setStatus handles the values 1, 2 and 3.
     */
    private int status = 2;
    private CharSequence text;
    boolean dark;

    public StatusBarItemTextView(Context context) {
        this(context, null);
    }

    public StatusBarItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.statusBarStyle);
        text = array.getText(R.styleable.statusBarStyle_statusText);
        status = array.getInt(R.styleable.statusBarStyle_status, 2);
        array.recycle();
        setText(text);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.status_icon_height);
        // Status 2 starts one icon height above its place, so show slides it down.
        if (status == 2) {
            ViewCompat.setTranslationY(this, -iconHeight);
        }
        if (status == 3) {
            setVisibility(View.INVISIBLE);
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

    int iconHeight;

    @Override
    public void show() {
        // The overshoot interpolator makes the slide pass its rest position before it settles.
        ViewCompat.animate(this).translationY(0)//
                .setDuration(300)//
                .setInterpolator(new OvershootInterpolator())//
                .start();
    }

    @Override
    public void hide() {
        ViewCompat.animate(this).translationY(-iconHeight)//
                .setDuration(300)//
                .setInterpolator(new AnticipateInterpolator())//
                .start();
    }

    @Override
    public void setStatus(int status) {
        if (status != this.status) {
            // Every change first moves the view up by one icon height, so each show starts from
            // above.
            ViewCompat.setTranslationY(this, -iconHeight);
            if (status == 3) {
                show();
                // Status 3: slide in, start hiding at 400 ms, then at 800 ms reset the offset and
                // collapse to GONE. Each pending step does nothing once the status is no longer 3.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getStatus() == 3) {
                            hide();
                        }
                    }
                }, 400);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getStatus() == 3) {
                            ViewCompat.setTranslationY(StatusBarItemTextView.this, 0);
                            setVisibility(View.GONE);
                        }
                    }
                }, 800);
            } else {
                setVisibility(View.VISIBLE);
            }
            // Status 2 slides in, then starts sliding out after 600 ms unless the status has
            // changed by then.
            if (status == 2) {
                show();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getStatus() == 2) {
                            hide();
                        }
                    }
                }, 600);
            }
            // Status 1 slides in and stays.
            if (status == 1) {
                show();
            }
            // Assigned after posting; the runnables run later, so they compare against this new
            // value.
            this.status = status;
            postInvalidate();
        }
    }

    @Override
    public void setLevel(int level) {
    }


    @Override
    public void setStatusText(CharSequence text) {
        // Skips setText when the text is unchanged, for example when the clock reports the same
        // minute twice.
        if (this.text == null || !this.text.equals(text)) {
            this.text = text;
            setText(text);


        }
    }

    @Override
    public void setTheme(boolean dark) {
        if (this.dark != dark) {
            this.dark = dark;
            setTextColor(dark ? Color.BLACK : Color.WHITE);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the text, while height is replaced by iconHeight whatever the parent
        // allows.
        setMeasuredDimension(getMeasuredWidth(), iconHeight);

    }

}
