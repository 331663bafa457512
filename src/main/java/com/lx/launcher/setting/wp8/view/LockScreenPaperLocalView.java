/*
 * Builds a settings page that shows lock-screen or desktop wallpapers as a grid of thumbnails, and
 * lets the user open one in a detail activity or pick and crop a new image from the phone. The
 * host activity drives it: onViewMovingFront resets the selected path and reloads paperList, and
 * the adapter then redraws from that shared list. mPaperType 1 uses the "wallpaper" assets and
 * getPaperBg; any other type uses the "lockscreen" assets, getThemeLockBg and the cropped "lockbg"
 * file in the app's files directory. Picked images go through CropImage, and onActivityResult adds
 * the result to the list.
 */
package com.lx.launcher.setting.wp8.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.crop.CropImage;
import com.lx.launcher.setting.bean.PaperInfo;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.LockScreenPaperDetailAct;
import com.lx.launcher.setting.LockScreenPaperPickAct;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.util.BitmapManager;
import com.lx.launcher.util.CachePathUtil;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.Utils;
import com.lx.launcher.view.PullToRefreshBase;
import com.lx.launcher.view.RefreshMode;
import com.lx.launcher.view.PullToRefreshGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockScreenPaperLocalView implements SettingView {
	private LockScreenPaperPickAct mAct;
	private int mPaperType;
	/**
	 * Cell width and height in pixels, set by createGrid and applied to every cell the adapter
	 * inflates.
	 */
	private int w;
	private int h;
	/**
	 * Short and long side of the display, so the values do not depend on orientation.
	 */
	private int screenWidth;
	private int screenHeight;
	private int gapL; //水平垂直间隔

	// CONSTANTS
	private static final int REQUEST_PICK_IMAGE = 0x018;
	private static final int REQUEST_SELECT_IMAGE = 0x019;
	private static final int REQUEST_SAVE_IMAGE = 0x01A;

	private List<PaperInfo> paperList = new ArrayList<PaperInfo>();
	private LockSetting mLockSet;
	private LockScreenPaperAdapter adapter;
	private BitmapManager mBitmapManager;
	/**
	 * Compared with each entry's getActUrl to decide which cell shows the selected mark.
	 */
	private String selectedPaperPath = "";
	private PullToRefreshGridView gridView;

	public LockScreenPaperLocalView(LockScreenPaperPickAct act, int paperType) {
		mAct = act;
		mPaperType = paperType;

		mBitmapManager = BitmapManager.getInstance();
		mLockSet = new LockSetting(act);
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		screenWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels));
		// These must be set before createView, because createGrid sizes the cells from them.
		screenHeight = (int) (Math.max(dm.widthPixels, dm.heightPixels));

		mMainView = createView();
		
		bottomBtns = new LinearLayout[1];
		// Only one bottom button, which takes the user to an outside image source.
		bottomBtns[0] = act.createBottomBtn(mAct.getString(R.string.icon_from_2), new int[] {
			R.drawable.mb_b_phone, R.drawable.mb_w_phone });
		bottomBtns[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 hands off to the system wallpaper chooser and gets no result back; other
				// types pick from the gallery and go on to cropping in onActivityResult.
				if (mPaperType == 1) {
					mAct.startActivity(new Intent("android.intent.action.SET_WALLPAPER"));
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					try {
						mAct.startActivityForResult(intent, REQUEST_PICK_IMAGE);
					} catch (ActivityNotFoundException e) {
						// Fallback for devices with no handler for ACTION_PICK on the media store:
						// any app offering image content.
						intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						mAct.startActivityForResult(intent, REQUEST_PICK_IMAGE);
					}
				}
			}
		});
		
	}
	
	private View mMainView;
	private LinearLayout[] bottomBtns;

	private View createView() {
		gridView = createGrid(3);
		// Pull-to-refresh is turned off; the grid is used only as a plain scrolling grid.
		gridView.setMode(RefreshMode.DISABLED);
		adapter = new LockScreenPaperAdapter();
		gridView.setAdapter(adapter);

		LinearLayout ll = new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the grid take the remaining height in the vertical layout.
		ll.addView(gridView, ViewHelper.getLLParam(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		return ll;
	}

	/**
	 * Columns fill 90% of screenWidth minus one gap on each side of every column, and the height
	 * keeps the screen's aspect ratio. Type 1 uses one column fewer and doubles max, halving the
	 * height ratio. With screenWidth 1080, screenHeight 1920 and gapL 36: other types give w =
	 * (972 - 144) / 3 = 276 and h = 1920 * 276 / 1080 = 490; type 1 gives w = (972 - 108) / 2 =
	 * 432 and h = 1920 * 432 / 2160 = 384.
	 */
	private PullToRefreshGridView createGrid(int nulColumn) {
		gapL = (int) ViewHelper.getDimension(mAct, 12.0f); //水平垂直间隔
		int max = screenWidth;

		if (mPaperType == 1) {
			nulColumn -= 1;
			max *= 2;
		}

		w = (int) ((screenWidth * 0.9 - gapL * (nulColumn + 1)) / nulColumn);
		h = screenHeight * w / max;

		PullToRefreshGridView gridView = new PullToRefreshGridView(mAct);
		gridView.setNumColumns(nulColumn);
		gridView.setHorizontalSpacing(gapL);
		gridView.setVerticalSpacing(gapL);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		gridView.setFadingEdgeLength(0);
		gridView.setPadding(3 * gapL, 0, 3 * gapL, 0);
		gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		return gridView;
	}

	private void loadPaperList() {
		// Downloaded papers come first; bundled assets and the custom crop are appended after
		// them.
		paperList.clear();
		paperList.addAll(CachePathUtil.getDownloadPaperInfo(mPaperType));
		
		if (mPaperType != 1) {
			try {
				String[] list = mAct.getResources().getAssets().list("lockscreen");
				for (int i = 0; i < list.length; i++) {
					PaperInfo pi = new PaperInfo();
					// Asset entries get negative ids (-1, -2, ... here, -100, -101, ... for
					// wallpapers), keeping them apart from the id 0 used for the cropped image.
					pi.setRid(-1 - i);
					// The title is the file name without its extension, so an asset name with no
					// dot would throw here.
					pi.setTitle(list[i].substring(0, list[i].lastIndexOf(".")));
					pi.setPreUrl("lockscreen" + File.separator + list[i]);
					pi.setActUrl("lockscreen" + File.separator + list[i]);
					paperList.add(pi);
				}
			} catch (IOException e) {
			}
			File lockBg = new File(mAct.getFilesDir(), "lockbg");
			// The cropped image is listed only while it is still the lock background in use.
			if (lockBg.exists() && lockBg.getAbsolutePath().equals(mLockSet.getThemeLockBg())) {
				PaperInfo pi = new PaperInfo();
				pi.setRid(0);
				pi.setTitle(lockBg.getName());
				pi.setPreUrl(lockBg.getAbsolutePath());
				pi.setActUrl(lockBg.getAbsolutePath());
				
				// Any entry equal under PaperInfo's equality is dropped first, so the crop appears
				// once, at the end.
				if (paperList.contains(pi)) {
					paperList.remove(pi);
				}
				paperList.add(pi);
			}
		} else {
			try {
				String[] list = mAct.getResources().getAssets().list("wallpaper");
				for (int i = 0; i < list.length; i++) {
					PaperInfo pi = new PaperInfo();
					pi.setRid(-100 - i);
					pi.setTitle(list[i].substring(0, list[i].lastIndexOf(".")));
					pi.setPreUrl("wallpaper" + File.separator + list[i]);
					pi.setActUrl("wallpaper" + File.separator + list[i]);
					paperList.add(pi);
				}
			} catch (IOException e) {
			}
		}
		
	}

	@Override
	public void onResume() {
		if (adapter != null) { 
			adapter.notifyDataSetChanged(); 
		}
	}
	
	/**
	 * Falls back to the bundled default when nothing is stored, so the selected mark still lands
	 * on a cell.
	 */
	private void initSelectPath() {
		if (mPaperType != 1) {
			selectedPaperPath = mLockSet.getThemeLockBg();
			if (selectedPaperPath == null) {
				selectedPaperPath = "none";
			}
			if ("none".equals(selectedPaperPath)) {
				selectedPaperPath = Utils.DEFAULT_LOCKSCREEN_PAPER;
			}
		} else {
			selectedPaperPath = mLockSet.getPaperBg();
			if ("none".equals(selectedPaperPath)) {
				selectedPaperPath = "wallpaper/default.jpg";
			}
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean flag = false;
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			flag = true;
			Intent intent = new Intent(mAct, CropImage.class);
			// The screen's width and height are passed as the aspect ratio so the crop matches the
			// display shape.
			intent.putExtra("aspectX", screenWidth);
			intent.putExtra("aspectY", screenHeight);
			intent.putExtra("noFaceDetection", true);
			intent.setData(uri);
			// The crop is written to the fixed "lockbg" file, overwriting any previous custom
			// background.
			Uri locakUri = Uri.parse(new File(mAct.getFilesDir(), "lockbg").getAbsolutePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, locakUri);
			mAct.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
		} else if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			File lockBg = new File(mAct.getFilesDir(), "lockbg");
			// Only a crop that actually produced the file becomes the lock background and gets a
			// grid entry.
			if (lockBg.exists()) {
				mLockSet.setThemeLockBg(lockBg.getAbsolutePath());
				PaperInfo pi = new PaperInfo();
				pi.setRid(0);
				pi.setTitle(lockBg.getName());
				pi.setPreUrl(lockBg.getAbsolutePath());
				pi.setActUrl(lockBg.getAbsolutePath());
				
				if (paperList.contains(pi)) {
					paperList.remove(pi);
				}
				
				paperList.add(pi);
				adapter.notifyDataSetChanged();
			}
			flag = true;
		}
		return flag;
	}
	
	@Override public boolean onBack() { return false; }
	@Override public View getView() { return mMainView; }
	@Override public LinearLayout[] getBottomBtns() { return bottomBtns; }
	@Override public void onViewMovingFront() { 
		// The selection must be read before the list is reloaded and redrawn, or the marks would
		// reflect the old setting.
		initSelectPath();
		loadPaperList();
		if (adapter != null) { adapter.notifyDataSetChanged(); }
	}
	
	class LockScreenPaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperList.size();
		}

		@Override
		public Object getItem(int position) {
			return paperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mAct).inflate(
						R.layout.item_list_paper_wp8, null);
				holder = new ViewHolder();
				
				holder.loading = (LinearLayout) convertView.findViewById(R.id.item_loading);
				holder.fl = (FrameLayout) convertView.findViewById(R.id.item_fl);
				holder.fl.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				holder.fl.setBackgroundColor(mAct.getSecondBgColor());
				
				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
				holder.screenShotIv = (ImageView) convertView.findViewById(R.id.item_screen_shot);
				holder.screenShotIv.setLayoutParams(lParams);
				
				holder.textTv = (TextView) convertView.findViewById(R.id.item_text);
				holder.selected = (TextView) convertView.findViewById(R.id.item_selected);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.loading.setVisibility(View.VISIBLE);
			holder.screenShotIv.setVisibility(View.GONE);
			holder.selected.setVisibility(View.GONE);
			
			final PaperInfo pi = paperList.get(position);
			// The load callback checks that the holder still shows the item bound at this time.
			holder.pi = pi;
			holder.textTv.setText(holder.pi.getTitle());
			holder.textTv.setVisibility(View.GONE);
			
			try {
				final ViewHolder viewHolder = holder;
				// Lookup order: the shared bitmap cache, then the default drawable for a null
				// preview, then decoding from assets, then a network load for http URLs. Other
				// paths leave the cell loading.
				Bitmap bitmap = mBitmapManager.getCacheBitmap(holder.pi.getPreUrl());
				if (bitmap == null) {
					if (holder.pi.getPreUrl() == null) {
						BitmapDrawable bd = (BitmapDrawable) mAct.getResources().getDrawable(R.drawable.lock_bg_default);
						bitmap = bd.getBitmap();
					} else if (holder.pi.getPreUrl().startsWith("lockscreen") ||
							holder.pi.getPreUrl().startsWith("wallpaper")) {
						bitmap = BitmapCache.getBitmapAssert(mAct, holder.pi.getPreUrl(), screenWidth, screenHeight, 10);
					} else if (holder.pi.getPreUrl().startsWith("http://")) {
						// The loader may return a bitmap at once; otherwise onLoaded fills the
						// cell later.
						bitmap = ImageLoader.getInstance().loadImage(holder.pi.getPreUrl(),
								ImageLoader.convertURLToCache(holder.pi.getPreUrl()),
								new ImageLoader.OnLoadingListener() {
									@Override
									public void onLoading(int loadSize) {
									}

									@Override
									public void onLoaded(Bitmap bitmap) {
										// Skips the update if the cell has since been rebound to
										// another paper.
										if (bitmap != null && viewHolder.pi == pi) {
											viewHolder.screenShotIv.setImageBitmap(bitmap);
											viewHolder.screenShotIv.setVisibility(View.VISIBLE);
											viewHolder.loading.setVisibility(View.GONE);
											if (selectedPaperPath.equals(viewHolder.pi.getActUrl())) {
												viewHolder.selected.setVisibility(View.VISIBLE);
											}
										}
									}
								}, screenWidth, screenHeight, 2);
					}
				}
				
				// Reached for cached, default or asset bitmaps, and for a network bitmap returned
				// directly.
				if (bitmap != null) {
					holder.screenShotIv.setImageBitmap(bitmap);
					holder.screenShotIv.setVisibility(View.VISIBLE);
					holder.loading.setVisibility(View.GONE);
				}
				
				if (selectedPaperPath.equals(holder.pi.getActUrl())) {
					holder.selected.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

			final ViewHolder h = holder;
			final int p = position;
			h.screenShotIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mAct, LockScreenPaperDetailAct.class);
					// The detail activity gets the whole list and the tapped position, so it can
					// page through all papers.
					intent.putExtra("extral_value",(Serializable) paperList);
					intent.putExtra("papertype",mPaperType);
					intent.putExtra("extral_value1",p);
					mAct.startActivityForResult(intent, REQUEST_SAVE_IMAGE);
				}
			});
			
			
			// The same action is on the whole cell, so taps outside the image, such as while it is
			// still loading, also open the detail.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mAct, LockScreenPaperDetailAct.class);
					intent.putExtra("extral_value",(Serializable) paperList);
					intent.putExtra("papertype",mPaperType);
					intent.putExtra("extral_value1",p);
					mAct.startActivityForResult(intent, REQUEST_SAVE_IMAGE);
				}
			});

			return convertView;
		}

		/**
		 * Caches the cell's child views and the PaperInfo last bound to it, which the async load
		 * callback checks.
		 */
		class ViewHolder {
			LinearLayout loading;
			ImageView screenShotIv;
			TextView textTv;
			FrameLayout fl;
			PaperInfo pi;
			TextView selected;
		}
	}

}
