/*
 * Background task that requests ad details for a page type and page size, then hands the parser to
 * an optional listener.
 */
package com.app.ads.task;

import android.app.Activity;

import com.app.ads.net.AdDetailParser;
import com.app.common.task.BaseTask;

public class AdListTask extends BaseTask {

	private int pageType;
	private int pageSize;
	private AdListListener adListener;
	private AdDetailParser loader;

	public AdListTask(Activity activity, int pageType, int pageSize, AdListListener listener) {
		super(activity);
		this.pageType = pageType;
		this.pageSize = pageSize;
		this.adListener = listener;
	}

	@Override
	protected String runInBackground(String... params) {
		// The loader is created here and read in onResult. Until this method runs, the listener
		// would receive null.
		loader = new AdDetailParser();
		loader.requestDetail(context, pageType, pageSize);
		return super.runInBackground(params);
	}

	@Override
	protected void onResult(String message) {
		// The base result handling runs before the listener is notified.
		super.onResult(message);
		if (adListener != null) {
			adListener.onListLoaded(loader);
		}
	}
}
