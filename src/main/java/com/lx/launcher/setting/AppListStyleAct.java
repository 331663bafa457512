/*
 * Settings page offering four app-drawer styles, each shown as a radio button with a preview
 * image; tapping either one stores the style index 0 to 3 through DeskItemHelper. initContent
 * inflates the layout, creates the helper and wires the views, then adds the result as the page's
 * only tab. The previews are chosen by the helper's theme mode and loaded through BitmapCache
 * under the string "AppListStyleAct", and onDestroy uses that same string to evict them.
 */
package com.lx.launcher.setting;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.data.DeskItemHelper;

/**
 * 抽屉样式选择
 */
public class AppListStyleAct extends ViewPageAct implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	/**
	 * The four radios line up by position with the four preview images and with the stored style
	 * values 0 to 3.
	 */
	private RadioButton styleRadio1 = null;
	private RadioButton styleRadio2 = null;
	private RadioButton styleRadio3 = null;
	private RadioButton styleRadio4 = null;
	
	private ImageView styleImage1 = null;
	private ImageView styleImage2 = null;
	private ImageView styleImage3 = null;
	private ImageView styleImage4 = null;
	
	/**
	 * Created in initViews before setupViews runs, because setupViews reads both the theme mode
	 * and the current style from it.
	 */
	private DeskItemHelper deskItemHelper = null;

	private View styleView = null;
	
	/**
	 * 单选按钮选择处理
	 */
	private void selectRadio(RadioButton radio ){
		// Only one radio may be checked at a time, and this method enforces that by hand. It
		// clears all four and then sets the chosen one. Each clear fires onCheckedChanged with
		// false, which is ignored. Re-checking a radio that is already checked fires nothing.
		styleRadio1.setChecked(false);
		styleRadio2.setChecked(false);
		styleRadio3.setChecked(false);
		styleRadio4.setChecked(false);
		radio.setChecked(true);
	}
	
	/**
	 * Must run before addPage in initContent, since styleView stays null until it is inflated
	 * here.
	 */
	private void initViews() {
		styleView = LayoutInflater.from(this).inflate(
				R.layout.act_app_list_style_choose_wp8, null);
		deskItemHelper = new DeskItemHelper(this);
		setupViews();
	}
	
	private void setupViews(){
		styleRadio1 = (RadioButton) styleView.findViewById(R.id.radio1);
		styleRadio2 = (RadioButton) styleView.findViewById(R.id.radio2);
		styleRadio3 = (RadioButton) styleView.findViewById(R.id.radio3);
		styleRadio4 = (RadioButton) styleView.findViewById(R.id.radio4);
		// Listeners are attached before the default selection below, so checking the stored style
		// calls onCheckedChanged and writes the same index back.
		styleRadio1.setOnCheckedChangeListener(this);
		styleRadio2.setOnCheckedChangeListener(this);
		styleRadio3.setOnCheckedChangeListener(this);
		styleRadio4.setOnCheckedChangeListener(this);
		styleRadio1.setTextColor(getButtonTextColor());
		styleRadio2.setTextColor(getButtonTextColor());
		styleRadio3.setTextColor(getButtonTextColor());
		styleRadio4.setTextColor(getButtonTextColor());
		
		styleImage1 = (ImageView) styleView.findViewById(R.id.radio_img_01);
		styleImage2 = (ImageView) styleView.findViewById(R.id.radio_img_02);
		styleImage3 = (ImageView) styleView.findViewById(R.id.radio_img_03);
		styleImage4 = (ImageView) styleView.findViewById(R.id.radio_img_04);
		
		// 按主题选择预览图片
		if(deskItemHelper.getThemeMode() == 0){
			// Theme mode 0 picks the _w previews and any other value picks the _b ones. The second
			// argument is the tag that onDestroy evicts, so both places must use the same string.
			styleImage1.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.wp8_w, 150, 244, 0));
			styleImage2.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.win8_w, 150, 244, 0));
			styleImage3.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.android_w, 150, 244, 0));
			styleImage4.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.applist_style4_w, 150, 244, 0));
		}else{
			styleImage1.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.wp8_b, 150, 244, 0));
			styleImage2.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.win8_b, 150, 244, 0));
			styleImage3.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.android_b, 150, 244, 0));
			styleImage4.setImageBitmap(BitmapCache.getResourceBitmap(this, "AppListStyleAct", R.drawable.applist_style4_b, 150, 244, 0));
		}
		styleImage1.setBackgroundColor(Color.parseColor("#959595"));
		styleImage2.setBackgroundColor(Color.parseColor("#959595"));
		styleImage3.setBackgroundColor(Color.parseColor("#959595"));
		styleImage4.setBackgroundColor(Color.parseColor("#959595"));
		// The images are clickable too; onClick maps each image to the same index as its radio.
		styleImage1.setOnClickListener(this);
		styleImage2.setOnClickListener(this);
		styleImage3.setOnClickListener(this);
		styleImage4.setOnClickListener(this);
		
		// 默认选择
		switch (deskItemHelper.getAppListStyle()) {
		// A stored value outside 0 to 3 falls through to default and leaves every radio unchecked.
		case 0:
			styleRadio1.setChecked(true);
			break;
		case 1:
			styleRadio2.setChecked(true);
			break;
		case 2:
			styleRadio3.setChecked(true);
			break;
		case 3:
			styleRadio4.setChecked(true);
			break;
		default:
			break;
		}
		
		// A page theme other than 0 gives a black background; 0 gives white.
		styleView.findViewById(R.id.linear_bg).setBackgroundColor((PwdSettings.getPageTheme() != 0) ? Color.BLACK : Color.WHITE);
	}
	
	@Override
	protected void initContent() {
		initViews();
		addPage(getString(R.string.app_list_style), styleView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked transition matters; the unchecks caused by selectRadio arrive here with
		// false and are dropped.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.radio1:
				selectRadio(styleRadio1);
				deskItemHelper.setAppListStyle(0);
				break;

			case R.id.radio2:
				selectRadio(styleRadio2);
				deskItemHelper.setAppListStyle(1);
				break;
				
			case R.id.radio3:
				selectRadio(styleRadio3);
				deskItemHelper.setAppListStyle(2);
				break;

			case R.id.radio4:
				selectRadio(styleRadio4);
				deskItemHelper.setAppListStyle(3);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_img_01:
			// Checking the radio here also triggers onCheckedChanged, which stores the same index,
			// so the value is written twice with the same result.
			selectRadio(styleRadio1);
			deskItemHelper.setAppListStyle(0);
			break;
		case R.id.radio_img_02:
			selectRadio(styleRadio2);
			deskItemHelper.setAppListStyle(1);
			break;
		case R.id.radio_img_03:
			selectRadio(styleRadio3);
			deskItemHelper.setAppListStyle(2);
			break;
		case R.id.radio_img_04:
			selectRadio(styleRadio4);
			deskItemHelper.setAppListStyle(3);
			break;
		default:
			break;
		}
	}
	
	// 释放本页的预览图缓存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Evicts by the same tag string that setupViews passed to getResourceBitmap, so the
		// previews of this page leave the cache.
		BitmapCache.evictKeysContaining("AppListStyleAct");
	}
}
