/*
 * Search settings screen with an on/off switch whose state goes back to the caller as item. On
 * launch it takes item from the intent or, when that is -1, from the stored item's value, and sets
 * the switch and label to match; the switch listener then keeps searchState and the label in step.
 * Pressing back writes searchState into the launching intent and sets RESULT_OK before the normal
 * back handling.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.common.util.ColorParser;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.setting.view.OnTouchOverListener;
import com.lx.launcher.views.SeekButton;

/**
 * 系统设置，搜索设置
 * 
 * 
 */
public class SettingSearchItemsAct extends ViewPageAct {
	

	private int page = -1;
	private int themeMode = 0;
	private View titleView = null;
	private LinearLayout contentLayout = null;

	private View contentView;
	private String sectionName = null;
	private String pageTitle = null;
	
	private SeekButton seekButton;
	
	TextView modeText;
	private Button clearButton ;
	
	/**
	 * Switching on sets searchState to 1 with the open label; switching off sets 0 with the close
	 * label.
	 */
	private OnTouchOverListener seekListener = new OnTouchOverListener() {
		@Override
		public void onSwitched(boolean on) {
			if (on) {
				searchState =1;
				modeText.setText(R.string.open);
			}else{
				searchState=0;
				modeText.setText(R.string.close);
			}
		}
	};
	
	/**
	 * Value returned on back: 1 for on, 0 for off, or whatever the intent or stored item gave if
	 * the switch was never touched.
	 */
	int searchState;
	private View.OnClickListener clearClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 Toast.makeText(SettingSearchItemsAct.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
		}
	};
	private void initViews() {
		titleView = LayoutInflater.from(this).inflate(
				R.layout.layout_set_item_title_wp8, null);
		contentLayout = (LinearLayout) titleView
				.findViewById(R.id.set_item_title_root);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_search_setting_wp8, null);
		modeText= (TextView) contentView.findViewById(R.id.tv_mode_text);
		seekButton=(SeekButton) contentView.findViewById(R.id.btn_mode_seekbutton);
		clearButton=(Button) contentView.findViewById(R.id.btn_clear);
		
		// Theme mode 0 gets a white scroll background and any other mode black, each with its own
		// switch colour code.
		themeMode = settings.getThemeMode();
			if (themeMode != 0) {
				titleView.findViewById(R.id.scroll_view).setBackgroundColor(
						Color.BLACK);
				seekButton.setThemeColor(20);
				
			} else {
				titleView.findViewById(R.id.scroll_view).setBackgroundColor(
						Color.WHITE);
				seekButton.setThemeColor(10);
			}

		// Only page 100 exists; any other value shows a toast and finishes.
		page = getIntent().getIntExtra("page", -1);
		switch (page) {
		case 100:
			setupSearchPage();
			break;

		default:
			Toast.makeText(this, "该页面不存在", 500).show();
			finish();
			break;
		}
	}
	
	private void setupSearchPage(){

		// A missing item (-1) falls back to the stored item, whose value is parsed with a default
		// of 1; if that item is not an AppCell, searchState stays -1 and the switch shows off.
		searchState = getIntent().getIntExtra("item", -1);
		if(searchState==-1){
			ItemInfo item = AnallApp.getInstance().getItemStore().getItem(229504);
			if (item instanceof AppCell) {
				searchState=ColorParser.parseInt(item.value, 1);
			}
		}
		((TextView) contentView.findViewById(R.id.tv_mode_text)).setTextColor(
				getButtonTextColor());
		seekButton.setFitColor(settings.getFitColor());
		
		seekButton.setOnTouchOverListener(seekListener);
		
		clearButton.setTextColor(getButtonTextColor());
		clearButton.setBackgroundResource(getButtonBackground());
		
		clearButton.setOnClickListener(clearClickListener);
		
		pageTitle = getString(R.string.search_text);
		sectionName = getString(R.string.search_set);
		// Only state 1 shows the switch on; 0 and -1 both show it off.
		if(searchState==1){
			seekButton.setState(true);
			modeText.setText(R.string.open);
		}else{
			seekButton.setState(false);
			modeText.setText(R.string.close);
		}
		contentLayout.addView(contentView);
	
	}
	@Override
	protected void initContent() {
		// initViews sets pageTitle and sectionName, so it must run before they are used.
		initViews();
		titleBar.setText(pageTitle);
		addPage(sectionName, titleView);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets a result, so leaving by any other route leaves the result unset.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent data=getIntent();
			data.putExtra("item", searchState);
			setResult(RESULT_OK,data);
		}
		return super.onKeyDown(keyCode, event);
	}
}
