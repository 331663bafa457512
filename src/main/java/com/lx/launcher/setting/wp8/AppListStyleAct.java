/*
 * Lets the user pick one of three app-list styles, stored in AppSetting as 0, 1 or 2. Each style
 * has a radio button and a preview image. Checking a radio or tapping its image both go through
 * onChecked, which leaves only that radio checked, and then save its index. The preview images and
 * the background follow the theme paper setting.
 */
package com.lx.launcher.setting.wp8;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lx.launcher.R;
import com.lx.launcher.cfg.AppSetting;

public class AppListStyleAct extends ViewPageAct implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private RadioButton radio1 = null;
	private RadioButton radio2 = null;
	private RadioButton radio3 = null;
	private ImageView radioImg1 = null;
	private ImageView radioImg2 = null;
	private ImageView radioImg3 = null;
	private AppSetting settings = null;
	private View mMainView = null;
	
	@Override
	protected void initData() {
		createView();
		addPage(getString(R.string.app_list_style), mMainView);
	}

	private void createView() {
		mMainView=LayoutInflater.from(this).inflate(R.layout.act_app_list_style_choose_wp8, null);
		settings = new AppSetting(this);
		initView();
		
	}
	

	private void initView() {
		radio1 = (RadioButton)mMainView.findViewById(R.id.radio1);
		radio2 = (RadioButton)mMainView.findViewById(R.id.radio2);
		radio3 = (RadioButton)mMainView.findViewById(R.id.radio3);
		
		radio1.setOnCheckedChangeListener(this);
		radio2.setOnCheckedChangeListener(this);
		radio3.setOnCheckedChangeListener(this);
		radio1.setTextColor(getSelectorTextColor());
		radio2.setTextColor(getSelectorTextColor());
		radio3.setTextColor(getSelectorTextColor());
		
		radioImg1 = (ImageView)mMainView.findViewById(R.id.radio_img_01);
		radioImg2 = (ImageView)mMainView.findViewById(R.id.radio_img_02);
		radioImg3 = (ImageView)mMainView.findViewById(R.id.radio_img_03);
		
		// A theme paper of zero loads the _w previews, and any other value loads the _b ones.
		if(settings.getThemePaper()==0){
			radioImg1.setImageResource(R.drawable.wp8_w);
			radioImg2.setImageResource(R.drawable.win8_w);
			radioImg3.setImageResource(R.drawable.android_w);
		}else{
			radioImg1.setImageResource(R.drawable.wp8_b);
			radioImg2.setImageResource(R.drawable.win8_b);
			radioImg3.setImageResource(R.drawable.android_b);
		}
		
		radioImg1.setBackgroundColor(Color.parseColor("#959595"));
		radioImg2.setBackgroundColor(Color.parseColor("#959595"));
		radioImg3.setBackgroundColor(Color.parseColor("#959595"));
		
		radioImg1.setOnClickListener(this);
		radioImg2.setOnClickListener(this);
		radioImg3.setOnClickListener(this);
		
		// Restores the saved index; a value outside 0 to 2 leaves all three radios unchecked.
		switch (settings.getThemeAppList()) {
		case 0:
			radio1.setChecked(true);
			break;
		case 1:
			radio2.setChecked(true);
			break;
		case 2:
			radio3.setChecked(true);
			break;
		default:
			break;
		}
		if(mDeskSet.getThemePaper()!=0){
        	mMainView.findViewById(R.id.linear_bg).setBackgroundColor(Color.parseColor("#000000"));
        }else{
        	mMainView.findViewById(R.id.linear_bg).setBackgroundColor(Color.parseColor("#ffffff"));
        }
	}

	/**
	 * Clears all three radios and then checks the given one, so no more than one stays checked.
	 */
	private void onChecked(RadioButton radio){
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio.setChecked(true);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events, including those raised when onChecked clears the other radios, are
		// ignored; only the newly checked radio saves its index.
		if(isChecked)
			switch (buttonView.getId()) {
			case R.id.radio1:
				onChecked(radio1);
				settings.setThemeAppList(0);
				break;
			case R.id.radio2:
				onChecked(radio2);
				settings.setThemeAppList(1);
				break;
			case R.id.radio3:
				onChecked(radio3);
				settings.setThemeAppList(2);
				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		// Tapping a preview image has the same effect as checking its radio: image 01 maps to
		// index 0, 02 to 1 and 03 to 2.
		switch (v.getId()) {
		case R.id.radio_img_01:
			onChecked(radio1);
			settings.setThemeAppList(0);
			break;
		case R.id.radio_img_02:
			onChecked(radio2);
			settings.setThemeAppList(1);
			break;
		case R.id.radio_img_03:
			onChecked(radio3);
			settings.setThemeAppList(2);
			break;
		default:
			break;
		}
	}
}
