/*
 * A horizontally paged container that lays each child one view width apart and moves between them
 * by scrolling itself. Paging goes through setCurrentScreen, which clamps the index, scrolls at
 * once or starts the scroller, and posts the screen-changed callback. computeScroll drives the
 * animation frames and updates the wallpaper offset on each call. Touch handling intercepts mostly
 * horizontal moves past the paging slop, drags within 0 to maxScrollX, and on release pages to a
 * neighbour, snaps back, or reports a fling past the first or last screen to the divider-slip
 * listener. Both dimensions must be measured EXACTLY.
 */
package com.lansavik.module.launcher.view;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class Workspace extends ViewGroup {

    public interface OnScreenChangedListener {

        void onScreenChanged(int whichScreen);
    }

    public interface OnDividerSlipListener {

        void onDividerSlip(int whichScreen, float speed);
    }

    private WallpaperManager wallpaperManager;
    private ScrollerCompat scroller;

    /**
     * Stays -1 until the first layout with children selects screen 0.
     */
    private int currentScreen = -1;
    /**
     * Replaced by the child count on each onMeasure.
     */
    private int screenCount = 2;
    /**
     * Scroll position of the last screen, set in onLayout as width times (screenCount - 1).
     */
    private int maxScrollX = 0;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent; once set it keeps the gesture intercepted,
     * and the intercept path clears it on down and up.
     */
    private boolean isDragging = false;

    /**
     * Ease-out curve 1 - (1 - t)^4: at t = 0.5 it already returns 0.9375, so a scroll moves fast
     * and then slows.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * (t * t * t) * -1.0f + 1.0f;
        }
    };

    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;

    private OnDividerSlipListener dividerListener;
    private OnScreenChangedListener screenListener;

    public Workspace(Context context) {
        super(context);
        init(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        wallpaperManager = WallpaperManager.getInstance(context);
        scroller = ScrollerCompat.create(context, SCROLL_INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The paging slop is the threshold both for intercepting a move and for starting a drag.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    public void setOnDividerSlipListener(OnDividerSlipListener listener) {
        this.dividerListener = listener;
    }

    public void setOnWorkspaceChagnedListener(OnScreenChangedListener listener) {
        this.screenListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Throws unless both dimensions are exact, because each page is sized to exactly this
        // view.
        if(widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        } else {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if(heightMode != MeasureSpec.EXACTLY) {
                throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int count = getChildCount();

                for(int i = 0; i < count; ++i) {
                    View child = this.getChildAt(i);
                    // Each child gets the workspace's own exact specs, so every page is as large
                    // as the workspace.
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                }

                this.screenCount = count;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int w = getWidth();
        int count = getChildCount();

        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            // 子视图按屏幕宽度横向依次排列
            int left = i * w;
            // Each child starts one width further right; with a 1080 px width the third child
            // starts at 2160.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }

        if(this.screenCount > 0) {
            // With 3 screens of 1080 px the scroll range ends at 2160.
            this.maxScrollX = getMeasuredWidth() * (screenCount - 1);
            // The first layout with children lands on screen 0 without animation, which also posts
            // the screen-changed callback.
            if(this.currentScreen == -1) {
                setCurrentScreen(0, false);
            }
        } else {
            this.maxScrollX = 0;
        }
    }

    public int getCurrentScreen() {
        return this.currentScreen;
    }

    public int getScreenCount() {
        return this.screenCount;
    }

    /**
     * Clamps which into 0 to screenCount - 1 and returns true only when that changes the current
     * screen; with 3 screens, 5 becomes 2. With no screens it does nothing and returns false.
     */
    public boolean setCurrentScreen(int which, boolean animated) {

        boolean result = false;
        if(this.screenCount != 0) {

            if(which < 0) {
                which = 0;
            } else if(which >= screenCount) {
                which = screenCount - 1;
            }

            if (this.currentScreen != which) {

                int oldScreen = this.currentScreen;
                this.currentScreen = which;
                int newX = this.currentScreen * getMeasuredWidth();

                if (animated) {
                    smoothScrollTo(newX, 0);
                } else {
                    scrollTo(newX, 0);
                    invalidate();
                }

                if (screenListener != null) {

                    // Posted so it runs after this call returns; it reads currentScreen when it
                    // runs, so a later change made before then is the one reported.
                    final Runnable listener = new Runnable() {

                        @Override
                        public void run() {

                            if (screenListener != null) {
                                screenListener.onScreenChanged(currentScreen);
                            }
                        }
                    };
                    post(listener);
                }
                result = true;
            }
        }
        return result;
    }

    private void smoothScrollTo(int x, int y) {

        int startX = getScrollX();
        int scrollDx = x - startX;
        // Animates over 600 ms from the current scroll position, horizontally only.
        scroller.startScroll(startX, 0, scrollDx, 0, 600);
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * On the last screen the clamp leaves the screen unchanged, so this returns false;
     * scrollToPrevious does the same on the first.
     */
    public boolean scrollToNext(boolean animate) {

        return setCurrentScreen(currentScreen + 1, animate);
    }

    public boolean scrollToPrevious(boolean animate) {

        return setCurrentScreen(currentScreen - 1, animate);
    }

    @Override
    public void computeScroll() {

        // Wallpaper offsets are refreshed on every computeScroll, whether or not a scroll
        // animation is running.
        this.updateWallpaper();

        // While the scroller is running, its current x is applied and another frame is requested.
        if(this.scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void updateWallpaperOffset(int scrollRange) {

        if(getWindowToken() != null) {
            // One wallpaper step per screen boundary; 3 screens give steps of 0.5, and a single
            // screen gives 0.
            wallpaperManager.setWallpaperOffsetSteps(screenCount > 1 ? 1.0f / (screenCount - 1) : 0, 0);
            // The offset is scrollX / scrollRange clamped to [0, 1]. For example, a scroll of 1080 out of
            // 2160 gives 0.5. It is applied only while attached to a window.
            wallpaperManager.setWallpaperOffsets(getWindowToken(), scrollRange > 0 ? Math.max(0.0f, Math.min((float) getScrollX() / scrollRange, 1)) : 0.0f, 0.5f);
        }
    }

    private void updateWallpaper() {

        // Does nothing without children. The scroll range is the last child's right edge minus the view width,
        // which equals maxScrollX for full-width children.
        if(getChildCount() == 0) {
            return;
        }
        int lastChildRight = getChildAt(getChildCount() - 1).getRight();
        updateWallpaperOffset(lastChildRight - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean result = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // The tracker is created on first use and shared with onTouchEvent.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                this.downX = x;
                this.downY = y;
                this.lastX = x;
                this.lastY = y;
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // A move is intercepted when its horizontal distance from the press is over twice
                // the vertical one and beyond the slop; a dx of 40 and dy of 15 with slop 16
                // qualifies.
                int offsetX = (int) (x - downX);
                int moveY = (int) (y - downY);

                result = Math.abs(offsetX) > Math.abs(moveY) * 2 && Math.abs(offsetX) > this.touchSlop;
                int moveXFromLast = (int) (x - lastX);
                // Once set, isDragging keeps later moves intercepted even if they turn more
                // vertical.
                if(result && Math.abs(moveXFromLast) >= touchSlop) {
                    isDragging = true;
                }
                break;

            case MotionEvent.ACTION_UP:

                isDragging = false;
                break;
        }

        return result || isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        boolean atEdge = false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // A new touch stops a running page animation so the finger takes over from the current
        // scroll position.
        if(!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        int pointerIndex = MotionEventCompat.getActionIndex(event);

        switch(action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                // Measured from the last drag position; lastX advances only while dragging, so the
                // first drag step includes the distance covered before the slop was passed.
                int offsetX = (int) (x - lastX);
                int scrollX = getScrollX();
                int offsetScrollX = Math.abs(scrollX);
                if(isDragging || Math.abs(offsetX) >= touchSlop) {

                    isDragging = true;
                    lastX = x;
                    lastY = y;
                }

                if(isDragging) {

                    if(offsetX > 0) {

                        // A finger moving right scrolls toward 0, with the step capped at scrollX;
                        // with scrollX 50 and a move of 80 the view scrolls back by 50 and stops
                        // at the first screen.
                        if(scrollX > 0) {

                            // 移动到左边距
                            scrollBy(Math.max(-scrollX, -offsetX), 0);
                        } else {
                            atEdge = true;
                        }
                    } else if(offsetX < 0) {

                        // A finger moving left scrolls toward maxScrollX, with the step capped at
                        // the remaining range; with maxScrollX 2160, scroll 2100 and a move of
                        // -100 it scrolls by 60.
                        if(offsetScrollX < maxScrollX) {

                            // 移动到右边距
                            scrollBy(Math.min(maxScrollX - offsetScrollX, -offsetX), 0);
                        } else {
                            atEdge = true;
                        }
                    }

                    if(!atEdge && offsetX != 0) {
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // 计算速度
                final VelocityTracker vt = velocityTracker;
                // Velocity is in pixels per millisecond, capped at 10, so the 0.8 threshold below
                // means 800 px per second.
                vt.computeCurrentVelocity(1, 10);
                float xVelocity = vt.getXVelocity();
                float yVelocity = vt.getYVelocity();
                boolean mostlyHorizontal = Math.abs(xVelocity) > Math.abs(yVelocity);
                // Only a mostly horizontal release faster than the threshold pages; anything else
                // falls through to the snap back.
                if(mostlyHorizontal && Math.abs(xVelocity) > 0.8f) {

                    // A negative velocity is a fling toward the next screen; either direction is
                    // first checked by isAtEdge, which reports flings past the first or last
                    // screen to the divider listener instead of paging.
                    if(xVelocity < 0) {

                        // 手指向左滑动
                        if(!isAtEdge(xVelocity)) {
                            result = scrollToNext(true);
                        }
                    } else {

                        // 手指向右滑动
                        if(!isAtEdge(xVelocity)) {
                            result = scrollToPrevious(true);
                        }
                    }
                }

                // When no page change happened, including slow releases and edge flings, the view
                // eases back to the current screen's position.
                if(!result) {
                    smoothScrollTo(getCurrentScreen() * getMeasuredWidth(), 0);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // A cancelled gesture ends the drag and returns to the current screen.
                smoothScrollTo(getCurrentScreen() * getMeasuredWidth(), 0);
                break;
            // Pointer-up needs no handling because the position is always read from the primary
            // pointer.
            case MotionEventCompat.ACTION_POINTER_UP:
                break;
        }

        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
    }

    /**
     * 检查是否在首屏或末屏边缘滑动，是则通知分隔滑动监听
     */
    private boolean isAtEdge(float xVelocity) {

        boolean atEdge = true;
        int currentScreen = getCurrentScreen();
        int screenCount = getScreenCount();
        // With no screens this returns false without notifying.
        if(screenCount > 0) {

            int scrollX = getScrollX();

            // The first screen counts as an edge only when scrolled fully left with a rightward
            // fling, and the last only when scrolled exactly to maxScrollX with a leftward fling;
            // true is returned even when no listener is set.
            if(currentScreen == 0 && xVelocity > 0 && scrollX == 0) {

                if(dividerListener != null) {
                    dividerListener.onDividerSlip(currentScreen, xVelocity);
                }
            } else if(currentScreen == screenCount - 1 && xVelocity < 0 && scrollX == maxScrollX) {

                if(dividerListener != null) {
                    dividerListener.onDividerSlip(currentScreen, xVelocity);
                }
            } else {
                atEdge = false;
            }
        } else {
            atEdge = false;
        }

        return atEdge;
    }
}
