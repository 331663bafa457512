/*
 * View pager that puts every adapter behind a WpViewPagerAdapterWrapper and translates between the
 * wrapper's positions and real page positions, so callers see only real positions. An internal
 * page listener is registered in the constructors. setOnPageChangeListener stores the caller's
 * listener instead of replacing the internal one, which forwards events translated to real
 * positions. When scrolling settles on the wrapper's first or last position, the pager jumps
 * without animation to the wrapper's position for the same real page.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.menu.LogHelper;

public class WpViewPager extends ViewPager {

    ViewPager.OnPageChangeListener userPageListener;
    private WpViewPagerAdapterWrapper adapterWrapper;

    /**
     * Remembered so that an adapter wrapped later by setAdapter gets the same setting.
     */
    private boolean boundaryCaching = false;

    private OnPageChangeListener pageListener = new OnPageChangeListener() {
        private float lastOffset = -1;
        // Dedupes onPageSelected, so a jump between wrapper positions for the same real page does
        // not notify the caller twice.
        private float lastSelectedPosition = -1;

        @Override
        public void onPageSelected(int position) {
            position = adapterWrapper.getRealPosition(position);
            if (lastSelectedPosition == position)
                return;
            lastSelectedPosition = position;
            if (userPageListener != null) {
                userPageListener.onPageSelected(position);
                if (Logger.isDebugEnabled())
                    LogHelper.get().debug("notice page selected" + position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            if (adapterWrapper != null) {
                int realPosition = adapterWrapper.getRealPosition(position);
                // Jumps only when two callbacks in a row report zero offset at a boundary
                // position, meaning the scroll has come to rest there.
                if (positionOffset == 0 && lastOffset == 0
                        && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            lastOffset = positionOffset;

            if (userPageListener != null) {

                // On the last real page the offset toward the next page is not passed on: with 5
                // pages, position 4 at offset 0.7 is reported as page 0 with offset 0, and at 0.3
                // as page 4 with offset 0.
                if (position != adapterWrapper.getWrappedCount() - 1) {
                    userPageListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                } else {
                    if (positionOffset > 0.5) {
                        userPageListener.onPageScrolled(0, 0, 0);
                    } else {
                    userPageListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapterWrapper != null) {
                int position = WpViewPager.super.getCurrentItem();
                int realPosition = adapterWrapper.getRealPosition(position);
                // Same boundary jump as in onPageScrolled, triggered when the scroll becomes idle.
                if (state == ViewPager.SCROLL_STATE_IDLE && ((position == 0) || (position == (adapterWrapper.getCount() - 1)))) {
                    setCurrentItem(realPosition, false);
                }
            }
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public WpViewPager(Context context) {
        super(context);
        registerPageListener();
    }

    public WpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

    public void setLoopEnable(boolean loopEnable) {
        // Requires setAdapter first; before that adapterWrapper is null.
        adapterWrapper.enabled = loopEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapterWrapper != null && adapterWrapper.getCount() == 1)
            return false;//只有一页的时候，不拦截滑动事件。
        return super.onInterceptTouchEvent(ev);
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (adapterWrapper != null) {
            adapterWrapper.setCacheOffscreen(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // An adapter that is already a wrapper is used as it is, without applying boundaryCaching.
        if (adapter instanceof WpViewPagerAdapterWrapper) {
            adapterWrapper = (WpViewPagerAdapterWrapper) adapter;
        } else {
            adapterWrapper = new WpViewPagerAdapterWrapper(adapter);
            adapterWrapper.setCacheOffscreen(boundaryCaching);
        }
        super.setAdapter(adapterWrapper);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter rather than the wrapper, or null when none is set.
        return adapterWrapper!=null?adapterWrapper.getWrappedAdapter():adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        return adapterWrapper!=null?adapterWrapper.getRealPosition(super.getCurrentItem()):0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        LogHelper.get().debug(item);
        if (adapterWrapper != null) {
            // Maps the real page to a wrapper position; without an adapter the call is ignored.
            item = adapterWrapper.getVirtualPosition(item);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions, so asking for the current page does nothing; any other page is
        // scrolled to smoothly.
        if (getCurrentItem()!=item)
            setCurrentItem(item, true);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stored rather than registered with ViewPager, so the internal listener stays attached
        // and forwards to this one.
        this.userPageListener = listener;
    }

    private void registerPageListener() {
        super.setOnPageChangeListener(pageListener);
    }
}
