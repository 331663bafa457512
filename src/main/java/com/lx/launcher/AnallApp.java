package com.lx.launcher;

import android.support.multidex.MultiDexApplication;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.lansavik.general.AppUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.login.account.AccountStorage;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.db.CellTable;
import com.lx.launcher.db.ItemStore;
import com.lx.launcher.db.LauncherModel;
import com.lx.launcher.setting.bean.ScreenInfo;

import java.util.Locale;

/**
 * The old launcher's application, the base of the running WpApplication: the screen size, the channel it was shipped through, the
 * signed-in account, and one object handed from a screen to the next (setParam/getParam).
 */
public class AnallApp extends MultiDexApplication {

	private static AnallApp instance;

	/** Version name of the installed package, read at start. */
	public static String versionName;

	/** Channel id the package was shipped through (meta-data xinyi_id). */
	public static int channel;

	/** 1 where the server's configuration turns ads on; ads are not rebuilt, so it stays 0. */
	public static int adType;

	/** 1 where the theme store shows its ad row; 0 here, as no ad loads. */
	public static int themeSettings;

	/** The signed-in account's numeric id, read at start (0 when nobody is signed in). */
	public static int userId;

	private ScreenInfo screenInfo;

	/** The desk while it is open, else null. */
	public AnallLauncher launcher;

	private CellTable cellStore;

	private ItemStore itemStore;
	private LauncherModel launcherModel;

	private Object param;

	public static AnallApp getInstance() {
		return instance;
	}

	public static AnallApp getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppPaths.init(this, "LauncherWP8");
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = null;
		}
		channel = getFromId();
		String aid = getAid();
		userId = aid != null && aid.matches("\\d{1,9}") ? Integer.parseInt(aid) : 0;
	}

	/** The screen in pixels, width the short side as the phone is held upright. */
	public ScreenInfo getScreenInfo() {
		if (screenInfo == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenInfo = new ScreenInfo(Math.min(dm.widthPixels, dm.heightPixels),
					Math.max(dm.widthPixels, dm.heightPixels));
		}
		return screenInfo;
	}

	/** 1 in mainland China (the Chinese services and layouts), else 0. */
	public int getRegion() {
		return "CN".equalsIgnoreCase(Locale.getDefault().getCountry()) ? 1 : 0;
	}

	/** The signed-in account's id, or null when nobody is signed in. */
	public String getAid() {
		if (!LoginUtils.isLoggedIn(this)) {
			return null;
		}
		return AccountStorage.getInstance(this).getUserId();
	}

	/** The channel id from the manifest's meta-data xinyi_id (1000 when absent). */
	public int getFromId() {
		return AppUtils.getMetaInt(this, "xinyi_id", 1000);
	}

	/**
	 * 1 for a VIP account, 0 otherwise. VIP is bought through the payment service, which answers
	 * unpaid here, so the paid themes, layouts and tiles stay closed.
	 */
	public int getVipLevel() {
		UserCenterService service = ServiceLocator.getModule("usercenter",
				UserCenterService.class);
		UserCenterState state = service == null ? null : service.getUserState();
		return state != null && state.isVip() ? 1 : 0;
	}

	/** The desk's cells as stored in the cell table. */
	public synchronized CellTable getCellStore() {
		if (cellStore == null) {
			cellStore = new CellTable(this);
		}
		return cellStore;
	}

	/** The special cells' settings values. */
	public synchronized ItemStore getItemStore() {
		if (itemStore == null) {
			itemStore = new ItemStore(this);
		}
		return itemStore;
	}

	/** The desk's cells and apps for the settings screens. */
	public synchronized LauncherModel getLauncherModel() {
		if (launcherModel == null) {
			launcherModel = new LauncherModel(this);
		}
		return launcherModel;
	}

	/**
	 * Whether a switchable function is on (10: themes with a score cost are downloaded for
	 * points). Functions are on unless switched off in the "functions" preferences.
	 */
	public boolean isEnabled(int function) {
		return getSharedPreferences("functions", MODE_PRIVATE).getBoolean("f" + function, true);
	}

	/** The desk as it is drawn now, for a saved theme's thumbnail; null while the desk is closed. */
	public Bitmap getCurrentPreview() {
		if (launcher == null || launcher.getWindow() == null) {
			return null;
		}
		View desk = launcher.getWindow().getDecorView();
		if (desk.getWidth() <= 0 || desk.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888);
		desk.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The wallpaper as it is now, for a saved theme's background. */
	public Bitmap getWallpaperBitmap() {
		android.graphics.drawable.Drawable paper = android.app.WallpaperManager.getInstance(this).getDrawable();
		if (paper instanceof android.graphics.drawable.BitmapDrawable) {
			return ((android.graphics.drawable.BitmapDrawable) paper).getBitmap();
		}
		return null;
	}

	/** An object left for the next screen to pick up. */
	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}
}
