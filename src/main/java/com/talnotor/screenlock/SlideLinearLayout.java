/*
 * A LinearLayout whose content the user drags vertically by its first child, the header, and which
 * then settles open or closed. Touch moves scroll the content directly, and on release a Scroller
 * animates the rest of the way, with computeScroll applying one step per frame. The open or closed
 * state and all sizes and durations come from the QuickPanelView set through setValue, which must
 * be set before the first touch or smoothScrollBy.
 */
package com.talnotor.screenlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlideLinearLayout
  extends LinearLayout
{
  /**
   * Given to the Scroller when it is built. Nothing here assigns it, so the Scroller gets null and
   * uses its default interpolation.
   */
  private Interpolator interpolator;
  private float lastY;
  private QuickPanelView controller;
  Scroller scroller;
  private boolean touchedHandle;
  /**
   * Sum of the scroll deltas applied since the last down. Zero marks the first move of a gesture.
   */
  private float totalDelta = 0.0F;
  
  public SlideLinearLayout(Context context)
  {
    super(context);
    initScroller();
  }
  
  public SlideLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initScroller();
  }
  
  public SlideLinearLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initScroller();
  }
  
  private void initScroller()
  {
    this.scroller = new Scroller(getContext(), this.interpolator);
  }
  
  /**
   * Animates to a final scrollY of -bottomPadding. For example, with scrollY -300 and
   * bottomPadding 100, dy = 300 - 100 = 200, and the content ends at -100. The pager is disabled
   * first so the drag cannot also page.
   */
  private void scrollOpen()
  {
    this.controller.pager.setEnabled(false);
    smoothScrollBy(-getScrollY() - this.controller.bottomPadding, this.controller.animDuration);
    this.controller.setSlideMode(2);
  }
  
  /**
   * Animates to a final scrollY of topBarHeight - slideHeight. For example, with slideHeight 800,
   * topBarHeight 60 and scrollY -100, dy = -800 + 60 + 100 = -640, and the content ends at -740.
   */
  private void scrollClosed()
  {
    this.controller.setPanelOpen(false, false);
    smoothScrollBy(-this.controller.slideHeight + this.controller.topBarHeight - getScrollY(), this.controller.animDuration);
  }
  
  /**
   * The view system calls this while drawing. Each call copies the Scroller's current Y and asks
   * for another frame until the animation finishes.
   */
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(0, this.scroller.getCurrY());
      postInvalidate();
    }
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    float y = event.getY();
    switch (event.getAction())
    {
    default: 
      return true;
    // ACTION_DOWN. The header's own area is scaled back up to full alpha over 500 ms and its mode
    // is set to 1, unless the panel is already in mode 2.
    case 0: 
      float rawY = event.getY();
      // Header bounds are shifted by the current scroll so they compare with the view-local getY. A down
      // outside them falls back to the default handling.
      int top = getChildAt(0).getTop() - getScrollY();
      int bottom = getChildAt(0).getBottom() - getScrollY();
      if ((rawY < top) || (rawY > bottom)) {
        return super.onTouchEvent(event);
      }
      ViewGroup header = (ViewGroup)getChildAt(0);
      // This compares the screen x of the touch with the left edge of the header's second child,
      // measured in header coordinates.
      if (event.getRawX() >= header.getChildAt(1).getLeft()) {
        this.touchedHandle = true;
      }
      this.totalDelta = 0.0F;
      this.lastY = y;
      if (this.controller.getSlideMode() == 2) {
        break;
      }
      Animation animation = new AlphaAnimation(0.1F, 1.0F);
      animation.setDuration(500L);
      getChildAt(0).startAnimation(animation);
      getChildAt(0).setBackgroundColor(2063597567);
      this.controller.setSlideMode(1);
      return true;
    // ACTION_MOVE. The delta is positive when the finger moves up. A running settle animation is
    // aborted only for moves of more than 10 px, so small jitter does not stop it.
    case 2: 
      int delta = (int)(this.lastY - y);
      if ((!this.scroller.isFinished()) && (Math.abs(delta) > 10)) {
        this.scroller.abortAnimation();
      }
      if ((this.totalDelta == 0.0F) && (this.controller.getSlideMode() != 2)) {
        this.controller.fadePanel(2, 4);
      }
      this.lastY = y;
      // The clamp keeps scrollY at or below 0. For example, with scrollY -30 and delta 50, delta
      // becomes 30 and the content stops at 0.
      if (getScrollY() + delta > 0) {
        delta = -getScrollY();
      }
      scrollBy(0, delta);
      this.totalDelta = (delta + this.totalDelta);
      return true;
    // ACTION_UP or ACTION_CANCEL. When not in mode 2, a drag shorter than a quarter of the height
    // closes. For example, with a height of 800 the threshold is 200 px.
    case 1: 
    case 3: 
      if (this.controller.getSlideMode() != 2)
      {
        if (Math.abs(this.totalDelta) < getHeight() / 4) {
          scrollClosed();
        } else {
          scrollOpen();
          this.controller.fadePanel(1, 4);
        }
        return true;
      }
      // In mode 2, having moved at least bottomPadding down closes the panel; anything less
      // springs back open.
      if (Math.abs(getScrollY()) >= this.controller.bottomPadding) {
        scrollClosed();
      } else {
        scrollOpen();
      }
      break;
    }
    return true;
  }
  
  public void setValue(QuickPanelView panel)
  {
    this.controller = panel;
  }
  
  /**
   * Starts from the current scrollY. postInvalidate triggers computeScroll. In scrollOpen this
   * runs before setSlideMode(2), so the mode check sees the mode from before that call.
   */
  public void smoothScrollBy(int dy, int duration)
  {
    Scroller activeScroller = this.scroller;
    int startY = getScrollY();
    activeScroller.startScroll(0, startY, 0, dy, duration);
    postInvalidate();
    if (this.controller.getSlideMode() == 0) {
      this.controller.pager.setEnabled(true);
    }
  }
}
