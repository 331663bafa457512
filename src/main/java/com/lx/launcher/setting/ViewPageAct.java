/*
 * Base settings screen that inflates one shared layout, takes text and background colours from the
 * desk theme setting, and lets a subclass fill it with pages. onCreate runs initViews, then the
 * subclass's initContent, then either showSinglePage or showPager. That order matters: addPage*
 * needs titleLayout and textColor from initViews, and the show methods need the pages. Each
 * addPage* call appends one view to pageViews and one child to titleLayout, so title child i
 * belongs to page i. A bottom bar of icon items built by createIconItem can be swapped in through
 * setBottomLayouts, and a delayed handler message is re-armed on every resume.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.async.DownloadUtils;
import com.lx.launcher.view.TitleLinearLayout;

import java.util.ArrayList;

/**
 * Subclasses implement initContent and register their pages there with addPage, addPageWithSuffix
 * or addPageWithOptions. They can also read the colour helpers so their own views follow the
 * theme.
 */
public abstract class ViewPageAct extends NoSearchAct {

    protected TitleLinearLayout titleLayout;
    protected HorizontalScrollView titleScrollView;
    protected FrameLayout contentContainer;
    protected ViewGroup bottomContainer;
    protected LinearLayout bottomLayout;
    public ViewPager viewPager;
    public TextView titleBar;
    public LinearLayout titleRight;
    protected Button bottomButton;

    /**
     * selectedId starts at -1 from the constructor. pageCount is reset to pageViews.size() after
     * every add, so it is also the 1-based id of the newest title.
     */
    protected int selectedId, pageCount;
    protected ArrayList<View> pageViews = new ArrayList<View>(5);
    protected ViewPageAdapter pageAdapter;

    /**
     * themeType and settingValue come from mDeskSet in onCreate. backgroundColor and textColor are
     * derived from themeType before any view is built.
     */
    public int themeType, backgroundColor, textColor, settingValue;

    /**
     * The index the pager opens on. It must be set before showPager runs, which means during
     * initContent, to have any effect.
     */
    public int currentPage;

    public View rootView;

    /**
     * Messages are keyed by pendingRequestCode. They are posted in onResume and removed in
     * onPause.
     */
    Handler handler = new ViewPageAutoScrollHandler(this);

    /**
     * Holds 0 until setPendingRequest accepts 111. While it is 0, onPause and onResume only remove
     * what-0 messages.
     */
    private int pendingRequestCode;

    public ViewPageAct() {
        selectedId = -1;
    }

    int pendingCount = 0;

    /**
     * Needs setContentView to have run already, and reads backgroundColor and textColor, so
     * onCreate calls it after setting the theme colours. A failure while setting the default title
     * text is swallowed, and the layout's own text stays.
     */
    private void initViews() {
        titleScrollView = (HorizontalScrollView) findViewById(R.id.viewpage_layout_title);

        viewPager = (ViewPager) findViewById(R.id.viewpage_viewpager);
        titleBar = (TextView) findViewById(R.id.viewpage_titlebar);
        try {
            titleBar.setText(getResources().getString(R.string.settings));
        } catch (Exception e) {
        }
        titleRight = (LinearLayout) findViewById(R.id.viewpage_title_right);
        titleLayout = (TitleLinearLayout) findViewById(R.id.viewpage_linearlayout_title);

        rootView.setBackgroundColor(backgroundColor);
        viewPager.setBackgroundColor(backgroundColor);
        titleBar.setTextColor(textColor);

        contentContainer = (FrameLayout) findViewById(R.id.viewpage_container);

        bottomContainer = (ViewGroup) findViewById(R.id.bottom_linear);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        bottomButton = (Button) findViewById(R.id.btn_bottom);
        // Any non-zero themeType takes the first drawable; only 0 takes the second.
        if (themeType != 0) {
            bottomButton.setBackgroundResource(R.drawable.more_btn_w);
        } else {
            bottomButton.setBackgroundResource(R.drawable.more_btn_b);
        }
    }

    private View.OnClickListener clickListener = new ViewPageToggleClickListener(this);

    /**
     * Replaces every child of the bottom bar. For each item with more than one child, the second
     * child (the caption in a createIconItem item) is forced visible. A null or empty array hides
     * the whole container with no animation; otherwise the slide-in animation plays.
     */
    private void showBottomLayouts(LinearLayout[] layouts) {
        bottomLayout.removeAllViews();
        if (layouts != null && layouts.length != 0) {
            for (int i = 0; i < layouts.length; i++) {
                bottomLayout.addView(layouts[i]);

                if (layouts[i].getChildCount() > 1) {
                    layouts[i].getChildAt(1).setVisibility(View.VISIBLE);
                }
            }
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in_page);
            bottomContainer.startAnimation(animation);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When the bar is empty the new items go in at once. Otherwise a fade-out animation plays and
     * the new layouts go to its listener, so the swap waits on that animation instead of happening
     * here.
     */
    private void showBottom(LinearLayout[] layouts) {
        bottomContainer.setBackgroundColor(getBottomColor());
        bottomContainer.setVisibility(View.VISIBLE);
        if (bottomLayout.getChildCount() == 0) {
            showBottomLayouts(layouts);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out_alpha);
            animation.setAnimationListener(new ViewPageAnimationListener(this, layouts));
            bottomContainer.startAnimation(animation);
        }
    }

    /**
     * Builds a vertical icon-over-caption item. w5 is 5dp, so margins are 20dp left and right, 5dp
     * on top and 0 below. The icon is capped at 32dp square and the caption is 16sp in textColor.
     */
    public LinearLayout createIconItem(String title, int[] resources) {
        LinearLayout layoutItem = new LinearLayout(this);

        int w5 = (int) ViewUtils.dpToPx(this, 5);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(w5 * 4, w5, w5 * 4, 0);
        layoutItem.setLayoutParams(layoutParams);
        layoutItem.setOrientation(LinearLayout.VERTICAL);
        layoutItem.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imgItem = new ImageView(this);
        imgItem.setAdjustViewBounds(true);
        imgItem.setMaxWidth((int) ViewUtils.dpToPx(this, 32));
        imgItem.setMaxHeight((int) ViewUtils.dpToPx(this, 32));
        // resources[0] is read on a white background and resources[1] on any other, so the array
        // must hold the entry for the current background. An OutOfMemoryError while loading leaves
        // the icon empty instead of crashing.
        try {
            if (backgroundColor == Color.WHITE) {
                imgItem.setImageResource(resources[0]);
            } else {
                imgItem.setImageResource(resources[1]);
            }
        } catch (OutOfMemoryError e) {
        }
        imgItem.setLayoutParams(ViewUtils.linearParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView addText = new TextView(this);
        addText.setTextColor(textColor);
        addText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addText.setText(title);
        addText.setGravity(Gravity.CENTER);

        layoutItem.addView(imgItem, ViewUtils.linearParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layoutItem.addView(addText, ViewUtils.linearParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        return layoutItem;
    }

    protected void onViewAdded(View child) {

    }

    protected void addPage(String title, View view) {
        addPageWithOptions(title, view, "", false);
    }

    protected void addPageWithSuffix(String title, View view, String suffix) {
        addPageWithOptions(title, view, suffix, false);
    }

    /**
     * The suffix, when non-empty, is drawn at 24dip by a span from the end of the title to the end
     * of the text. For example, title "Apps" with suffix "(3)" spans characters 4 to 7. Clicks on
     * the title go to ViewPageNextClickListener.
     */
    protected void addPageWithOptions(String title, View view, String suffix, boolean hasTip) {

        pageViews.add(view);
        pageCount = pageViews.size();

        SpannableString builder = null;

        if (!TextUtils.isEmpty(suffix)) {
            int length = title.length();
            builder = new SpannableString(title + suffix);
            builder.setSpan(new AbsoluteSizeSpan(24, true), length, length
                    + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView titleTextView = new TextView(this);
        titleTextView.setSingleLine(true);
        // The id is the 1-based page count, so the first title gets id 1 and the third gets id 3.
        titleTextView.setId(pageCount);
        titleTextView.setMaxWidth(1000);
        if (builder != null) {
            titleTextView.setText(builder);
            titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            titleTextView.setText(title);
        }
        // setTextSize(float) uses sp, so this is 48sp. The 30px right padding separates
        // consecutive titles.
        titleTextView.setTextSize(48);
        titleTextView.setTextColor(textColor);
        titleTextView.setPadding(0, 0, 30, 0);

        titleTextView.setOnClickListener(new ViewPageNextClickListener(this));
        // With a tip, the title and a 10x10 red dot share a horizontal row. The dot's -28 left
        // margin pulls it back into the title's 30px right padding, and the 20 top margin lowers
        // it.
        if (!hasTip) {
            titleLayout.addView(titleTextView);
        } else {
            LinearLayout linearTitle = new LinearLayout(this);
            linearTitle.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = ViewUtils.linearParams(
                    10, 10);
            layoutParams.setMargins(-28, 20, 0, 0);
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(R.drawable.point_red);
            imgView.setLayoutParams(layoutParams);
            linearTitle.addView(titleTextView);
            linearTitle.addView(imgView);
            titleLayout.addView(linearTitle);
        }
    }

    /**
     * Called from onCreate after initViews and before the show step. A single added page gets the
     * plain container; any other count, including zero, gets the pager.
     */
    protected abstract void initContent();

    public void setBottomLayouts(LinearLayout[] layouts) {
        showBottom(layouts);
    }

    /**
     * Only 111 is accepted; any other id is ignored. Once set, a loading view goes into
     * titleRight, and every later onResume posts a 111 message after 2000 ms.
     */
    protected void setPendingRequest(int id) {
        if (id == 111) {
            this.pendingRequestCode = id;
            DownloadUtils.addLoadingView(ViewPageAct.this, titleRight, textColor);
        }
    }

    public ColorStateList getButtonTextColor() {
        // The colour pair flips with the background, so white and black are swapped between a
        // white background and any other.
        return backgroundColor == Color.WHITE ? ViewUtils.colorStateList(Color.WHITE, Color.BLACK) : ViewUtils.colorStateList(Color.BLACK, Color.WHITE);
    }

    public int getButtonBackground() {
        return backgroundColor == Color.WHITE ? R.drawable.black_button : R.drawable.white_button;
    }

    public int getEditBackground() {
        // This test is against BLACK, not WHITE, so any background other than black gets the black
        // edit drawable.
        return backgroundColor == Color.BLACK ? R.drawable.edit_text_bg_white : R.drawable.edit_text_bg_black;
    }

    public int getBottomColor() {
        // Dark grey on a black background and light grey on any other. getItemBgColor reuses this
        // value.
        return backgroundColor == Color.BLACK ? Color.parseColor("#313131") : Color.parseColor("#dddddd");
    }

    /** Pressed highlight of list rows: the accent blue. */
    public int getSelectorColor() {
        return Color.parseColor("#31b2e7");
    }

    /** Background of grid items, the same tone as the bottom bar. */
    public int getItemBgColor() {
        return getBottomColor();
    }

    /**
     * Used when exactly one page exists: that page fills the frame container, and the pager is
     * hidden and can no longer take focus. The only title is then widened to the screen width in
     * pixels.
     */
    protected void showSinglePage() {
        contentContainer.addView(pageViews.get(0), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.setVisibility(View.VISIBLE);

        viewPager.setVisibility(View.GONE);
        viewPager.setFocusable(false);
        viewPager.setFocusableInTouchMode(false);

        if (titleLayout.getChildCount() > 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            titleLayout.getChildAt(titleLayout.getChildCount() - 1).setLayoutParams(
                    new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Used for zero or several pages. The adapter receives the pageViews list, and the pager opens
     * at currentPage.
     */
    protected void showPager() {
        titleScrollView.setOnTouchListener(new ViewPageTouchListener(this));

        pageAdapter = new ViewPageAdapter(this, pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentPage);
        // stretch the last title to the screen width
        if (titleLayout.getChildCount() > 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            titleLayout.getChildAt(titleLayout.getChildCount() - 1).setLayoutParams(
                    new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
        // Titles before currentPage are hidden so the strip starts at the open page's title.
        // titleLayout must hold at least currentPage children or getChildAt returns null here.
        for (int i = 0; i < currentPage; i++) {
            titleLayout.getChildAt(i).setVisibility(View.GONE);
        }

        viewPager.setOnPageChangeListener(new ViewPageChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled stays the reply unless a subclass sets another result before finishing.
        setResult(Activity.RESULT_CANCELED);

        // Inflated with no parent and kept in rootView so initViews can paint its background.
        rootView = LayoutInflater.from(this).inflate(R.layout.act_view_page, null);

        setContentView(rootView);

        themeType = mDeskSet.getThemePaper();
        // Themes 1 and 2 both give white text on black and theme 0 gives black on white. Any other
        // value leaves both colours at their default 0.
        if (themeType == 1) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (themeType == 2) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (themeType == 0) {
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }

        settingValue = mDeskSet.getThemeColor();

        initViews();
        initContent();

        // A size of exactly 1 takes the plain container; 0 or more than 1 takes the pager.
        if (pageViews.size() == 1) {
            showSinglePage();
        } else {
            showPager();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(pendingRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first means repeated resumes leave only one delayed 111 message queued.
        handler.removeMessages(pendingRequestCode);

        if (pendingRequestCode == 111) {
            handler.sendEmptyMessageDelayed(111, 2000);
        }
    }
}
