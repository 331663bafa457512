/*
 * Lists the installed apps, sorted by AppAdapter.AppCharComparator, for the caller to pick from,
 * configured by the intent extras below. In single-choice mode a tap returns the app's component
 * under "extral_info". With the shortcut option, the first row instead starts a two-step shortcut
 * pick, and its final intent is returned. In batch-add mode a back press returns the adapter's
 * selected records under "return-data".
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnotor.app.bean.AppInfo;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.adapter.AppAdapter;
import com.lx.launcher.setting.adapter.ChooseAppAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class AppPickAct extends ViewPageAct {

	public final static String EXTRAL_TEXT = "extral_text";
	public final static String EXTRAL_MUTI = "extral_muti";
	public final static String EXTRAL_BATCH_ADD = "extral_batch_add";
	public final static String EXTRAL_SHORT_CUT = "extral_short_cut";
	/**
	 * These are read from the intent in createView; when mMutiChoose is set, a single tap returns
	 * no result.
	 */
	private boolean mMutiChoose = false,mBatchAdd = false;
	private ChooseAppAdapter mAdapter;
	private int isShowShortCut = 0;

	@Override
	protected void initData() {
		String title = getIntent().getStringExtra(EXTRAL_TEXT);
		mTitleBar.setText(title);
		mTitleLinearLayout.setVisibility(View.GONE);
		addPage(title, createView());
	}

	private View createView() {
		if(mDeskSet.getThemePaper()!=0)
			setTheme(R.style.Theme_Black);
		View mMainView = LayoutInflater.from(this).inflate(
				R.layout.act_pick_app_wp8, null);
		mMutiChoose = getIntent().getBooleanExtra(EXTRAL_MUTI, false);
		mBatchAdd = getIntent().getBooleanExtra(
				EXTRAL_BATCH_ADD, false);
		isShowShortCut= getIntent().getIntExtra(EXTRAL_SHORT_CUT, 0);
		ListView listView = (ListView) mMainView.findViewById(R.id.list);
		if(mDeskSet.getThemePaper()!=0)
			listView.setCacheColorHint(0xFF000000);
		else
			listView.setCacheColorHint(0xFFFFFFFF);
		// Sorting a clone leaves the application model's own list in its original order.
		ArrayList<AppInfo> list = (ArrayList<AppInfo>) ((AnallApp) getApplication())
				.getModel().getAppList().data.clone();
		Collections.sort(list, new AppAdapter.AppCharComparator());
		mAdapter = new ChooseAppAdapter(this, list, mMutiChoose,mBatchAdd,isShowShortCut);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (!mMutiChoose) {
					// Row 0 is the shortcut entry only when the shortcut extra is positive; for
					// example, with 1, pos 0 starts a shortcut pick and pos 3 returns the app at
					// row 3.
					if(isShowShortCut<=0||pos!=0){
						AppInfo info = (AppInfo) parent.getItemAtPosition(pos);
						Intent it = getIntent();
						it.putExtra("extral_info", info.intent.getComponent());
						setResult(RESULT_OK, it);
						finish();
					}else{
						pickShortcut();
					}
				}
			}
		});
		if(mDeskSet.getThemePaper()!=0){
        	mMainView.findViewById(R.id.linear_bg).setBackgroundColor(Color.parseColor("#000000"));
        }else{
        	mMainView.findViewById(R.id.linear_bg).setBackgroundColor(Color.parseColor("#ffffff"));
        }
		
		return mMainView;
	}
	private void pickShortcut() {
		// Request 6 asks the system chooser for an activity that handles ACTION_CREATE_SHORTCUT.
		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		Intent shortActivityIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		pickIntent.putExtra(Intent.EXTRA_INTENT, shortActivityIntent);
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
		startActivityForResult(pickIntent, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent chosen under request 6 is started as request 7. The RESULT_OK data from
		// request 7, marked with the shortcut extra, becomes this screen's result. Cancels and
		// null data go to the base class.
		if (requestCode == 6 && resultCode == RESULT_OK&&data!=null) {
			startActivityForResult(data, 7);
		}else if(requestCode==7&&resultCode==RESULT_OK&&data!=null) {
			data.putExtra(EXTRAL_SHORT_CUT, true);
			setResult(RESULT_OK,data);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.clear();
		mAdapter=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// In batch mode, back counts as confirming and returns RESULT_OK with the selected
			// records; in other modes it cancels.
			if (mBatchAdd) {
				String[] result=mAdapter.getSelectRecoder();
				Intent intent=getIntent();
				intent.putExtra("return-data", result);
				setResult(RESULT_OK,intent);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
