/*
 * Lets the user set how an app appears as a cell on a launcher screen before it is added. onCreate
 * fills a ScreenData from the passed AppInfo, initData builds the page, and setItemText shows the
 * current name, size, icon source and cell type while resetting out-of-range values. Each row
 * opens CellStyleSettingItemAct with the ScreenData and a style code. The edited ScreenData that
 * comes back replaces the local one and the labels are redrawn. The OK row hands the result to
 * Controller to be added and closes.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.util.ToolClass;

public class CellStyleSettingAct extends ViewPageAct implements View.OnClickListener{

	private ScreenData mScreenData;
	private AppInfo mApp;
	private View mainView;

	private TextView mAppName, mAppSize, mIconFrom, mCellType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requires an "AppInfo" extra; "ScreenData" is optional, and without it a new one is made
		// for the current screen id.
		Intent in = this.getIntent();
		mApp = (AppInfo) in.getSerializableExtra("AppInfo");
		mScreenData = (ScreenData) in.getSerializableExtra("ScreenData");
		if (mScreenData == null) {
			mScreenData = new ScreenData(ToolClass.getInstance().getScreenID());
		}

		// Copies the app's activity, package and name onto the ScreenData, replacing any values it
		// carried, before super.onCreate runs.
		mScreenData.setmActivityName(mApp.getActName());
		mScreenData.setmPackageName(mApp.getPackageName());

		mScreenData.setmCellName(mApp.getAppName());
		mScreenData.setmAppName(mApp.getAppName());

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		// Inflates the settings page and adds it to viewlist, with a title view placed in the
		// title bar.
		mainView = LayoutInflater.from(CellStyleSettingAct.this).inflate(
				R.layout.act_cell_style, null);
		findView();
		viewlist.add(mainView);

		TextView title = new TextView(this);
		title.setText(getResources().getString(
				R.string.cell_option));
		title.setTextSize(48);
		title.setTextColor(mTitleColorValue);
		title.setPadding(0, 0, 30, 0);

		mTitleLinearLayout.addView(title);

	}

	/**
	 * Wires all six rows to onClick, fills the labels, and tints the titles and divider lines with
	 * the colors held by the superclass.
	 */
	private void findView() {

		LinearLayout row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_title);
		row.setOnClickListener(this);
		row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_size);
		row.setOnClickListener(this);
		row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_icon);
		row.setOnClickListener(this);
		row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_cell_style);
		row.setOnClickListener(this);
		row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_color);
		row.setOnClickListener(this);
		row = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_ok);
		row.setOnClickListener(this);

		mAppName = (TextView) mainView.findViewById(R.id.cell_style_title_name);
		mAppSize = (TextView) mainView.findViewById(R.id.cell_style_size);
		mIconFrom = (TextView) mainView.findViewById(R.id.cell_style_icon_name);
		mCellType = (TextView) mainView.findViewById(R.id.cell_style_layout_cell_style_text);
		setItemText();

		((TextView) mainView.findViewById(R.id.cell_style_title_01)).setTextColor(mTitleColorValue);
		((TextView) mainView.findViewById(R.id.cell_style_title_02)).setTextColor(mTitleColorValue);
		((TextView) mainView.findViewById(R.id.cell_style_title_03)).setTextColor(mTitleColorValue);
		((TextView) mainView.findViewById(R.id.cell_style_title_04)).setTextColor(mTitleColorValue);
		((TextView) mainView.findViewById(R.id.cell_style_title_05)).setTextColor(mTitleColorValue);
		((TextView) mainView.findViewById(R.id.cell_style_title_06)).setTextColor(mTitleColorValue);

		 mainView.findViewById(R.id.cell_style_line_01).setBackgroundColor(mThemeColorValue);
		 mainView.findViewById(R.id.cell_style_line_02).setBackgroundColor(mThemeColorValue);
		 mainView.findViewById(R.id.cell_style_line_03).setBackgroundColor(mThemeColorValue);
		 mainView.findViewById(R.id.cell_style_line_04).setBackgroundColor(mThemeColorValue);
		 mainView.findViewById(R.id.cell_style_line_05).setBackgroundColor(mThemeColorValue);
		 mainView.findViewById(R.id.cell_style_line_06).setBackgroundColor(mThemeColorValue);
	}

	private void setItemText() {
		String name;
		// Falls back to the app name when no cell name is set, and writes the chosen name back at
		// the end.
		if (mScreenData.getmCellName() == null) {
			name = mApp.getAppName();
		}else{
			name = mScreenData.getmCellName();
		}
		String size = " " + getString(R.string.cell);
		// Codes 1 to 4 are widths 1 to 4 one row high, and 5 to 8 are the same widths two rows
		// high. For example, 6 gives "2*2", then a space and the cell string. Any other code shows
		// 1*1 and is stored as 1.
		switch (mScreenData.getmCellSize()) {
			case 1:
				size = "1*1" + size;
				break;
			case 2:
				size = "2*1" + size;
				break;
			case 3:
				size = "3*1" + size;
				break;
			case 4:
				size = "4*1" + size;
				break;
			case 5:
				size = "1*2" + size;
				break;
			case 6:
				size = "2*2" + size;
				break;
			case 7:
				size = "3*2" + size;
				break;
			case 8:
				size = "4*2" + size;
				break;
			default:
				size = "1*1" + size;
				mScreenData.setmCellSize(1);
				break;
		}
		String iconFrom = "";
		switch (mScreenData.getmIconFrom()) {
			case 0:
				iconFrom = getString(R.string.icon_from_0);
				// Source 0 copies the app's own icon bytes into the ScreenData; sources 1 and 2
				// only set the label, and other values leave the label empty.
				mScreenData.setmIconBitmap(mApp.getAppIconByte());
				break;
			case 1:
				iconFrom = getString(R.string.icon_from_1);
				break;
			case 2:
				iconFrom = getString(R.string.icon_from_2);
				break;
			default:
				break;
		}
		// Cell types 1 and 2 are shown as they are; any other value is reset to 1.
		if (mScreenData.getmCellType() == 1) {
			mCellType.setText(getResources().getString(R.string.icon_and_text));
		}else if(mScreenData.getmCellType() == 2){
			mCellType.setText(getResources().getString(R.string.bg_and_text));
		}else{
			mScreenData.setmCellType(1);
			mCellType.setText(getResources().getString(R.string.icon_and_text));
		}

		mAppName.setText(name);
		mAppSize.setText(size);
		mIconFrom.setText(iconFrom);
		
		mScreenData.setmCellName(name);
	}

	@Override
	public void onClick(View view) {
		// The "style" extra and request code are the same for each row: title 0, size 1, cell
		// style 2, icon 3, color 4.
		Intent in = new Intent(CellStyleSettingAct.this, CellStyleSettingItemAct.class);
		in.putExtra("ScreenData", mScreenData);
		in.putExtra("AppInfo", mApp);
		switch (view.getId()) {
			case R.id.cell_style_layout_title:
				in.putExtra("style", 0);
				startActivityForResult(in, 0);
				break;
			case R.id.cell_style_layout_size:
				in.putExtra("style", 1);
				startActivityForResult(in, 1);
				break;
			case R.id.cell_style_layout_cell_style:
				in.putExtra("style", 2);
				startActivityForResult(in, 2);
				break;
			case R.id.cell_style_layout_icon:
				in.putExtra("style", 3);
				startActivityForResult(in, 3);
				break;
			case R.id.cell_style_layout_color:
				in.putExtra("style", 4);
				startActivityForResult(in, 4);
				break;
			case R.id.cell_style_layout_ok:
				// Passes the ScreenData to Controller to be placed at the screen bottom, then
				// closes without setting a result.
				Controller.getInstance().addViewInScreenBottom(mScreenData);
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the returned ScreenData whatever the request or result code, then redraws the
		// labels from it.
		mScreenData = (ScreenData) data.getSerializableExtra("ScreenData");
		setItemText();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
