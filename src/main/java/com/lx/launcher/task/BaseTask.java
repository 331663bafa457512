package com.lx.launcher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

/**
 * Base of the old launcher's loading tasks: runs doInBackground off the UI thread, then hands
 * getResult() to the TaskListener together with the reload flag the caller set.
 */
public class BaseTask extends AsyncTask<String, Integer, String> {

	protected Context mContext;

	protected boolean mReload;

	protected int mType;

	private TaskListener mTaskListener;

	public BaseTask(Context context) {
		mContext = context;
	}

	public BaseTask setReload(boolean reload) {
		mReload = reload;
		return this;
	}

	public BaseTask setTaskListener(TaskListener listener) {
		mTaskListener = listener;
		return this;
	}

	public BaseTask exec() {
		executeOnExecutor(THREAD_POOL_EXECUTOR, "");
		return this;
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	/** The result handed to the listener as a message; subclasses put their loaded data in obj. */
	protected Message getResult() {
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (mTaskListener != null) {
			mTaskListener.onTaskStart(mType, mReload);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mTaskListener != null) {
			mTaskListener.onTaskEnd(mType, mReload, getResult());
		}
	}

	public interface TaskListener {
		void onTaskStart(int type, boolean isReload);

		void onTaskEnd(int type, boolean isReload, Message msg);
	}
}
