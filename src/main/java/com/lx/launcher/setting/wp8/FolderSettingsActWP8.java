/*
 * Hosts a single FolderEditView page for the folder cell carried by the launching intent,
 * finishing when the intent holds no cell. The view receives onResume, every activity result and
 * back presses. Back sets RESULT_CANCELED unless the view reports it handled the key.
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.bean.FolderCell;
import com.lx.launcher.bean.ItemCell;
import com.lx.launcher.setting.wp8.view.FolderEditView;

/**
 * 
 * Summary：
 *     The view for  folder configuration 
 *
 */

public class FolderSettingsActWP8 extends ViewPageAct {
	
	private FolderCell mCellInfo;
	private FolderEditView mFolderEditView;
	public static final String EXTRAL_PAGE = "extral_page";
	
	@Override
	protected void initData() {
		// The intent's cell is cast to FolderCell, so the caller must send a folder cell.
		mCellInfo = (FolderCell) ItemCell.getFromIntent(getIntent());
		if(mCellInfo == null){
			finish();
		}else{
			mFolderEditView = new FolderEditView(this, mCellInfo);
			addPage(getString(R.string.folder_setting), mFolderEditView.getView());
		}
	}
	
	protected void onResume() {		
		super.onResume();
		mFolderEditView.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, is forwarded to the view after the base class has seen
		// it.
		mFolderEditView.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!mFolderEditView.onBack()){
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
