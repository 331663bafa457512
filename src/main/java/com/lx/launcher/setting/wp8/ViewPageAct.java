/*
 * Abstract base for a settings screen that shows pages under a horizontal strip of large title
 * texts, with an optional bottom bar of icon buttons. A subclass fills the screen in initData by
 * calling addPage, which appends a page view to viewlist and a matching title TextView to the
 * strip. onCreate then places a lone page straight into a frame container, or otherwise gives the
 * list to an adapter that repeats it endlessly inside a ViewPager. In that paged mode each
 * selection folds the pager position back to a list index with modulo, stores it in pos, calls the
 * onViewToFont hook and scrolls that title to the strip's left edge. Text and background colors
 * are picked once from the desk theme setting before any view is built, and the selector helpers
 * derive their choices from the background color.
 */
package com.lx.launcher.setting.wp8;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.view.TitleLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动效果
 */
public abstract class ViewPageAct extends NoSearchAct {

    /**
     * Page views in the order addPage received them; the adapter holds this same list, and the
     * title strip's children share its indices.
     */
    protected ArrayList<View> viewlist = new ArrayList<View>(5);

    /**
     * Page count, refreshed by each addPage call; it is the modulus that folds pager positions
     * into viewlist, and a value below 1 maps every position to -1.
     */
    protected int mViewSize;
    /**
     * Index of the last selected page, or -1 before any selection; title clicks and the
     * scroll-idle handler compare against it.
     */
    protected int pos = -1;
    protected MyPagerAdapter adapter;
    protected ViewPager mViewPager;
    protected TitleLinearLayout mTitleLinearLayout;
    protected HorizontalScrollView mTitleScrollView;
    protected TextView mTitleBar;
    protected View mRootView;
    protected boolean isLoop;
    public int mThemeColorValue;
    public int mTitleColorValue;
    public int mbgColorValue;
    /**
     * Pager position opened by initAction; titles before it start hidden. It must be set before
     * initAction runs.
     */
    public int whichPage;
    protected FrameLayout mContainerLayout;

    // bottom
    protected ViewGroup bottomContainer;
    protected LinearLayout layoutBottom;
    protected Button btnBottom;
    /**
     * INVISIBLE means the bottom bar is slid partly down with its labels hidden; VISIBLE means it
     * is raised with labels shown.
     */
    protected int bottomTextVisible = View.INVISIBLE;

    /**
     * Toggles the bottom bar. Collapsing slides the container down by 35% of its own height and
     * holds it there. Expanding first shows each button's label, the second child of each button
     * layout, then slides the bar up from a 40% offset. If the container has no children, the flag
     * is left unchanged.
     */
    private View.OnClickListener animationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomContainer.getChildCount() == 0) {
                return;
            }
            if (bottomTextVisible == View.INVISIBLE) {
                bottomTextVisible = View.VISIBLE;
            } else {
                bottomTextVisible = View.INVISIBLE;
            }
            if (bottomTextVisible == View.INVISIBLE) {
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.35f);
                anim.setDuration(250);
                anim.setFillAfter(true);
                bottomContainer.startAnimation(anim);
            } else if (bottomTextVisible == View.VISIBLE) {
                // A button that is not a LinearLayout or lacks a second child throws here; the
                // exception is swallowed, so the slide-up still runs.
                try {
                    for (int i = 0; i < layoutBottom.getChildCount(); i++) {
                        LinearLayout child = (LinearLayout) layoutBottom.getChildAt(i);
                        View view = child.getChildAt(1);
                        view.setVisibility(bottomTextVisible);
                    }
                } catch (Exception ex) {
                }
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0f);
                anim.setDuration(250);
                anim.setFillBefore(true);
                bottomContainer.startAnimation(anim);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that finished before this call (its extra was missing) builds no pages.
        if (isFinishing()) {
            return;
        }
        // A caller that started this screen for a result gets a cancel unless a subclass sets
        // another result.
        setResult(RESULT_CANCELED);
        mRootView = LayoutInflater.from(this).inflate(R.layout.act_view_page, null);
        setContentView(mRootView);
        
        // Modes 1 and 2 give white text on black, and mode 0 gives black on white. Any other value
        // leaves both colors at 0, which is Color.TRANSPARENT.
        int themeWallPaper = mDeskSet.getThemePaper();
        if (themeWallPaper == 1) {
            mTitleColorValue = Color.WHITE;
            mbgColorValue = Color.BLACK;
        } else if (themeWallPaper == 2) {
            mTitleColorValue = Color.WHITE;
            mbgColorValue = Color.BLACK;
        } else if (themeWallPaper == 0) {
            mTitleColorValue = Color.BLACK;
            mbgColorValue = Color.WHITE;
        }
        mThemeColorValue = mDeskSet.getThemeColor();
        // Order matters. initView must resolve the title strip before initData's addPage calls add
        // titles to it, and the page count is only final after initData.
        initView();
        initData();
        if (viewlist.size() == 1) {
            initSingleView();
        } else {
            initAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected abstract void initData();

    /**
     * Only an exactly white background takes the first branch; black and the unset value 0 both
     * take the second.
     */
    public ColorStateList getSelectorTextColor() {
        if (mbgColorValue == Color.WHITE) {
            return ViewHelper.getColor(Color.WHITE, Color.BLACK);
        } else {
            return ViewHelper.getColor(Color.BLACK, Color.WHITE);
        }
    }

    public int getSelectorButton() {
        return mbgColorValue == Color.WHITE ? R.drawable.black_button
                : R.drawable.white_button;
    }

    /**
     * This test checks for black while the neighbouring helpers check for white, so an unset
     * background of 0 gets the black edit background here and the white button from
     * getSelectorButton.
     */
    public int getSelectorEditText() {
        return mbgColorValue == Color.BLACK ? R.drawable.edit_text_bg_white
                : R.drawable.edit_text_bg_black;
    }

    /**
     * Black backgrounds get a dark grey and all others a light grey; startAnimationOut uses this
     * for the bottom bar.
     */
    public int getSecondBgColor() {
        return mbgColorValue == Color.BLACK ? Color.parseColor("#313131")
                : Color.parseColor("#dddddd");
    }

    /**
     * The colors chosen in onCreate must already be set, because they are applied to the root,
     * pager and title bar here.
     */
    private void initView() {
        mTitleScrollView = (HorizontalScrollView) findViewById(R.id.viewpage_layout_title);
        mViewPager = (ViewPager) findViewById(R.id.viewpage_viewpager);
        mTitleBar = (TextView) findViewById(R.id.viewpage_titlebar);
        mTitleBar.setText(getResources().getString(R.string.settings));
        mTitleLinearLayout = (TitleLinearLayout) findViewById(R.id.viewpage_linearlayout_title);

        mRootView.setBackgroundColor(mbgColorValue);
        mViewPager.setBackgroundColor(mbgColorValue);
        mTitleBar.setTextColor(mTitleColorValue);
        mContainerLayout = (FrameLayout) findViewById(R.id.viewpage_container);

        // bottom
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_linear);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        btnBottom = (Button) findViewById(R.id.btn_bottom);
        btnBottom.setOnClickListener(animationListener);
    }

    /**
     * The layout is inflated with no parent, so layout attributes on its root element are not
     * applied to the page.
     */
    protected void addPage(String title, int rid) {
        View view = getLayoutInflater().inflate(rid, null);
        addPage(title, view);
    }

    /**
     * Titles are added at 48 sp with right padding of 30 px. A click on a title that is not the
     * current page advances the pager by one position, whichever title was tapped. Example: pages
     * A, B, C with pos 0; tapping C (id 3, index 2) moves to B.
     */
    protected void addPage(String title, View view) {
        viewlist.add(view);
        mViewSize = viewlist.size();
        TextView tv = new TextView(this);
        // The id is the new 1-based count, so the click handler compares v.getId() - 1 with pos.
        tv.setId(mViewSize);
        tv.setText(title);
        tv.setTextSize(48);// 48sp;
        tv.setTextColor(mTitleColorValue);
        tv.setPadding(0, 0, 30, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果选择新内容，则重新设置内容
                if (viewlist.size() > 1 && pos != (v.getId() - 1)) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });
        mTitleLinearLayout.addView(tv);
    }

    /**
     * The index is passed as a raw pager position; because the adapter folds positions by modulo,
     * any value below mViewSize selects that page directly.
     */
    protected void scrollToPage(int idex) {
        mViewPager.setCurrentItem(idex);
    }

    /**
     * The only page goes into the frame container, and the hidden pager is made unfocusable so key
     * focus does not land on it. onViewToFont is never called in this mode.
     */
    protected void initSingleView() {
        mContainerLayout.addView(viewlist.get(0), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mContainerLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mViewPager.setFocusable(false);
        mViewPager.setFocusableInTouchMode(false);

        // 设置宽度为屏幕的宽度
        if (mTitleLinearLayout.getChildCount() > 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            View child = mTitleLinearLayout.getChildAt(mTitleLinearLayout.getChildCount()
                    - 1);
            child.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    protected void initAction() {
        // Every touch on the title strip is consumed, so it cannot be dragged by hand; each move
        // event is replaced by a right-arrow key press on the scroll view.
        mTitleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mTitleScrollView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
                return true;
            }
        });

        adapter = new MyPagerAdapter(viewlist);
        mViewPager.setAdapter(adapter);
        // Position whichPage is at the low end of the endless range, so the user can never swipe
        // back past position 0.
        mViewPager.setCurrentItem(whichPage);

        // 设置宽度为屏幕的宽度
        if (mTitleLinearLayout.getChildCount() > 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            View child = mTitleLinearLayout.getChildAt(mTitleLinearLayout.getChildCount()
                    - 1);
            child.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // This assumes whichPage is below the number of titles; each hidden title is shown again
        // once its page is selected and scrolling stops.
        for (int i = 0; i < whichPage; i++) {
            mTitleLinearLayout.getChildAt(i).setVisibility(View.GONE);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example with 3 pages: position 7 gives 7 % 3 = 1, the second page.
                int myPos = ((mViewSize < 1) ? -1 : (position % mViewSize));
                // 如果选择新内容，则重新设置内容
                if (myPos >= 0 && pos != myPos) {
                    pos = myPos;
                    onViewToFont(viewlist.get(pos));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Work waits for IDLE so the title scroll does not compete with a page swipe still
                // in progress.
                if ((state == ViewPager.SCROLL_STATE_IDLE) && pos != -1) {
                    if (whichPage > 0
                            && mTitleLinearLayout.getChildAt(pos).getVisibility() == View.GONE) {
                        mTitleLinearLayout.getChildAt(pos).setVisibility(View.VISIBLE);
                    }
                    // 将当前标题滚动到最左侧
                    View view = mTitleLinearLayout.getChildAt(pos);
                    int[] xy = new int[2];
                    view.getLocationOnScreen(xy);
                    mTitleScrollView.smoothScrollTo(mTitleScrollView.getScrollX() + xy[0]
                            - mTitleLinearLayout.getPaddingLeft(), 0);
                    mTitleLinearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTitleLinearLayout.invalidate();
                        }
                    }, 50);
                }
            }
        });

    }

    /**
     * Hook called with the page view each time a different page index is selected in paged mode;
     * by default it does nothing.
     */
    protected void onViewToFont(View view) {

    }

    /**
     * Adapter over the same list as viewlist, reporting Integer.MAX_VALUE items so paging never
     * reaches an end. destroyItem does nothing, so views stay attached until instantiateItem
     * reuses them. Returning POSITION_NONE makes notifyDataSetChanged rebuild every item.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With no pages this returns null and adds nothing to the pager.
            int pos = ((mViewSize < 1) ? -1 : (position % mViewSize));
            View child = null;
            if (pos >= 0) {
                child = mListViews.get(pos);
                // A view can have only one parent, and positions one list length apart map to the
                // same view. With 2 pages, positions 0 and 2 share a view, so it is detached
                // before being added again.
                ViewParent vp = child.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    // removeViewInLayout detaches without requesting a new layout. Clearing vp
                    // makes the following check always true, so the child is always added here.
                    parent.removeViewInLayout(child);
                    vp = null;
                }
                if (vp == null) {
                    ((ViewPager) container).addView(child);
                }
            }
            return child;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Subclasses pass their bar's buttons here. If the bar already holds buttons, they fade out
     * before the new set appears. A null or empty array hides the bar, after the fade if there was
     * one.
     */
    protected void addBottomBtn(LinearLayout[] bottomBtns) {
        startAnimationOut(bottomBtns);
    }

    /**
     * Old buttons are always cleared first. Each new button's second child, its label, is set to
     * GONE, so the bar enters without labels until the bottom button toggles them.
     */
    private void startAnimationIn(final LinearLayout[] bottomBtns) {
        layoutBottom.removeAllViews();
        if (bottomBtns == null || bottomBtns.length == 0) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < bottomBtns.length; i++) {
            layoutBottom.addView(bottomBtns[i]);
            if (bottomBtns[i].getChildCount() > 1) {
                bottomBtns[i].getChildAt(1).setVisibility(View.GONE);
            }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_in_page);
        bottomContainer.startAnimation(anim);
    }

    /**
     * The background is set and the bar made visible before either path, so the fade-out plays on
     * a visible bar. The new buttons are only swapped in from onAnimationEnd.
     */
    private void startAnimationOut(final LinearLayout[] bottomBtns) {
        bottomContainer.setBackgroundColor(getSecondBgColor());
        bottomContainer.setVisibility(View.VISIBLE);
        if (layoutBottom.getChildCount() == 0) {
            startAnimationIn(bottomBtns);
        } else {
            Animation anim = AnimationUtils
                    .loadAnimation(this, R.anim.bottom_out_alpha);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startAnimationIn(bottomBtns);
                }
            });
            bottomContainer.startAnimation(anim);
        }
    }

    /**
     * Builds a vertical button whose child 0 is the icon and child 1 the label; the toggle and
     * startAnimationIn rely on that order. A white background uses icon[0], any other uses
     * icon[1], so the array needs two entries unless the background is white.
     */
    public LinearLayout createBottomBtn(String name, int[] icon) {
        LinearLayout ll = new LinearLayout(this);
        int margins = (int) ViewHelper.getDimension(this, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins use a unit of ViewHelper.getDimension(this, 5): four units left and right, one
        // on top, none below.
        params.setMargins(margins * 4, margins, margins * 4, 0);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView iv = new ImageView(this);
        iv.setAdjustViewBounds(true);
        iv.setMaxWidth((int) ViewHelper.getDimension(this, 32));
        iv.setMaxHeight((int) ViewHelper.getDimension(this, 32));
        if (mbgColorValue == Color.WHITE) {
            iv.setImageResource(icon[0]);
        } else {
            iv.setImageResource(icon[1]);
        }
        iv.setLayoutParams(ViewHelper.getLLParam(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(this);
        tv.setTextColor(mTitleColorValue);
        // The unit is given explicitly as sp, unlike the title texts, which rely on setTextSize's
        // default unit.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(name);
        tv.setGravity(Gravity.CENTER);

        ll.addView(iv, ViewHelper.getLLParam(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(tv, ViewHelper.getLLParam(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return ll;
    }

}
