/*
 * Activity that shows the lock screen layout over the keyguard and finishes once the layout
 * reports an unlock. On each resume it applies either the default theme or a user wallpaper,
 * stretched to the screen, with a user text colour, both read from shared preferences. Between
 * onStart and onStop it keeps a 1x1 transparent system window attached, and onStop also broadcasts
 * an unlock action. A static INSTANCE points at the live activity from onCreate until onDestroy.
 */
package com.lx.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;

/**
 * 自定义桌面解锁界面
 */
public class WPLockAct extends Activity {
	private LockLayout lockview;
	private ThemeSettingHelp mSettings;
	private View mKeyView;
	/**
	 * Static reference to the current instance, cleared in onDestroy.
	 */
	public static WPLockAct INSTANCE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onCreate(savedInstanceState);
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		mSettings = new ThemeSettingHelp(share);
		INSTANCE = this;
		setContentView(R.layout.act_wplock);
		lockview = (LockLayout) findViewById(R.id.main);
		// Lets the layout call finish() when the user slides it fully up.
		lockview.setListenerAct(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String path = mSettings.getThemeLockBg();
		// "none" is the stored marker for the built-in background.
		if (path.equals("none")) {
			lockview.defaultTheme();
		} else {
			Bitmap bit = BitmapFactory.decodeFile(path);
			// A missing or unreadable file falls back to the default theme.
			if (bit == null) {
				lockview.defaultTheme();
			} else {
				int w = bit.getWidth();
				int h = bit.getHeight();
				Matrix matrix = new Matrix();
				// Width and height scale independently, so the image is stretched to fill the
				// screen; e.g. 540x960 on a 1080x1920 screen scales by 2 on both axes.
				float scaleWidth = (float) Share.screenWidth / w;
				float scaleHeight = (float) Share.screenHeight / h;
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap scaledBitmap = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
				int color = mSettings.getThemeLockColor();
				lockview.setTheme(scaledBitmap, color);
			}
		}
	}

	/**
	 * 增加View ,防止退出键
	 */
	private void startShieldKey() {
		// The null check keeps repeated onStart calls from adding a second window; stopShieldKey
		// clears the field so the next start adds it again.
		if (mKeyView == null) {
			mKeyView = new View(getApplication());
			mKeyView.setBackgroundColor(Color.TRANSPARENT);
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
			// A 1x1 transparent window of system-error type at the top-left corner that takes no
			// touches, so it sits above other windows without blocking the screen.
			wl.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			wl.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			wl.width = 1;
			wl.height = 1;
			wl.gravity = Gravity.LEFT | Gravity.TOP;
			getWindowManager().addView(mKeyView, wl);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 移除View
	 */
	private void stopShieldKey() {
		if (mKeyView != null) {
			getWindowManager().removeView(mKeyView);
			mKeyView = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		startShieldKey();
	}

	@Override
	protected void onStop() {
		// Broadcast each time the activity stops, before the extra window is removed.
		sendBroadcast(new Intent("com.talnotor.action.screen.unlock"));
		stopShieldKey();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		INSTANCE = null;
		super.onDestroy();
	}

}
