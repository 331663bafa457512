/*
 * Abstract lock-screen layout that turns a drag into an unlock swipe. By default the swipe is a
 * rightward drag. It is an upward drag when the touch starts in the bottom-right corner or the
 * configured mode is 2, unless it starts on a shortcut. While the finger moves, the content
 * follows it through scrollTo. On release, a drag longer than a third of the screen completes the
 * swipe, and a shorter one bounces back through a ScrollerCompat that computeScroll advances. It
 * also tells a HeightChangeListener when a layout pass comes out shorter than the tallest seen.
 * Subclasses supply refresh, setActive, onShow and isShortcutTouched and build their views in
 * initView, which the constructor calls.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.setting.LockSettings;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.modules.config.LockConfig2;

public abstract class LockViewBase extends LinearLayout {

    /**
     * Read on each move and release; a getMode() of 2 selects the upward gesture.
     */
    @Bind(value = "configure")
    protected LockConfig2 configuration;
    protected LockSettings lockSettings;

    public LockViewBase(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from the constructor, so a subclass override executes before that subclass's own field
     * initializers. The corner thresholds sit 58.5dp in from the right and bottom edges of the
     * screen.
     */
    protected void initView(Context context) {
        ServiceLocator.inject(this, LockViewBase.class);
        lockSettings = LockSettings.getInstance(getContext());
        scroller = ScrollerCompat.create(context, new BounceInterpolator());
        shortcutType = 0;
        lockSettings.load();
        Point point = DisplayUtils.getScreenSize(getContext());
        cornerX = point.x - DisplayUtils.dpToPx(getContext(), 58.5f);
        cornerY = point.y - DisplayUtils.dpToPx(getContext(), 58.5f);

    }

    /**
     * Drops the height listener; subclasses extend this to stop their own work.
     */
    public void clearListener() {
        listener = null;
    }

    public abstract void refresh();

    public abstract void setActive(boolean active);

    public abstract void onShow();

    public abstract boolean isShortcutTouched();

    /**
     * Length in milliseconds of the animated return to rest.
     */
    private int scrollDuration = 800;
    /**
     * Captured from isShortcutTouched on ACTION_DOWN; while it is true, the gesture is treated as
     * horizontal.
     */
    private boolean startedAtShortcut;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private ScrollerCompat scroller;
    private VelocityTracker velocityTracker;
    private boolean touching;
    private Rect bounds = new Rect();
    private boolean isDragging = false;
    /**
     * Set to 3 when the current touch began in the bottom-right corner and to 0 otherwise;
     * getShortcutType exposes it.
     */
    private int shortcutType;
    private int cornerX;
    private int cornerY;

    private HeightChangeListener listener;
    /**
     * Largest height seen by onLayout while a listener is set; it never decreases.
     */
    private int maxLayoutHeight = 0;

    public static interface HeightChangeListener {
        void onLayoutHeightChanged();
    }

    public void setOnLayoutHeightChangeListener(HeightChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void computeScroll() {
        // Advances the bounce-back started by resetScroll by one frame and schedules the next
        // frame until the scroller finishes.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        boolean intercepted = false;
        // Start positions are recorded here as well, so they are set even when a child goes on to
        // handle the touch. The touch is taken from the children only on an up or cancel while
        // isDragging is set.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    intercepted = true;
                }
                break;
        }
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            // Notifies after any layout shorter than the tallest one seen. With heights 1920 and
            // then 1200, the maximum stays 1920 and the second pass notifies.
            int h = bottom - top;
            if (h > maxLayoutHeight) {
                maxLayoutHeight = h;
            }
            if (maxLayoutHeight > h) {
                listener.onLayoutHeightChanged();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                startedAtShortcut = isShortcutTouched();
                startX = x;
                startY = y;
                lastX = x;
                lastY = y;
                // A new touch stops any bounce-back still running, so the drag starts from the
                // current scroll position.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                // a touch in the bottom-right corner starts the upward shortcut gesture
                if (startX > cornerX && startY > cornerY) {
                    shortcutType = 3;
                } else {
                    shortcutType = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touching) {
                    touching = false;
                    boolean swipeCompleted = false;
                    velocityTracker.computeCurrentVelocity(10, 10);
                    // A vertical swipe completes once the finger has risen more than a third of
                    // the screen height, using integer division. On a 1920px screen the threshold
                    // is 640, so a touch that starts at 1800 and ends at 1100 (700px) completes.
                    // Otherwise the finger must move right by more than a third of the width,
                    // which is 360px on a 1080px screen.
                    if ((shortcutType == 3 || configuration.getMode() == 2)
                            && !startedAtShortcut) {
                        if ((startY - y) > DisplayUtils.getScreenSize(getContext()).y / 3) {
                            swipeCompleted = true;
                        } else {
                            swipeCompleted = false;
                        }
                    } else {
                        if ((x - startX) > DisplayUtils.getScreenSize(getContext()).x / 3) {
                            swipeCompleted = true;
                        } else {
                            swipeCompleted = false;
                        }
                    }
                    // A completed swipe clears the keyguard activity's intent provider, and a
                    // short one animates back to rest.
                    if (swipeCompleted) {
                        if (getContext() instanceof KeyguardActivity) {
                            ((KeyguardActivity) getContext()).setIntentProvider(null);
                        }
                    } else {
                        resetScroll(true);
                    }
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int displacementX = (int) (x - startX);
                int displacementY = (int) (y - startY);
                boolean checkY = displacementY * 0 >= 0;
                boolean checkX = displacementX * 0 >= 0;
                checkX = checkX && (Math.abs(displacementX) >= Math.abs(0));
                checkY = checkY && (Math.abs(displacementY) >= Math.abs(0));
                isDragging = false;
                // The content follows the finger through negative scroll values: lifting 200px
                // gives scrollTo(0, 200), and dragging right 150px gives scrollTo(-150, 0).
                // Movement in the other direction leaves the scroll unchanged.
                if ((shortcutType == 3 || configuration.getMode() == 2)
                        && !startedAtShortcut) {
                    if (displacementY <= 0) {
                        this.scrollToPosition(0, -displacementY);
                    }
                } else if (displacementX >= 0) {
                    this.scrollToPosition(-displacementX, 0);
                }
                break;
        }

        return true;
    }

    public void scrollToPosition(int x, int y) {
        this.scrollTo(x, y);
        invalidate();
    }

    public void resetScroll(boolean animate) {
        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        // Does nothing when already at rest. The animated path scrolls by the negated offsets,
        // ending at (0, 0) after scrollDuration, and computeScroll applies each step.
        if (scrollX != 0 || scrollY != 0) {
            if (animate) {
                this.scroller.startScroll(scrollX, scrollY, -scrollX, -scrollY, scrollDuration);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                this.scrollTo(0, 0);
                invalidate();
            }
        }
    }

    public int getShortcutType() {
        return shortcutType;
    }
}
