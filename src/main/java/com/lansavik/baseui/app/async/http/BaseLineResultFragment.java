/*
 * Gives fragments an HttpLineTask tied to their lifecycle, with the fragment itself as the
 * LineCallback. The task is created in onCreate and gets the current root view each time
 * getLineTask is called. It is released in onDestroyView when autoRelease is true and released
 * again in onDestroy in every case. Every callback is an empty default for subclasses to override.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.general.base.http.line.HttpLineTask;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineCallback;
import com.lansavik.general.base.http.line.LineTask;

public abstract class BaseLineResultFragment extends BaseFragment implements LineCallback {

	private HttpLineTask lineTask;
	private boolean autoRelease = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, not with the view, so one task serves every view the fragment
		// creates.
		lineTask = new HttpLineTask(this);
	}

	public LineTask getLineTask() {
		// The root view is set on each call because the fragment's view can be destroyed and
		// recreated while the task lives on.
		lineTask.setRootView(getRootView());
		return lineTask;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With autoRelease off the task outlives the view and is released only in onDestroy.
		if (isAutoRelease()) {
			releaseLineTask();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases regardless of autoRelease, so no task is kept after the fragment is destroyed.
		releaseLineTask();
	}

	public boolean isAutoRelease() {
		return autoRelease;
	}

	/**
	 * Call this before the view is destroyed for it to affect onDestroyView.
	 */
	public void setAutoRelease(boolean autoRelease) {
		this.autoRelease = autoRelease;
	}

	private void releaseLineTask() {
		if (lineTask != null) lineTask.release();
	}

	@Override
	public void onLineProgress(int fraction, int progress, int totalFraction) {}

	@Override
	public void onLineStart(int fraction) { }

	@Override
	public void onLineCancel(int fraction) { }

	@Override
	public void onLineError(int callId, int requestCode, HttpResponse2 responseData, Throwable throwable) {

	}

	@Override
	public void onLineSuccess(int callId, int requestCode) {

	}

	@Override
	public void onLineFinish(int what) {

	}
}
