/*
 * Lets the user edit one launcher cell by hosting a setting view chosen from the cell's class.
 * onCreate resolves the cell from the intent, then from the model by a positive cellType extra,
 * then from saved state, which wins whenever present. With no cell the activity finishes. The
 * chosen SettingView then receives onResume, OK activity results and back presses, and the cell
 * saves its own state into the bundle.
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.bean.AppWidgetCell;
import com.lx.launcher.bean.CellFactory;
import com.lx.launcher.bean.ItemCell;
import com.lx.launcher.bean.LightCell;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.view.LightSettingView;
import com.lx.launcher.setting.wp8.view.SpecialSettingView;
import com.lx.launcher.setting.wp8.view.TileSettingView;
import com.lx.launcher.setting.wp8.view.WidgetSettingView;

public class EditCellAct extends ViewPageAct {

	private ItemCell mItemCell;
	private AppCell mCellInfo;             //add for tile
	private AppWidgetCell mWidgetCellInfo; //add for widget
	
	private SettingView mSettingView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		mTitleBar.setText(getString(R.string.facade_settings));
		mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop(),
				mTitleBar.getPaddingRight(), 40);
		mTitleLinearLayout.setVisibility(View.GONE);

		Intent intent = getIntent();
		mItemCell = ItemCell.getFromIntent(intent);
		
		// fall back to looking the cell up by its type
		if(mItemCell == null){
			 int icellType = intent.getIntExtra("cellType", 0);
			 if(icellType > 0){
				 mItemCell = AnallApp.getContext().getModel().getItemCell(icellType); 
			 }
		}

		// Saved state overrides the intent: the cell is rebuilt from its stored type and then
		// restores its own fields, so an edit in progress survives recreation.
		if(savedInstanceState != null &&
				savedInstanceState.containsKey("cell_cellType")){
			mItemCell = CellFactory.getInstance().
					createCellBean(savedInstanceState.getInt("cell_cellType"));
			mItemCell.onRestoreState(savedInstanceState);
		}
		
		if(mItemCell == null){
			finish();
		}else{
			// The checks run in this order and the first match picks the view; any other cell
			// class gets SpecialSettingView.
			if(mItemCell instanceof LightCell){ //handle LIGTH_TYPE
				mSettingView = new LightSettingView(this, (LightCell) mItemCell);
			} else if (mItemCell instanceof AppCell){
				mCellInfo = (AppCell) mItemCell;
				mSettingView = new TileSettingView(this, mCellInfo);
			} else if(mItemCell instanceof AppWidgetCell) {
				mWidgetCellInfo = (AppWidgetCell) mItemCell;
				mSettingView = new WidgetSettingView(this, mWidgetCellInfo);
			} else {
				mSettingView = new SpecialSettingView(this, mItemCell);
			}
			addPage(getString(R.string.facade_settings), mSettingView.getView());
			initSingleView();
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mItemCell != null){
			mItemCell.onSaveState(outState);
		}
	}
	
	@Override
	protected void initData() {		
		// set up in onCreate
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		mSettingView.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reaches the setting view; every other result goes to the base class
		// alone.
		if(resultCode == RESULT_OK){
			mSettingView.onActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// onBack returning true means the view dealt with the key, so no cancel result is set;
			// super still receives the key either way.
			if(!mSettingView.onBack()){
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
