/*
 * Single-choice settings screen for one of three options chosen by the page extra: 100 opening
 * mode, 200 screen-on mode, 300 screen-on duration. initContent runs initViews, which sets the
 * theme colours and builds the radio group for that page, then adds it as the only page. Checking
 * a button writes the matching mode value into the launching intent as item and sets RESULT_OK, so
 * the caller receives the last choice when this screen closes.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.R;

/**
 * 系统设置：打开方式与屏幕常亮相关选项
 * 
 */
public class SettingLightItemsAct extends ViewPageAct {
	private int themeMode = 0;
	private int selectedPage = -1;
	private int optionTextColor = Color.WHITE;
	private View titleView = null;
	private String sectionName = null;
	private String pageTitle = null;
	private LinearLayout contentLayout = null;
	/**
	 * Value returned for each option position; the button at index i returns the value at index i.
	 */
	int[] modeValues = new int[] { 0, 1, 2, 3, 4 };

	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 按钮 id 为页面编号加选项下标
			int index = checkedId - selectedPage;
			// Example: on page 200 the third button has id 202, giving index 2 and item 2; ids
			// outside the group's range are ignored.
			if (index < 0 || index >= modeValues.length)
				return;
			// The launching intent is reused as the result data, so its other extras go back to
			// the caller too.
			Intent data = getIntent();
			data.putExtra("item", modeValues[index]);
			setResult(RESULT_OK, data);
		}

	};
	
	
	 /**
	  * Button ids are requestCode + i. optionTextColor must already be set for the theme, because it is
	  * read here for the unchecked colour.
	  */
	 private RadioGroup createRadioGroup(int requestCode,String[] settingOption, int checkIndex){
		 RadioGroup radioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			radioGroup.setLayoutParams(params);
			for (int i = 0; i < settingOption.length; i++) {
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						this).inflate(
						R.layout.layout_set_item_radiobutton_wp8, null);
				radioButton.setLayoutParams(params);
				radioButton.setText(settingOption[i]);
				radioButton.setId(requestCode + i);
				radioButton.setTextSize(26);

				if (i == checkIndex) {
					radioButton.setChecked(true);
				}
				// Checked, enabled buttons use a fixed accent colour; other enabled buttons use
				// optionTextColor.
				ColorStateList colors = new ColorStateList(new int[][] {
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_checked },
						new int[] { android.R.attr.state_enabled } },
						new int[] { Color.parseColor("#31b2e7"), optionTextColor });
				radioButton.setTextColor(colors);
				radioGroup.addView(radioButton);
			}
			radioGroup.setOnCheckedChangeListener(checkListener);
			return radioGroup;
	 }
	private void initViews() {
		titleView = LayoutInflater.from(this).inflate(
				R.layout.layout_set_item_title_wp8, null);
		contentLayout = (LinearLayout) titleView
				.findViewById(R.id.set_item_title_root);
		themeMode = settings.getThemeMode();
			if (themeMode != 0) {
				titleView.findViewById(R.id.scroll_view).setBackgroundColor(
						Color.BLACK);
				optionTextColor = Color.WHITE;
			} else {
				titleView.findViewById(R.id.scroll_view).setBackgroundColor(
						Color.WHITE);
				optionTextColor = Color.BLACK;
			}
		
		// Any page other than 100, 200 or 300 shows a toast and finishes the screen.
		selectedPage = getIntent().getIntExtra("page", -1);
		switch (selectedPage) {
		case 100:
			setupOpenModePage();
			break;
		case 200:
			setupLightModePage();
			break;
		case 300:
			setupLightLongPage();
			break;
		default:
			Toast.makeText(this, "该页面不存在", 300).show();
			finish();
			break;
		}
	}

	/**
	 * 设置打开方式页面
	 */
	private void setupOpenModePage() {
		pageTitle = getString(R.string.cell_settings);
		sectionName = getString(R.string.opening_mode);
		int item = getIntent().getIntExtra("item", 0);
		String[] openModeArray = getResources().getStringArray(R.array.fl_open_mode);
		// Checks the button whose mode value equals the passed item; an item outside 0 to 4 leaves
		// the first button checked.
		int checked = 0;
		for (int i = 0; i < modeValues.length; i++) {
			if (modeValues[i] == item) {
				checked = i;
			}
		}
		contentLayout.addView(createRadioGroup(100,openModeArray, checked));
	}

	/**
	 * 设置屏幕常亮页面
	 */
	private void setupLightModePage() {
		pageTitle = getString(R.string.cell_settings);
		sectionName = getString(R.string.light_mode);
		int item = getIntent().getIntExtra("item", 0);
		String[] lightModeArray = getResources().getStringArray(R.array.fl_light_mode);
		int checked = 0;
		for (int i = 0; i < modeValues.length; i++) {
			if (modeValues[i] == item) {
				checked = i;
			}
		}
		// The screen-on mode page also shows a remark below the options.
		contentLayout.addView(createRadioGroup(200,lightModeArray, checked));
		TextView remark = (TextView) this.titleView
				.findViewById(R.id.set_item_title_remark);
		remark.setText(R.string.light_remark);
		remark.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置常亮时长页面
	 */
	private void setupLightLongPage() {
		pageTitle = getString(R.string.cell_settings);
		sectionName = getString(R.string.light_long);
		int item = getIntent().getIntExtra("item", 0);
		String[] lightLongArray = getResources().getStringArray(R.array.fl_light_long);
		int checked = 0;
		for (int i = 0; i < modeValues.length; i++) {
			if (modeValues[i] == item) {
				checked = i;
			}
		}
		contentLayout.addView(createRadioGroup(300,lightLongArray, checked));
	}


	@Override
	protected void initContent() {
		// initViews must run first, because it sets pageTitle and sectionName used below.
		initViews();
		titleBar.setText(pageTitle);
		addPage(sectionName, titleView);
	}

}
