/*
 * Gives activities one HttpLineTask that reports back through the LineCallback methods. The task
 * is created in init and, while autoRelease is true, released in onDestroy. Every callback is an
 * empty default, so subclasses override only the events they need.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.general.base.http.line.HttpLineTask;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineCallback;
import com.lansavik.general.base.http.line.LineTask;

public abstract class BaseLineResultActivity extends BaseActivity implements LineCallback{

	private HttpLineTask lineTask;
	/**
	 * No setter exists here, so the task is always released in onDestroy.
	 */
	private boolean autoRelease = true;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The activity passes itself as the callback, so the task reports to the overrides below.
		lineTask = new HttpLineTask(this);
	}

	public LineTask getLineTask() {
		return lineTask;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isAutoRelease()) {
			releaseLineTask();
		}
	}

	public boolean isAutoRelease() {
		return autoRelease;
	}

	/** if not auto release, you can call it manual. */
	public void releaseLineTask() {
		if (lineTask != null) lineTask.release();
	}

	/**
	 * Empty defaults; override the needed events.
	 */
	@Override
	public void onLineProgress(int fraction, int progress, int totalFraction) {}

	@Override
	public void onLineStart(int fraction) { }

	@Override
	public void onLineCancel(int fraction) { }

	@Override
	public void onLineError(int callId, int statusCode, HttpResponse2 responseData, Throwable throwable) {}

	@Override
	public void onLineSuccess(int callId, int statusCode) {

	}

	@Override
	public void onLineFinish(int what) {

	}

}
