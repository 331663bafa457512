/*
 * Shows an options page for a widget cell passed in the launching intent, with a WidgetSettingView
 * as the single page, and finishes at once when the intent carries no cell. Resume calls and
 * successful activity results are forwarded to that view, and a back press reports
 * RESULT_CANCELED.
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.bean.AppWidgetCell;
import com.lx.launcher.bean.ItemCell;
import com.lx.launcher.setting.wp8.view.WidgetSettingView;

public class AddWidgetAct extends ViewPageAct {
	private WidgetSettingView mWidgetSettingView = null;
	private AppWidgetCell mCellInfo;
	@Override
	protected void initData() {
		mCellInfo = (AppWidgetCell)ItemCell.getFromIntent(getIntent());
		if(mCellInfo == null) {
			finish();
		} else {
			mWidgetSettingView = new WidgetSettingView(this, mCellInfo);
			addPage(getString(R.string.cell_option), mWidgetSettingView.getView());
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWidgetSettingView.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results reach the setting view; any other result code goes to the base
		// class.
		if(resultCode != RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else {
			mWidgetSettingView.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
