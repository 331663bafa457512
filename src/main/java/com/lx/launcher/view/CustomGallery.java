package com.lx.launcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;

/**
 * The store's banner gallery. It steps to the next banner every few seconds while it is shown
 * (GalleryAutoScrollTask hands each step to the handler), and keeps the enclosing ViewPager from
 * taking a horizontal drag that starts on it.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

    private static final long SCROLL_PERIOD = 5000;

    final CustomGalleryHandler handler = new CustomGalleryHandler(this);

    private final ViewPager mViewPager;

    private Timer mTimer;

    public CustomGallery(Context context, ViewPager viewPager) {
        super(context);
        mViewPager = viewPager;
    }

    private void startAutoScroll() {
        stopAutoScroll();
        mTimer = new Timer();
        mTimer.schedule(new GalleryAutoScrollTask(this), SCROLL_PERIOD, SCROLL_PERIOD);
    }

    private void stopAutoScroll() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        handler.removeMessages(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // no automatic step under the finger
            stopAutoScroll();
            if (mViewPager != null) {
                mViewPager.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mViewPager != null) {
                mViewPager.requestDisallowInterceptTouchEvent(false);
            }
            startAutoScroll();
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // one banner per fling, as with the automatic step
        return onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }
}
