/*
 * Abstract base for settings screens that page through views with a ViewPager under a MenuBar.
 * onCreate inflates act_set and wires the pager adapter, the page-change listener and the
 * menu-click listener, each given this activity. It calls the subclass's setupPages last.
 */
package com.lx.launcher.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.app.common.view.MenuBar;
import com.lx.launcher.view.PageSetListener;
import com.lx.launcher.views.SeekButton;

public abstract class PageSetAct extends NoSearchAct {
	
	MenuBar menuBar;
	protected TextView titleView;
	PageSetListener pageListener = new DefaultPageSetListener(this);
	
	private ViewPager pager;
	private PageSetAdapter pagerAdapter;
	
	protected abstract void setupPages();
	protected abstract void onSeekButtonChecked(SeekButton seek,  boolean isChecked);
	
	protected void setPage(int index) {
		// pager is only assigned in onCreate, so this needs onCreate to have run.
		pager.setCurrentItem(index);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set);
        
        titleView = (TextView)findViewById(R.id.title);
        menuBar = (MenuBar)findViewById(R.id.text_title);
        menuBar.setBackgroundResource(R.drawable.btn_menu_default2);
        menuBar.setDefaultView(0);
        
        pager = (ViewPager)findViewById(R.id.pageview);
        pagerAdapter = new PageSetAdapter(this,this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageSetPageChangeListener(this));
  
        menuBar.setOnItemClickListener(new PageSetItemClickListener(this));
        // Runs after the pager and menu bar are wired, so subclasses can use them here.
        setupPages();
    }
}
