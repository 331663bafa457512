/*
 * Horizontal strip of text tabs bound to a ViewPager, one tab per adapter page, with the selected
 * tab opaque and the others faded. setViewPager registers the strip as the pager's page-change
 * listener and builds the tabs; tab clicks move the pager, and selections come back through
 * onPageSelected to setCurrentItem, which marks the tab and schedules a scroll. Scrolling uses its
 * own ScrollerCompat: scrollToTab posts a runnable that starts a smooth scroll, and computeScroll
 * advances it each frame. Page-change events are also forwarded to an optional listener.
 */
package com.lansavik.baseui.view.wp8.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.baseui.view.wp8.WpTextView;

@SuppressWarnings("deprecation")
public class WpTabPageIndicator extends LinearLayout implements PageIndicator {
	
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	/**
	 * The pager's current item is read before switching, so tapping the tab already shown reports
	 * a reselection.
	 */
	private final View.OnClickListener tabClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {

            TabView tabView = (TabView) v;
            int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
			viewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && reselectedListener != null) {
				reselectedListener.onTabReselected(newSelected);
			}
        }
	};
	


	/**
	 * Scroll job waiting in the message queue, kept so it can be cancelled or reposted when the
	 * view is detached or attached.
	 */
	private Runnable pendingScroll;
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Width cap applied by TabView.onMeasure only when positive.
     */
    private int maxTabWidth = -1;
    /**
     * Last selected tab, clamped by updateTabs when the tab count shrinks.
     */
    private int selectedIndex;

    private OnTabReselectedListener reselectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
	private ScrollerCompat scroller;
	/**
	 * Smooth-scroll duration in milliseconds.
	 */
	private int scrollDuration = 165;
	/**
	 * Last offset applied by computeScroll, used as the start of the next smooth scroll.
	 */
	private int scrollX;
	private int scrollY;
	private int dividerWidth;
	private float density;

    public WpTabPageIndicator(Context context) {
        this(context, null);
    }

    public WpTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        scroller = ScrollerCompat.create(context, new LinearInterpolator());

        setOrientation(HORIZONTAL);
		density = getResources().getDisplayMetrics().density;
		// Gap between tabs is 20dp, e.g. 40 px at density 2.
		dividerWidth = (int) (20 * density);
		// Transparent divider whose intrinsic width sets the gap; SHOW_DIVIDER_MIDDLE draws it
		// only between tabs.
		setDividerDrawable(new ColorDrawable(Color.TRANSPARENT) {
			@Override
			public int getIntrinsicWidth() {
				return dividerWidth;
			}

			@Override
			public int getIntrinsicHeight() {
				return 1;
			}
		});
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		setHorizontalFadingEdgeEnabled(false);
        // Over-scroll mode is only set from API 9 on.
        if(android.os.Build.VERSION.SDK_INT>=9){
        	setOverScrollMode(OVER_SCROLL_NEVER);
        }
        
    	setEnabled(false);
    }
    
	/**
	 * Set the listener to be called whenever the currently selected tab is
	 * re-selected.
	 */
	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	/**
	 * Outside UNSPECIFIED mode the width limit becomes the largest size a MeasureSpec holds, (1 <<
	 * 30) - 1, so tabs keep their wrapped widths even when together they exceed the parent, and
	 * the excess is reached by scrolling.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int childCount=getChildCount();
		if (mode != MeasureSpec.UNSPECIFIED) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
		}
		int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = getMeasuredWidth();
	}
	

	
	/**
	 * Replaces any waiting scroll with a newly posted one, so the tab's left edge is read when the
	 * runnable runs rather than now.
	 */
	private void scrollToTab(int selectIndex) {
		 final View child = getChildAt(selectIndex);
         if (pendingScroll != null) {
        	 removeCallbacks(pendingScroll);
         }
         pendingScroll = new Runnable() {
             @Override public void run() {
                 final int scrollPos = child.getLeft();
                 smoothScrollTo(scrollPos, 0);
                 pendingScroll = null;
             }
         };
         post(pendingScroll);
	}
	
	@Override
	public void computeScroll() {
		// Called while drawing; each call moves to the scroller's current point and invalidates to
		// request the next frame until the scroll finishes.
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			scrollTo(x, y);
			scrollX = x;
			scrollY = y;
			invalidate();
		}
	}
	

	private void smoothScrollTo(int x, int y) {
		// A running scroll is cut short and the new one starts from the last applied offset, e.g.
		// from 0 to a tab at 300 px gives dx = 300 over 165 ms.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		int sx = scrollX;
		int dx = x - sx;

		scroller.startScroll(sx, 0, dx, 0, scrollDuration);
		invalidate();
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still waiting is posted again once the view is in a window.
        if (pendingScroll != null) {
        	post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The waiting scroll is removed but kept, so the next attach reposts it.
        if (pendingScroll != null) {
        	removeCallbacks(pendingScroll);
        }
    }

	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		// The index is the adapter position, read back by the click listener.
		tabView.index = index;
        tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        FontManager.getInstance().apply(tabView);
		if (iconResId != 0)
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);

		// Weight 1 splits any leftover width equally between tabs.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addView(tabView, lp);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
	}

	/**
	 * Binding the same pager again does nothing; a new pager must already have an adapter, and the
	 * old pager's listener is cleared before switching.
	 */
	@Override
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager!=viewPager){
			if (this.viewPager!=null){
				this.viewPager.setOnPageChangeListener(null);
			}
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter==null){
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			this.viewPager = viewPager;
			viewPager.setOnPageChangeListener(this);
			updateTabs();
		}
	}

    /**
     * Rebuilds every tab from the adapter's page titles, so it must run again after the page count
     * or titles change; it needs a bound pager.
     */
    public void updateTabs() {
        removeAllViews();
        PagerAdapter pa = viewPager.getAdapter();
        int size = pa.getCount();
        for (int i = 0; i < size; i++) {
            CharSequence title = pa.getPageTitle(i);
            if (title == null) {
                // Don't want a null title, so replace with empty string 
                // if necessary
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0);
        }
        // Keeps the selection in range: index 5 with 3 pages becomes 2, and with no pages 0.
        if (selectedIndex >= size) {
            selectedIndex = Math.max(size - 1, 0);
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

	/**
	 * Also moves the pager, then gives the chosen tab alpha 1.0 and a scroll and the rest 0.45; an
	 * index with no tab leaves every tab unselected.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
        viewPager.setCurrentItem(item);
		int tabCount = getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
            if (isSelected) {
            	setTabAlpha(child, 1.0f);
            	scrollToTab(item);
            }else{
            	setTabAlpha(child, 0.45f);
            }
		}
	}
	private void setTabAlpha(View view,float value){
		ViewCompat.setAlpha(view, value);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

    /**
     * Tab label using the WpTabIndicator text style without font padding.
     */
    private class TabView extends WpTextView {
    	
    	private int index;
    	
		public TabView(Context context) {
			super(context, null);
			setTextAppearance(context, R.style.WpTabIndicator);
			setIncludeFontPadding(false);
		}
    
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A tab wider than a positive maxTabWidth is measured again at exactly that width.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

		public int getIndex() {
			return index;
		}
    }


}
