/*
 * Hosts an app widget and intercepts its touches to detect a long press. A long-press runnable is
 * posted on ACTION_MOVE and removed on up or cancel. When it fires and performLongClick succeeds,
 * a flag is set so the next intercepted event is claimed by this view and then the flag is reset.
 * While LauncherAct.isSelected is true, every event is intercepted.
 */
package com.lx.launcher.views;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lx.launcher.LauncherAct;

public class WidgetHostView extends AppWidgetHostView{
	private CheckForLongPress mPendingCheckForLongPress;
	public WidgetHostView(Context context) {
		super(context);
	}
	/**
	 * Static, so one value is shared by all instances.
	 */
	public static boolean mHasPerformedLongPress = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (mHasPerformedLongPress) {
    		mHasPerformedLongPress = false;
    		return true;
		}
    	if (LauncherAct.isSelected) {
    		return true;
		}
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
        	// Posted on move rather than down, reusing one runnable object.
        	postCheckForLongClick();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mHasPerformedLongPress = false;
            if (mPendingCheckForLongPress != null) {
            	WidgetHostView.this.removeCallbacks(mPendingCheckForLongPress);
            }
            break;
        default:
            break;
        }
        // Otherwise the children keep the event, as the superclass decides.
        return super.onInterceptTouchEvent(ev);
    }
    private void postCheckForLongClick() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mPendingCheckForLongPress.rememberWindowAttachCount();
        WidgetHostView.this.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress != null) {
        	WidgetHostView.this.removeCallbacks(mPendingCheckForLongPress);
        }
    }
    class CheckForLongPress implements Runnable {
        private int mOriginalWindowAttachCount;
        public void run() {
            // Fires only while still attached, focused, not re-attached since posting (same attach
            // count), and not already handled.
            if (WidgetHostView.this.getParent() != null
                    && WidgetHostView.this.hasWindowFocus()
                    && mOriginalWindowAttachCount == WidgetHostView.this.getWindowAttachCount()
                    && !mHasPerformedLongPress) {
                if (WidgetHostView.this.performLongClick()) {
                    mHasPerformedLongPress = true;
                    // Drops any other pending posts of this runnable so the long click happens
                    // once.
                    WidgetHostView.this.removeCallbacks(this);
                }
            }
        }
        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = WidgetHostView.this.getWindowAttachCount();
        }
    }
}
