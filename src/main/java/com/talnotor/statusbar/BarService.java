package com.talnotor.statusbar;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.lx.launcher.setting.ThemeSettings;

/**
 * The desk's own status bar: a bar window at the top of the screen fed by StatusMonitor, shown
 * over the desk (or over every app when so set) and hidden over full-screen apps, which an
 * invisible full-height edge view reports. The launcher's broadcasts reach it through
 * LauncherActionReceiver and BarHandler.
 */
public class BarService extends Service {

	/** 1, 2: the last activity change's direction; 4: the desk is in front; 8: a full-screen app; 256: hide once more. */
	int flags;
	final Handler handler = new BarHandler(this);
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	BarView barView;
	private ScreenEdgeView edgeView;
	private StatusMonitor monitor;
	private LauncherActionReceiver receiver;
	private ThemeSettings settings;

	static void updateFlags(BarService service, int value, int mask) {
		service.flags = (service.flags & ~mask) | (value & mask);
	}

	void updateFlags(int value, int mask) {
		updateFlags(this, value, mask);
	}

	/** Shows the bar when it is wanted now (no full-screen app, the desk in front or every app), else hides it. */
	void setBarVisible(boolean visible) {
		boolean show = visible && (flags & 8) == 0 && ((flags & 4) != 0 || settings.isShowAllApps());
		handler.sendEmptyMessage(show ? 2 : 3);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new ThemeSettings(this);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		int height = (int) (24 * getResources().getDisplayMetrics().density);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		barView = new BarView(this, settings);
		windowManager.addView(barView, layoutParams);
		edgeView = new ScreenEdgeView(this, this);
		WindowManager.LayoutParams edge = new WindowManager.LayoutParams(1, WindowManager.LayoutParams.MATCH_PARENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSPARENT);
		edge.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.addView(edgeView, edge);
		monitor = new StatusMonitor(this);
		monitor.addObserver(barView);
		receiver = new LauncherActionReceiver(this);
		IntentFilter filter = new IntentFilter("com.talnotor.launcher.statusbar.show");
		filter.addAction("com.talnotor.launcher.statusbar.hide");
		filter.addAction("com.talnotor.launcher.statusbar.adjust");
		filter.addAction("com.talnotor.launcher.settings.changed");
		filter.addAction("com.talnotor.launcher.activity.changed");
		filter.addAction("com.talnotor.activity.launcher");
		registerReceiver(receiver, filter);
		updateFlags(4, 4);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		monitor.deleteObserver(barView);
		handler.removeCallbacksAndMessages(null);
		windowManager.removeView(edgeView);
		windowManager.removeView(barView);
		super.onDestroy();
	}
}
