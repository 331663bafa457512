/*
 * Shows the multi-account splash screen and decides where the user goes next. The user-center
 * state is read on create, and the menu's chosen item either starts entry for VIP users or shows a
 * dialog pointing to the VIP page. Entry goes through checkLockAndEnter, which asks the lock
 * session to unlock when app lock is on. It then calls launchMainOrGuide, which opens the main
 * screen or the first-run guide by comparing a stored version code, and finishes the splash.
 */
package com.lansavik.multiaccount.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lx.launcher.R;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.common.log.Logger;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.module.multiaccount.Interface.MultiAccountInterface;
import com.lansavik.module.multiaccount.activity.FirstGuideActivity;
import com.lansavik.module.multiaccount.data.local.prefs.AccountStore;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.multiaccount.control.MajorProgressBar;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import com.lansavik.general.AppUtils;

public class SplashActivity extends BaseWpActivity {
	private Integer syncLock = new Integer(0);

	private MajorProgressBar progressBar;
	private boolean progressClicked;
	private int progressValue;

	@Bind(value = "multiaccount")
	private MultiAccountInterface multiAccountManager;

	@Bind(value = "configure")
	private LockConfig configManager;

	@Bind(value = "lock")
	private LockManager lockManager;

	private UserCenterState vipInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The translucent status and navigation flags exist from API 19 on, so older devices keep
		// opaque bars.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The state object is fetched once here, and the menu callbacks later read it without
		// fetching again.
		vipInfo = ServiceLocator.getModule("usercenter",
				UserCenterService.class).getState();

		Intent intent = getIntent();
		if (intent != null) {
			boolean fromShortcut = intent.getBooleanExtra("fromShortcut",
					false);
			if (fromShortcut) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMenu();
	}

	@Override
	protected void setupViews() {
		// Injection fills the @Bind fields before any other step; checkLockAndEnter returns
		// without doing anything while configManager or lockManager is still null.
		ServiceLocator.inject(this);
		setWpLayoutEnabled(false);
		setContentView(R.layout.activity_multiaccount_splash);

		progressClicked = false;
		// The bar starts full at 100, and a click only sets progressClicked.
		progressValue = 100;

		progressBar = (MajorProgressBar) findViewById(R.id.majorprogressbar_wait);
		progressBar.setProgress(progressValue);
		progressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				progressClicked = true;
			}
		});
	}

	@Override
	public boolean onCreateWpMenu(WpMenu wpMenu, WpMenuInflater inflater) {
		inflater.inflate(R.menu.menu_multiaccount_start, wpMenu);
		WpMenuItem item = wpMenu.findItem(R.id.chosen);
		// The try title replaces the default only when the state is known and the user is not a
		// VIP; a null state keeps the inflated title.
		if (item != null && vipInfo != null && !vipInfo.isVip()) {
			item.setTitle(getString(com.mgyapp.ad.R.string.menu_try));
		}
		return true;
	}

	@Override
	public boolean onWpItemSelected(WpMenuItem wpMenuItem) {
		if (wpMenuItem.getItemId() == R.id.chosen) {
			// VIP users go through the lock check; others only get a dialog whose positive button
			// opens the VIP page, so entry does not happen in that path.
			if (vipInfo.isVip()) {
				checkLockAndEnter();
			} else {
				WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(
						this);
				builder.setTitle(com.mgyapp.ad.R.string.global_dialog_title);
				builder.setMessage(getString(com.mgyapp.ad.R.string.msg_no_vip_join_now));
				builder.setPositiveButton(com.mgyapp.ad.R.string.uc_join_vip,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ServiceLocator.getModule(
										"usercenter", UserCenterService.class)
										.openVipPage(hostActivity);
							}
						});
				builder.setNegativeButton(com.mgyapp.ad.R.string.dialog_btn_late,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();
			}
			return true;
		}
		return super.onWpItemSelected(wpMenuItem);
	}

	/**
	 * 根据是否首次启动主程序显示不同的引导界面
	 */
	private void launchMainOrGuide() {
		boolean launchedOnce = false;
		int lastVer = AccountStore.getInstance().getLastVersionCode();
		// A stored version above 0 counts as an earlier launch. The stored version is updated to
		// the installed one either way, so the guide opens once.
		if (lastVer > 0) {
			if (lastVer < AppUtils.getVersionCode(this)) {
			}
			launchedOnce = true;
		} else {
			// 第一次启动
			launchedOnce = false;
		}
		AccountStore.getInstance().setLastVersionCode(AppUtils.getVersionCode(this));
		// When multiAccountManager was not injected, no screen is started here, yet the splash
		// still finishes.
		if (launchedOnce) {
			/** 快速启动主界面 **/
			if (multiAccountManager != null) {
				multiAccountManager.startMain(SplashActivity.this);
			}
		} else {
			Intent intent = new Intent(getBaseContext(),
					FirstGuideActivity.class);
			startActivity(intent);
		}

		finish();
	}

	public void checkLockAndEnter() {
		if (configManager == null || lockManager == null)
			return;

		boolean needCheckLock = configManager.isAppLockEnabled();
		if (needCheckLock) { // 立即启动加载锁和开关逻辑
			LockSession lockSession = lockManager
					.getSession(getBaseContext());
			// A null session starts nothing, so the splash stays open.
			if (lockSession != null) {
				final LockSession session = lockSession;
				final boolean lock = session.isEnabled();
				// Unlock is requested only for an enabled session that reports locked for 2; any
				// other state enters directly.
				if (lock && session.isLocked(2)) {
					session.requestUnlock(this, new LockCallback(0) {
						@Override
						public void onResult(int flag) {
							if (configManager.isPasswordSet()) {
								launchMainOrGuide();
								// finish() inside launchMainOrGuide does not return early, so
								// setUnlocked(2) still runs after the next screen is started.
								session.setUnlocked(
										2);
							} else {
								try {
									// Without a set password the user is sent to
									// PasswordProtectedActivity instead; the splash is not
									// finished, and a failure to start that activity is only
									// logged.
									startActivity(new Intent(
											SplashActivity.this
													.getBaseContext(),
											PasswordProtectedActivity.class));
								} catch (Exception ex) {
									Logger.get()
											.e(ex.getMessage());
								}
							}
						}
					}, null);
				} else {
					launchMainOrGuide();
				}
			}
		} else {
			launchMainOrGuide();
		}
	}
}
