/*
 * Base activity that fixes the creation order for subclasses. onCreate stores the saved state and
 * extras, then calls onPreCreate so a subclass can set showTitleBar and showStatusBar before
 * window features are requested. It then calls buildContent and registers a pre-draw listener
 * whose message through handler ends in onFirstDraw. The static current field tracks the resumed
 * instance. instanceCount and exiting let exitApp finish activities as they resume, until none
 * remain.
 */
package com.app.common;

import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity基类，首次绘制前通过Handler回调onFirstDraw
 */
public abstract class Activity extends android.app.Activity {
	public static Activity current = null;

	public Activity contextActivity;
	protected Bundle savedState = null;
	protected Bundle intentExtras = null;

	private static int instanceCount = 0;
	/**
	 * Static and volatile, so one exit request is seen by every instance.
	 */
	private static volatile boolean exiting = false;// flag of exiting

	protected boolean showTitleBar = false;
	protected boolean showStatusBar = true;

	/**
	 * Created at field initialization, so it exists before onCreate registers the listener that
	 * posts to it.
	 */
	protected Handler handler = new ActivityHandler(this);

	protected void onCustomMessage(int what, Message msg) {
	}

	public void buildContent() {

	}

	protected void onPreCreate() {

	}

	public void onFirstDraw() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		if (getIntent() != null) {
			intentExtras = getIntent().getExtras();
		} else {
			// getExtras can itself return null, so intentExtras may still be null when an intent
			// exists.
			intentExtras = new Bundle();
		}
		contextActivity = this;
		instanceCount++;
		// This hook must run before the flags below are read.
		onPreCreate();
		if (!showTitleBar) {
			// Window features must be requested before content is set, which is why this precedes
			// buildContent.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (!showStatusBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		buildContent();// 设置内容


		getWindow().getDecorView().getViewTreeObserver()
				.addOnPreDrawListener(new ActivityPreDrawListener(this));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		instanceCount--;
		if (current == this) {
			current = null;
		}
		// Once the last instance is destroyed, the exit flag resets so a later launch is not
		// finished immediately.
		if (instanceCount == 0) {
			exiting = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (exiting) {
			// After exitApp, each activity further down the stack finishes as it comes to the
			// front, unwinding the whole stack.
			finish();
		} else {
			current = this;
		}
	}

	public void exitApp() {
		exiting = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted before finishing.
		notificationManager.cancelAll();
		finish();
	}
}
