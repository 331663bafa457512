/*
 * Shows a settings page with three tiles (desktop wallpaper, lock screen wallpaper and live
 * wallpaper), each with a thumbnail, and opens a picker when a tile is tapped. initData builds the
 * page once through createView and initView, which load the paper list, resolve the selected path
 * and fill each tile's image. Thumbnails come from bundled assets, a network image cache,
 * app-private files or the system WallpaperManager, depending on where the selected paper lives.
 * onActivityResult refreshes the matching tile when a picker returns, and after the desktop or
 * live picker it stores theme paper mode 2 in DeskSetting, restarting the activity if the stored
 * mode was 0.
 */
package com.lx.launcher.setting.wp8;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.cfg.DeskSetting;
import com.lx.launcher.crop.CropImage;
import com.lx.launcher.setting.bean.PaperInfo;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.util.CachePathUtil;
import com.lx.launcher.util.DynTileManager;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class WallpaperPickAct extends ViewPageAct implements View.OnClickListener {

	private View mMainView;
	private DisplayMetrics metrics;
	private DeskSetting mDeskSet;
	private LockSetting mLockSet;
	/**
	 * Holds the entries from the most recent loadPaperList call; the same list object is cleared
	 * and refilled on each call.
	 */
	private List<PaperInfo> paperList = new ArrayList<PaperInfo>();
	/**
	 * Set by initSelectPath and matched by getDeskWallpaper against each entry's actUrl.
	 */
	private String selectedPaperPath;
	
	/**
	 * Tile size, one fifth of the portrait screen in each direction.
	 */
	private int width;
	private int height;
	/**
	 * The shorter and longer display sides, so these values stay the same whatever the current
	 * orientation.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private WallpaperManager mWallpaperManager;
	private ImageView deskWallpaperIv;
	private ImageView lockscreenWallpaperIv;
	private ImageView dynWallpaperIv;
	private TextView deskWallpaperTv;
	private TextView lockscreenWallpaperTv;
	private TextView dynWallpaperTv;
	private TextView deskWallpaperSelectedTv;
	private TextView lockscreenWallpaperSelectedTv;
	private TextView dynWallpaperSelectedTv;
	
	/**
	 * These codes tell the returns apart in onActivityResult; REQUEST_PICK_IMAGE leads to a crop
	 * started with REQUEST_SAVE_IMAGE.
	 */
	private static final int REQUEST_SET_LIVE_WALLPAPER = 118;
	private static final int REQUEST_SET_WALLPAPER = 119;
	private static final int REQUEST_PICK_IMAGE = 120;
	private static final int REQUEST_SAVE_IMAGE = 121;
	private static final int REQUEST_SET_LOCKSCREEN_PAPER = 128;

	@Override
	protected void initData() {
		// createView must run first because it creates mMainView, which addPage needs.
		createView();
		mTitleBar.setText(getString(R.string.system_theme));
		addPage(getString(R.string.choose_wallpaper), mMainView);
	}

	private void createView() {
		mMainView = LayoutInflater.from(this).inflate(
				R.layout.act_pick_wallpaper_wp8, null);
		mMainView.setBackgroundColor(mbgColorValue);
		mDeskSet = new DeskSetting(this);
		mLockSet = new LockSetting(this);
		metrics = getResources().getDisplayMetrics();
		
		// Example: metrics of 1920x1080 in landscape give screenWidth 1080 and screenHeight 1920,
		// so tiles are 216x384.
		screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		width = screenWidth / 5;
		height = screenHeight / 5;
		
		mWallpaperManager = WallpaperManager.getInstance(this);
		// initView relies on metrics, mLockSet and mWallpaperManager, all set above.
		initView();
	}
	
	private void initView() {
		deskWallpaperIv = (ImageView) mMainView.findViewById(R.id.desk_wallpaper_iv);
		lockscreenWallpaperIv = (ImageView) mMainView.findViewById(R.id.lockscreen_wallpaper_iv);
		dynWallpaperIv = (ImageView) mMainView.findViewById(R.id.dyn_wallpaper_iv);
		deskWallpaperTv = (TextView) mMainView.findViewById(R.id.desk_wallpaper_tv);
		lockscreenWallpaperTv = (TextView) mMainView.findViewById(R.id.lockscreen_wallpaper_tv);
		dynWallpaperTv = (TextView) mMainView.findViewById(R.id.dyn_wallpaper_tv);
		deskWallpaperSelectedTv = (TextView) mMainView.findViewById(R.id.desk_wallpaper_selected_tv);
		lockscreenWallpaperSelectedTv = (TextView) mMainView.findViewById(R.id.lockscreen_wallpaper_selected_tv);
		dynWallpaperSelectedTv = (TextView) mMainView.findViewById(R.id.dyn_wallpaper_selected_tv);
		
		// Both calls must come before getDeskWallpaper, which searches paperList for
		// selectedPaperPath.
		loadPaperList(1);
		initSelectPath(1);
		
		WallpaperInfo mWallpaperInfo = mWallpaperManager.getWallpaperInfo();
		// A null WallpaperInfo means no live wallpaper is active, so the selected marker goes on
		// the static desktop tile; otherwise it goes on the live tile.
		if (mWallpaperInfo == null) {
			deskWallpaperSelectedTv.setVisibility(View.VISIBLE);
			dynWallpaperSelectedTv.setVisibility(View.GONE);
		} else {
			deskWallpaperSelectedTv.setVisibility(View.GONE);
			dynWallpaperSelectedTv.setVisibility(View.VISIBLE);
		}
		
		// Converts 2 dp to pixels, e.g. 6 px at density 3.0, leaving a frame of the second
		// background colour around each image.
		int margin = getDimension(2);
		
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, height);
		// lp1 is shared by all three image tiles; lp2 spans the tile width and full height,
		// anchored to the bottom, for the selected markers.
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
		deskWallpaperIv.setLayoutParams(lp1);
		deskWallpaperIv.setPadding(margin, margin, margin, margin);
		deskWallpaperIv.setBackgroundColor(getSecondBgColor());
		Bitmap bitmap = getDeskWallpaper();
		if (bitmap != null) {
			deskWallpaperIv.setImageBitmap(bitmap);
		}
		deskWallpaperTv.setTextColor(mTitleColorValue);
		
		lockscreenWallpaperIv.setLayoutParams(lp1);
		lockscreenWallpaperIv.setPadding(margin, margin, margin, margin);
		lockscreenWallpaperIv.setBackgroundColor(getSecondBgColor());
		Bitmap bitmap2 = getLockscreenWallpaper();
		if (bitmap2 != null) {
			lockscreenWallpaperIv.setImageBitmap(bitmap2);
		} else {
			lockscreenWallpaperIv.setImageResource(R.drawable.lock_bg_default);
		}
		lockscreenWallpaperTv.setTextColor(mTitleColorValue);
		
		dynWallpaperIv.setLayoutParams(lp1);
		dynWallpaperIv.setPadding(margin, margin, margin, margin);
		dynWallpaperIv.setBackgroundColor(getSecondBgColor());
		Drawable dynWallpaperDrawable = getDynWallpaper(mWallpaperInfo);
		if (dynWallpaperDrawable != null) {
			// A real thumbnail is stretched to fill the tile, while the placeholder icon is
			// centred without scaling.
			dynWallpaperIv.setScaleType(ImageView.ScaleType.FIT_XY);
			dynWallpaperIv.setImageDrawable(dynWallpaperDrawable);
		} else {
			dynWallpaperIv.setScaleType(ImageView.ScaleType.CENTER);
			dynWallpaperIv.setImageResource(R.drawable.refresh);
		}
		dynWallpaperTv.setTextColor(mTitleColorValue);
		
		deskWallpaperSelectedTv.setLayoutParams(lp2);
		lockscreenWallpaperSelectedTv.setLayoutParams(lp2);
		dynWallpaperSelectedTv.setLayoutParams(lp2);
		
		// Clicks are taken on the containing layouts, and onClick tells them apart by view id.
		mMainView.findViewById(R.id.desk_wallpaper_linear).setOnClickListener(this);
		mMainView.findViewById(R.id.lockscreen_wallpaper_linear).setOnClickListener(this);
		mMainView.findViewById(R.id.dyn_wallpaper_linear).setOnClickListener(this);
	}
	
	/**
	 * Treats the argument as dp and returns the pixel value, truncated to an int.
	 */
	private int getDimension(int px) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, metrics);
	}
	
	/**
	 * 获取桌面壁纸缩略图
	 */
	private Bitmap getDeskWallpaper() {
		Bitmap bitmap = null;
		if (paperList != null && selectedPaperPath != null) {
			for(PaperInfo paperInfo : paperList) {
				if (paperInfo.getPreUrl() != null
						&& selectedPaperPath.equals(paperInfo.getActUrl())) {
					if (paperInfo.getPreUrl().startsWith("wallpaper")) {
						bitmap = BitmapCache.getBitmapAssert(this,
								paperInfo.getPreUrl(), screenWidth, screenHeight,10);
					} else if (paperInfo.getPreUrl().startsWith("http://")) {
						// The listener's onLoaded sets the tile itself when a non-null result
						// arrives, so the image can appear after this method has returned.
						bitmap =
								ImageLoader.getInstance().loadImage(paperInfo.getPreUrl(),
										ImageLoader.convertURLToCache(paperInfo.getPreUrl()),
										new ImageLoader.OnLoadingListener() {
											@Override
											public void onLoading(int percent) {
											}

											@Override
											public void onLoaded(Bitmap result) {
												if (result != null) {
													deskWallpaperIv.setImageBitmap(result);
												}
											}
										}, screenWidth, screenHeight,
										2);
					} else {
						bitmap = DynTileManager.getLocalBitmap(
								paperInfo.getPreUrl(), screenWidth, screenHeight
								);
					}
					// Returns on the first match, so later entries with the same actUrl are never
					// read.
					return bitmap;
				}
			}
			
			// With no matching entry, falls back to the system wallpaper cropped from its top-left
			// corner to at most the screen size; e.g. a 2160x1920 wallpaper on a 1080x1920 screen
			// yields a 1080x1920 crop.
			try {
				Drawable wallpaperDrawable = mWallpaperManager.getDrawable();
				Bitmap wallPaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
				int w = screenWidth > wallPaperBitmap.getWidth() ? wallPaperBitmap.getWidth() : screenWidth;
				int h = screenHeight > wallPaperBitmap.getHeight() ? wallPaperBitmap.getHeight() : screenHeight;
				// An OutOfMemoryError during decoding or cropping is swallowed and the method
				// returns null.
				return Bitmap.createBitmap(wallPaperBitmap, 0, 0, w, h);
			} catch (OutOfMemoryError e) {
				
			}
		}
		return bitmap;
	}
	
	/**
	 * 获取锁屏壁纸缩略图
	 */
	private Bitmap getLockscreenWallpaper() {
		Bitmap bitmap = null;
		// Reads only the app-private "lockbg" file; when it is absent the caller shows the default
		// lock drawable.
		File file = new File(getFilesDir(), "lockbg");
		if (!file.exists()) {
			return bitmap;
		}
		try {
			bitmap = BitmapCache.getBitmap(getFilesDir()
					+ "/lockbg", screenWidth, screenHeight, 100);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
	
	/**
	 * 获取动态壁纸缩略图
	 */
	private Drawable getDynWallpaper(WallpaperInfo mWallpaperInfo) {
		Drawable dable = null;
		PackageManager mPackageManager = getPackageManager();
		if (mWallpaperInfo != null) {
			dable = mWallpaperInfo.loadThumbnail(mPackageManager);
			if (dable != null) {
				dable.setDither(true);
			}
		} else {
			Intent intent = new Intent(
					"android.service.wallpaper.WallpaperService");
			List<ResolveInfo> services = mPackageManager
					.queryIntentServices(intent, PackageManager.GET_META_DATA);
			if (services == null || services.size() < 1) {
				return null;
			}
			// Sorting by label with a locale-aware Collator makes the chosen fallback thumbnail
			// follow label order rather than the order the package manager returns.
			Collections.sort(services, new Comparator<ResolveInfo>() {
				final Collator mCollator;
				{
					mCollator = Collator.getInstance();
				}

				public int compare(ResolveInfo a, ResolveInfo b) {
					return mCollator.compare(a.loadLabel(mPackageManager),
							b.loadLabel(mPackageManager));
				}
			});
			WallpaperInfo wallpaperInfo =null;
			for (int i = 0; i < services.size(); i++) {
				try {
					wallpaperInfo = new WallpaperInfo(this,
							services.get(i));
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (wallpaperInfo == null) {
					continue;
				}
				Drawable thumb = wallpaperInfo.loadThumbnail(mPackageManager);
				if (thumb != null) {
					thumb.setDither(true);
					dable = thumb;
					break;
				}
			}
		}
		return dable;
	}
	
	/**
	 * 加载壁纸列表：1 为桌面壁纸，其他为锁屏壁纸
	 */
	private void loadPaperList(int paperType) {
		paperList.clear();
		paperList.addAll(CachePathUtil.getDownloadPaperInfo(paperType));
		if (paperType == 1) {
			String[] files = null;
			try {
				// If listing the assets throws an IOException, the list keeps only the downloaded
				// entries.
				files = getResources().getAssets().list("wallpaper");
				for (int i = 0; i < files.length; i++) {
					PaperInfo paper = new PaperInfo();
					paper.setRid(-100 - i);
					paper.setTitle(files[i].substring(0,files[i].lastIndexOf(".")));
					paper.setPreUrl("wallpaper" + File.separator + files[i]);
					paper.setActUrl("wallpaper" + File.separator + files[i]);

					paperList.add(paper);
				}
			} catch (IOException e) {
			}
		} else {
			String[] files = null;
			try {
				files = getResources().getAssets().list("lockscreen");
				for (int i = 0; i < files.length; i++) {
					PaperInfo paper = new PaperInfo();
					paper.setRid(-1 - i);
					paper.setTitle(files[i].substring(0,files[i].lastIndexOf(".")));
					paper.setPreUrl("lockscreen" + File.separator + files[i]);
					paper.setActUrl("lockscreen" + File.separator + files[i]);

					paperList.add(paper);
				}
			} catch (IOException e) {
			}
			
			// The cropped "lockbg" file is added with id 0 only while the theme lock background
			// points at it; any entry equal under PaperInfo.equals is removed first, so it ends up
			// once, at the end.
			File localFile = new File(getFilesDir(), "lockbg");
			if (localFile.exists() && mLockSet.getThemeLockBg().equals(localFile.getAbsolutePath()))
			{
				PaperInfo paperInfo = new PaperInfo();
				paperInfo.setRid(0);
				paperInfo.setTitle(localFile.getName());
				paperInfo.setPreUrl(localFile.getAbsolutePath());
				paperInfo.setActUrl(localFile.getAbsolutePath());
				if(paperList.contains(paperInfo)){
					paperList.remove(paperInfo);
				}
				paperList.add(paperInfo);
			}
		}
	}
	
	/**
	 * For type 1 the "none" value maps to the bundled default asset path, written in the same form
	 * loadPaperList uses for actUrl so getDeskWallpaper can match it; other types map null or
	 * "none" to Utils.DEFAULT_LOCKSCREEN_PAPER.
	 */
	private void initSelectPath(int paperType) {
		if (paperType == 1) {
			selectedPaperPath = mLockSet.getPaperBg();
			if("none".equals(selectedPaperPath)){
				selectedPaperPath = "wallpaper/default.jpg";
			}
		} else {
			selectedPaperPath = mLockSet.getThemeLockBg();
			if (selectedPaperPath == null) {
				selectedPaperPath = "none";
			}
			if ("none".equals(selectedPaperPath)) {
				selectedPaperPath = Utils.DEFAULT_LOCKSCREEN_PAPER;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The desktop tile opens LockScreenPaperPickAct with papertype 1, the lock tile opens it
		// with no extra, and the live tile opens the system chooser, showing a toast if no
		// activity handles it.
		int id = view.getId();
		switch (id) {
		case R.id.desk_wallpaper_linear:
			Intent deskIntent = new Intent(this, LockScreenPaperPickAct.class);
			deskIntent.putExtra("papertype", 1);
			startActivityForResult(deskIntent, REQUEST_SET_WALLPAPER);
			break;
		case R.id.lockscreen_wallpaper_linear:
			Intent lockIntent = new Intent(this, LockScreenPaperPickAct.class);
			startActivityForResult(lockIntent, REQUEST_SET_LOCKSCREEN_PAPER);
			break;
		case R.id.dyn_wallpaper_linear:
			Intent liveIntent = new Intent();
			liveIntent.setAction(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try {
				startActivityForResult(liveIntent,
						REQUEST_SET_LIVE_WALLPAPER);
			} catch (ActivityNotFoundException e) {
				ToastUtils.show(this, R.string.theme_not_support);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list, selected path and thumbnail are reloaded even when the picker was cancelled;
		// only the mode change waits for RESULT_OK.
		if (requestCode == REQUEST_SET_WALLPAPER) {// 选择壁纸
			WallpaperInfo mWallpaperInfo = mWallpaperManager.getWallpaperInfo();
			if (mWallpaperInfo == null) {
				deskWallpaperSelectedTv.setVisibility(View.VISIBLE);
				dynWallpaperSelectedTv.setVisibility(View.GONE);
				
				if (resultCode == RESULT_OK) {
					setThemePaper(2);
				}
				
				loadPaperList(1);
				initSelectPath(1);
				deskWallpaperIv.setImageBitmap(getDeskWallpaper());
			} else {
				// If a live wallpaper is active on return, mode 2 is stored whatever the result
				// code.
				setThemePaper(2);
				
				deskWallpaperSelectedTv.setVisibility(View.GONE);
				dynWallpaperSelectedTv.setVisibility(View.VISIBLE);
				Drawable dynWallpaperDrawable = getDynWallpaper(mWallpaperInfo);
				if (dynWallpaperDrawable != null) {
					dynWallpaperIv.setScaleType(ImageView.ScaleType.FIT_XY);
					dynWallpaperIv.setImageDrawable(dynWallpaperDrawable);
				} else {
					dynWallpaperIv.setScaleType(ImageView.ScaleType.CENTER);
					dynWallpaperIv.setImageResource(R.drawable.refresh);
				}
			}
		} else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {// 锁屏壁纸
			// Crops the picked image to the screen's aspect ratio and writes it to the "lockbg"
			// file, with the result coming back as REQUEST_SAVE_IMAGE.
			Uri uri = data.getData();
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("aspectX", screenWidth);
			intent.putExtra("aspectY", screenHeight);
			intent.putExtra("noFaceDetection", true);
			intent.setData(uri);
			intent.putExtra("output", Uri.parse(new File(getFilesDir(),
					"lockbg").getAbsolutePath()));
			startActivityForResult(intent, REQUEST_SAVE_IMAGE);
		} else if (requestCode == REQUEST_SAVE_IMAGE && resultCode == RESULT_OK && data != null) {// 保存图片
			// The file's path becomes the theme lock background before the thumbnail is reloaded
			// from that same file.
			File file = new File(getFilesDir(), "lockbg");
			if (file.exists()) {
				mLockSet.setThemeLockBg(file.getAbsolutePath());
				
				Bitmap bitmap = getLockscreenWallpaper();
				if (bitmap != null) {
					lockscreenWallpaperIv.setImageBitmap(bitmap);
				} else {
					lockscreenWallpaperIv.setImageResource(R.drawable.lock_bg_default);
				}
			}
		} else if (requestCode == REQUEST_SET_LIVE_WALLPAPER) {// 选择动态壁纸
			// Only acts if a live wallpaper is active after the chooser closes; otherwise the
			// tiles stay as they were.
			WallpaperInfo mWallpaperInfo = mWallpaperManager.getWallpaperInfo();
			if (mWallpaperInfo != null) {
				setThemePaper(2);
				
				deskWallpaperSelectedTv.setVisibility(View.GONE);
				dynWallpaperSelectedTv.setVisibility(View.VISIBLE);
				Drawable dynWallpaperDrawable = getDynWallpaper(mWallpaperInfo);
				if (dynWallpaperDrawable != null) {
					dynWallpaperIv.setScaleType(ImageView.ScaleType.FIT_XY);
					dynWallpaperIv.setImageDrawable(dynWallpaperDrawable);
				} else {
					dynWallpaperIv.setScaleType(ImageView.ScaleType.CENTER);
					dynWallpaperIv.setImageResource(R.drawable.refresh);
				}
			}
		} else if (requestCode == REQUEST_SET_LOCKSCREEN_PAPER) {// 选择锁屏壁纸返回
			// The thumbnail is reloaded whatever the result code, then the result is also passed
			// to the superclass.
			Bitmap bitmap = getLockscreenWallpaper();
			if (bitmap != null) {
				lockscreenWallpaperIv.setImageBitmap(bitmap);
			} else {
				lockscreenWallpaperIv.setImageResource(R.drawable.lock_bg_default);
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Switching to 2 from a stored 0 finishes this page and starts a fresh instance so it is built
	 * again; finish() does not stop this method, so the new value is still written below.
	 */
	private void setThemePaper(int value) {
		if (value == 2) {
			if (mDeskSet.getThemePaper() == 0) {
				finish();
				startActivity(new Intent(this, WallpaperPickAct.class));
			}
		}
		mDeskSet.setThemePaper(value);
	}
}
