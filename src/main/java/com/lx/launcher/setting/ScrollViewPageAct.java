/*
 * Abstract base activity for full-screen paged screens with a scrolling title strip, a background
 * strip and a bottom button bar. onCreate picks text and background colours from the stored theme,
 * binds the layout's views, and lets the subclass fill pageViews in setupContent. It then builds
 * the pager over those pages, so subclasses must add their pages before initPager runs. Touch,
 * click and page-change handling goes to listener classes given this activity.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.view.TitleLinearLayout;
import com.lx.launcher.view.UnHorizontalScrollView;

import java.util.ArrayList;

public abstract class ScrollViewPageAct extends Activity {

    protected UnHorizontalScrollView titleScroll;
    protected UnHorizontalScrollView backgroundScroll;
    protected ViewPager viewPager;
    protected TitleLinearLayout titleLayout;
    protected View backgroundView;
    protected View rootView;
    protected ScrollPageAdapter pageAdapter;
    protected LinearLayout bottomView;
    protected LinearLayout bottomBtnLayout;
    
    public int style;
    public int textColor;
    public int backgroundColor;
    public int startPosition;
    
    int screenWidth;
    boolean initialized = false;
    protected int pageLimit = 4;
    private TextView titleText;
    
    /**
     * One listener shared by the show-content button and its container.
     */
    private View.OnClickListener clickListener = new ScrollPageListener(this);
    protected ArrayList<View> pageViews = new ArrayList<View>();
    
    /**
     * Reads backgroundColor and textColor, so onCreate calls it only after choosing them.
     */
    private void initViews() {
        
        // Init views;
        titleScroll = (UnHorizontalScrollView)findViewById(R.id.viewpage_layout_title);
        backgroundScroll = (UnHorizontalScrollView)findViewById(R.id.viewpage_layout_background);
        viewPager = (ViewPager)findViewById(R.id.viewpage_viewpager);
        titleLayout = (TitleLinearLayout)findViewById(R.id.viewpage_linearlayout_title);
        backgroundView = findViewById(R.id.viewpage_layout_background_view);
        bottomView = (LinearLayout) findViewById(R.id.viewpage_bottom_view);
        bottomBtnLayout = (LinearLayout) findViewById(R.id.bottom_btn_linear);
        bottomView.setBackgroundColor(getThemeColor());
        

        Button showContentBtn = (Button) findViewById(R.id.show_content_btn);
        // A white background hides the background strip and paints the main layout white; other
        // backgrounds keep the strip.
        if(backgroundColor == Color.WHITE) {
            showContentBtn.setBackgroundResource(R.drawable.more_btn_b);
            findViewById(R.id.viewpage_main_layout).setBackgroundColor(Color.WHITE);
            backgroundScroll.setVisibility(View.GONE);
        } else {
            showContentBtn.setBackgroundResource(R.drawable.more_btn_w);
        }
        backgroundView.setBackgroundResource(R.drawable.back_pic);
        //set listener
        
        showContentBtn.setOnClickListener(clickListener);
        findViewById(R.id.show_content_linear).setOnClickListener(clickListener);
        titleText = new TextView(this);
        titleText.setTextSize(18);
        titleText.setTextColor(textColor);
		  
        titleLayout.addView(titleText);
		  if (titleLayout.getChildCount() > 0) {
	          int size = getResources().getDisplayMetrics().widthPixels;
				 // The title text is the last child; its width becomes the screen width and its
				 // height -2, which is WRAP_CONTENT.
				 titleLayout.getChildAt(titleLayout.getChildCount() - 1)
				 .setLayoutParams(new LinearLayout.LayoutParams(
						 size, -2));
			 }
    }
    
    
    public int getThemeColor() {
        // A black background gets a dark grey bar; every other value gets a light grey one.
        if(backgroundColor == Color.BLACK) {
            return Color.parseColor("#313131");
        } else {
            return Color.parseColor("#dddddd");
        }
    }

    protected abstract void setupContent();

    protected abstract void onItemClick(View v);

    protected abstract void onViewClick(View v);

    protected void initPager() {
        titleScroll.setOnTouchListener(new ScrollTouchListener(this));
        // At least 1, so an empty page list does not divide by zero below.
        int count = Math.max(pageViews.size(), 1);
        // Largest multiple of the page count not above 500
        startPosition = count * (500 / count);
        // With 3 pages, 500 / 3 is 166 in integer division, so startPosition is 498; with one page
        // it is 500.
        pageAdapter = new ScrollPageAdapter(this, pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnTouchListener(new PagerTouchListener(this));
        viewPager.setOnPageChangeListener(new ScrollPageChangeListener(this));
    }


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			// The window feature is requested before setContentView, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(this);
	        rootView = inflater.inflate(R.layout.act_scroll_view_page, null);
	        setContentView(rootView);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			AdCache ad = new AdCache(this);
	        int theme = ad.getTheme();
			// Themes 1 and 2 both give white on black, and 0 gives black on white. Any other value
			// leaves both colours at 0.
			if (theme == 1) {
				textColor = Color.WHITE;
				backgroundColor = Color.BLACK;
			} else if (theme == 2) {
				textColor = Color.WHITE;
				backgroundColor = Color.BLACK;
			} else {
				if (theme == 0) {
					textColor = Color.BLACK;
					backgroundColor = Color.WHITE;
				}
			}
			style = ad.getStyle();
			// Order matters: initViews reads the colours, and initPager sizes the adapter from the
			// pageViews that setupContent fills.
			initViews();
			setupContent();
			initPager();
		}

    int selectedIndex = -1;


}
