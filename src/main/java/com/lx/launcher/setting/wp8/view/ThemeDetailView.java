/*
 * Shows a theme's details inside a ThemeDetailAct. The constructor inflates the layout and colors
 * it from the activity's title and secondary background colors. onViewMovingFront fills the text
 * fields from the activity's base info array when the page comes forward. The button serves as a
 * designer label and, for local themes, as a share button.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.ThemeDetailAct;

public class ThemeDetailView implements SettingView{

	private final ThemeDetailAct mAct;
	private View mMainView;
	private TextView mSizeTv,mVersionTv,mModelTv,mTimeTv,mLoadTv;
	private Button mShareBtn;
	private boolean isOnline,isLoaded;
	
	public ThemeDetailView(ThemeDetailAct act,boolean isOnline){
		super();
		mAct=act;
		this.isOnline=isOnline;
		mMainView=LayoutInflater.from(act).inflate(R.layout.layout_them_detail, null);
		mSizeTv=(TextView) mMainView.findViewById(R.id.size);
		mVersionTv=(TextView) mMainView.findViewById(R.id.version);
		mModelTv=(TextView) mMainView.findViewById(R.id.model);
		mTimeTv=(TextView) mMainView.findViewById(R.id.time);
		mLoadTv=(TextView) mMainView.findViewById(R.id.loadtime);
		mShareBtn=(Button) mMainView.findViewById(R.id.btn1);
		
		View detailRoot=mMainView.findViewById(R.id.layout_theme_detail);
		int color=mAct.mTitleColorValue;
		mSizeTv.setTextColor(color);
		mVersionTv.setTextColor(color);
		mModelTv.setTextColor(color);
		mTimeTv.setTextColor(color);
		mLoadTv.setTextColor(color);
		mShareBtn.setTextColor(color);
		detailRoot.setBackgroundColor(mAct.getSecondBgColor());
		// Online themes get a bare button used only as a label; local themes wire the button to
		// shareTheme but leave it invisible.
		if(isOnline){
			mShareBtn.setBackgroundResource(0);
		}else {
			mShareBtn.setVisibility(View.INVISIBLE);
			mShareBtn.setBackgroundResource(mAct.getSelectorButton());
			mShareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mAct.shareTheme();
					
				}
			});
		}
		
	}
	

	@Override
	public void onResume() {
		
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}

	@Override
	public void onViewMovingFront() {
		if(!isLoaded){
			// Entries 0 to 3 are read as size, version, model and time, so the array needs at
			// least four; a fifth is formatted as the designer onto the button.
			String[] info=mAct.getBaseInfos();
			if(info!=null){
				mSizeTv.setText(String.format(mAct.getString(R.string.theme_dt_size), info[0]));
				mVersionTv.setText(String.format(mAct.getString(R.string.theme_dt_version), info[1]));
				mModelTv.setText(String.format(mAct.getString(R.string.theme_dt_model), info[2]));
				mTimeTv.setText(String.format(mAct.getString(R.string.theme_dt_time), info[3]));
				if(info.length>4){
					mShareBtn.setText(String.format(mAct.getString(R.string.theme_dt_designer), info[4]));
				}else if(isOnline){
					mShareBtn.setText("");
				}
			}
		}
	}

}
