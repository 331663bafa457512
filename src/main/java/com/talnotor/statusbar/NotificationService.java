package com.talnotor.statusbar;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.lx.launcher.setting.ThemeSettings;

/**
 * Shows the apps' notifications on the desk's bar for a few seconds (the toast time); a tap on one
 * opens it. It reads them as an accessibility service, which the user switches on in the system's
 * settings.
 */
public class NotificationService extends AccessibilityService {

	private static NotificationService instance;

	private final Handler handler = new NotificationHandler(this);
	private WindowManager windowManager;
	private TextView notice;

	/** Whether the user has switched this service on. */
	public static boolean isAccessibilityEnabled() {
		return instance != null;
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		instance = this;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		ThemeSettings settings = new ThemeSettings(this);
		if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				|| !settings.isNotificationEnabled() || !(event.getParcelableData() instanceof Notification)) {
			return;
		}
		Notification notification = (Notification) event.getParcelableData();
		collapse();
		notice = new TextView(this);
		notice.setBackgroundColor(Color.BLACK);
		notice.setTextColor(Color.WHITE);
		notice.setText(event.getText().isEmpty() ? event.getPackageName() : event.getText().get(0));
		notice.setTag(notification.contentIntent);
		notice.setOnClickListener(new NotificationClickListener(this));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= 26
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 0);
		params.gravity = Gravity.TOP;
		windowManager.addView(notice, params);
		handler.sendEmptyMessageDelayed(1, settings.getToastTime() * 1000L);
	}

	/** Takes the shown notice away. */
	void collapse() {
		handler.removeMessages(1);
		if (notice != null) {
			windowManager.removeView(notice);
			notice = null;
		}
	}

	@Override
	public void onInterrupt() {
		collapse();
	}

	@Override
	public void onDestroy() {
		collapse();
		instance = null;
		super.onDestroy();
	}
}
