/*
 * Runs a sticky service whose only work is a screen broadcast receiver. On screen-off it asks the
 * injected lock module for a session and locks it; screen-on is received but ignored. The receiver
 * is registered in onCreate and removed in onDestroy. Registering first removes any earlier
 * receiver, and registerLock serializes both steps.
 */
package com.lansavik.module.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.lock.LockModule;
import com.lansavik.modules.lock.LockSession;

/**
 * 监听屏幕亮起和关闭的广播，屏幕关闭时通知加锁模块加锁
 */
public class SecurityService extends Service {
	private ScreenOffReceiver screenReceiver;
	@Bind(name = "lock")
	private LockModule lockModule;
	/**
	 * Used only as the monitor for registering and unregistering the receiver.
	 */
	private Integer registerLock = new Integer(0);

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceLocator.inject(this);

		registerScreenReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterScreenReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public void registerScreenReceiver() {
		// Unregistering first keeps a single receiver registered when this is called again.
		unregisterScreenReceiver();
		synchronized (registerLock) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.setPriority(Integer.MAX_VALUE);
			screenReceiver = new ScreenOffReceiver();
			registerReceiver(screenReceiver, filter);
		}
	}

	public void unregisterScreenReceiver() {
		synchronized (registerLock) {
			try {
				if (screenReceiver != null) {
					unregisterReceiver(screenReceiver);
				}
			} catch (Exception e) {
			}
			// Cleared even if unregister throws, so the next registration starts from null.
			screenReceiver = null;
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.fallbackInstance().log("action: " + action);
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (lockModule != null) {
					// The session is looked up with the base context; a null module or session
					// means nothing is locked.
					LockSession session = lockModule
							.getSession(getBaseContext());
					if (session != null) {
						session.lock();
					}
				}
			}
		}

	}
}
