/*
 * Screen for setting up a dynamic gallery tile. The choose-function button opens
 * CellStyleSettingItemAct and takes back new ScreenData and AppInfo. The picture button opens an
 * image picker, whose result is sent on to CropImage, and each cropped bitmap is kept in mapList
 * and previewed in sdCardPic. OK hands mapList to DynTileManager.saveGalleryImage and closes.
 * onActivityResult drives the pick-then-crop order through the request codes.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.crop.CropImage;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.util.DynTileManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态相册磁贴设置界面
 * 
 */
@SuppressWarnings("deprecation")
public class DynGalleryCellStyleAct extends ViewPageAct implements
		View.OnClickListener {

	/**
	 * Request codes that route onActivityResult; the two picking codes differ so that their
	 * results are cropped with different options.
	 */
	private final static int CHOOSE_APP = 0;
	private final static int IMG_FROM_SDCARD = 1;
	private final static int IMG_FROM_SDCARD_ERR = 2;
	private static final int IMG_CROP_RETURN_DATA = 3;

	private View mMainView;
	private TextView mAppName;
	private LinearLayout sdCardPic;

	/** 当前所选功能对应的AppInfo实体 */
	private AppInfo mAppInfo;

	/** 其它Cell实体 */
	private ScreenData mScreenData;

	/**
	 * Cropped images collected in the order they were picked, handed to
	 * DynTileManager.saveGalleryImage when OK is pressed.
	 */
	private List<Bitmap> mapList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mScreenData and mapList are assigned before super.onCreate runs.
		mScreenData = (ScreenData) getIntent().getSerializableExtra(
				"ScreenData");
		// 判断值的合法性
		if (mScreenData == null) {
			// Without ScreenData the screen closes at once. super.onCreate is still called because
			// Android throws if an activity's onCreate skips it.
			Toast.makeText(this, "出现未知错误", 500).show();
			finish();
			super.onCreate(savedInstanceState);
			return;
		}

		mAppInfo = Controller.getInstance().getAppInfo(
				mScreenData.getmActivityName());

		mapList = new ArrayList<Bitmap>();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// Inflates the single page, wires its three buttons, adds the page to viewlist and puts a
		// title view in the title bar.
		mTitleBar.setText(getResources().getString(R.string.cell_settings));
		mMainView = LayoutInflater.from(this).inflate(
				R.layout.act_dyngallery_edit_cell_style, null);
		findView();
		viewlist.add(mMainView);
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.facade_settings));
		tv.setTextSize(48);
		tv.setTextColor(mTitleColorValue);
		mTitleLinearLayout.addView(tv);
	}

	private void findView() {
		mAppName = (TextView) mMainView.findViewById(R.id.act_edit_cell_appname);
		sdCardPic = (LinearLayout) mMainView
				.findViewById(R.id.layout_preview_sdcard_pic);

		// 子功能
		Button chooseAppButton = (Button) mMainView
				.findViewById(R.id.act_edit_cell_chooseapp);
		chooseAppButton.setOnClickListener(this);
		chooseAppButton.setTextColor(getSelectorTextColor());
		chooseAppButton.setBackgroundResource(getSelectorButton());

		Button pickImageButton = (Button) mMainView
				.findViewById(R.id.layout_preview_sdcard_choose);
		pickImageButton.setOnClickListener(this);
		pickImageButton.setTextColor(getSelectorTextColor());
		pickImageButton.setBackgroundResource(getSelectorButton());

		// 确认按钮
		Button okButton = (Button) mMainView
				.findViewById(R.id.act_edit_cell_ok);
		okButton.setOnClickListener(this);
		okButton.setTextColor(getSelectorTextColor());
		okButton.setBackgroundResource(getSelectorButton());

		// A missing app name shows the "none" string.
		mAppName.setText((mScreenData.getmAppName() == null) ? getResources()
				.getString(R.string.none) : mScreenData.getmAppName());

		((TextView) mMainView.findViewById(R.id.act_edit_cell_title_01))
				.setTextColor(mTitleColorValue);
		((TextView) mMainView.findViewById(R.id.act_edit_cell_title_02))
				.setTextColor(mTitleColorValue);
	}

	@Override
	public void onClick(View v) {
		// The intent to CellStyleSettingItemAct is built on every click, but only the
		// choose-function button uses it, passing style 5.
		Intent intent = new Intent(this, CellStyleSettingItemAct.class);
		intent.putExtra("ScreenData", mScreenData);
		intent.putExtra("AppInfo", mAppInfo);
		switch (v.getId()) {

		case R.id.act_edit_cell_chooseapp: // 选择功能
			intent.putExtra("style", 5);
			startActivityForResult(intent, CHOOSE_APP);
			break;

		case R.id.layout_preview_sdcard_choose:// 从sdcard选择图片
			// ACTION_PICK on the external image store is tried first. If launching it throws,
			// ACTION_GET_CONTENT for any image type is used under a separate request code.
			try {
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, IMG_FROM_SDCARD);
			} catch (Exception e) {
				e.printStackTrace();
				Intent choose = new Intent();// 新建一个意图
				choose.setType("image/*"); // 获取全部格式的图片
				choose.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(choose, IMG_FROM_SDCARD_ERR);
			}
			break;
		case R.id.act_edit_cell_ok: // 确认按钮
			// Saves every image collected on this screen, then closes.
			DynTileManager.getInstance().saveGalleryImage(mapList);
			this.finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen function replaces both mScreenData and mAppInfo, and the name label is
		// refreshed.
		if (requestCode == CHOOSE_APP && resultCode == RESULT_OK && data != null) {
			mScreenData = (ScreenData) data.getSerializableExtra("ScreenData");
			mAppInfo = (AppInfo) data.getSerializableExtra("AppInfo");

			mAppName.setText((mScreenData.getmAppName() == null) ? getResources()
					.getString(R.string.none) : mScreenData.getmAppName());

		} else if (requestCode == IMG_FROM_SDCARD && resultCode == RESULT_OK
				&& data != null) {
			try {
				// 剪切图片
				Uri uri = data.getData();
				// Crops to a fixed 480x375 output and asks for the result as a bitmap extra.
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("outputX", 480);
				intent.putExtra("outputY", 375);
				intent.putExtra("return-data", true);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("mJustCrop", true);
				intent.setData(uri);

				startActivityForResult(intent, IMG_CROP_RETURN_DATA);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == IMG_FROM_SDCARD_ERR && resultCode == RESULT_OK
				&& data != null) {
			Uri uri = data.getData();
			try {
				// This path crops by a 4:3 aspect ratio rather than a fixed output size.
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 3);
				intent.putExtra("return-data", true);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("mJustCrop", true);
				intent.setData(uri);
				startActivityForResult(intent, IMG_CROP_RETURN_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == IMG_CROP_RETURN_DATA && resultCode == RESULT_OK
				&& data != null) {
			// The crop result arrives either as a "data" bitmap extra or only as a Uri, which is
			// then opened and decoded.
			try {
				// 直接取数据
				Bitmap newbmp = (Bitmap) data.getExtras().get("data");
				if (newbmp != null) {
					mapList.add(newbmp);
				} else {
					// 首先获取Uri
					Uri uri = data.getData();
					InputStream is = null;
					try {
						// 首先看scheme()
						// File Uris are opened by path, and any other scheme goes through the
						// content resolver.
						if (uri.getScheme().equals("file")) {
							is = new FileInputStream(uri.getPath());
						} else {
							is = getContentResolver().openInputStream(uri);
						}
						// Decode failures, including Errors such as running out of memory, are
						// logged instead of ending the activity, and the stream is closed in
						// finally.
						newbmp = BitmapFactory.decodeStream(is);
						if (newbmp != null) {
							mapList.add(newbmp);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// 直接将图片加入布局
				ImageView iv = new ImageView(this);
				// Each crop result appends a preview view to sdCardPic.
				iv.setScaleType(ImageView.ScaleType.FIT_START);
				iv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				iv.setImageBitmap(newbmp);
				sdCardPic.addView(iv);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}
		// Results for every request code are also passed up to ViewPageAct.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
