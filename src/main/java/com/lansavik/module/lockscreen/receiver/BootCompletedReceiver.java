/*
 * Sets up and locks the lock screen module once per process when a broadcast arrives. The work is
 * posted through a Handler instead of running inside onReceive. The static module field and static
 * initialized flag make later broadcasts skip setup. On API 23 and above nothing is set up while
 * the device already has a secure system keyguard.
 */
package com.lansavik.module.lockscreen.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.lockscreen.LockScreenModule;

/**
 * 系统启动通知
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	@Bind(name = "lockscreen")
	private static LockScreenModule lockScreenModule;
	@Bind(name = "configure")
	private LockConfig2 configuration;
	/**
	 * Static so it outlives each receiver instance; it is set before prepare and init, so any
	 * later broadcast in the same process repeats neither.
	 */
	private static boolean initialized = false;
	private Handler handler = new Handler();
	private Context appContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		appContext = context.getApplicationContext();
		handler.post(new Runnable() {

			@Override
			public void run() {
				initLockScreen();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initLockScreen() {
		if (lockScreenModule == null) {
			// Fills the @Bind fields, the static module and this instance's configuration, through
			// the service locator.
			ServiceLocator.inject(this);
		}
		if (Build.VERSION.SDK_INT >= 23
				&& ((KeyguardManager) appContext
						.getSystemService(Context.KEYGUARD_SERVICE))
						.isDeviceSecure()) {
			return; // 6.0及以上且设备已设置安全锁屏时不启用
		}
		if (lockScreenModule != null && !initialized) {
			initialized = true;
			lockScreenModule.prepare(appContext);
			lockScreenModule.init(appContext);
			// The lock runs 500 ms after init, and only if the configuration is present and says
			// the lock screen is enabled.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (lockScreenModule != null && configuration != null
							&& configuration.isLockScreenEnabled()) {
						lockScreenModule.lock(appContext);
					}
				}
			}, 500);
		}
	}
}
