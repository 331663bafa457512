/*
 * Loads one page of ads through AdListParser for ListLoadTask, passing pageNum, pageSize, reload
 * and the cache flag from loadCache() straight to fetchAds.
 */
package com.app.ads.task;

import com.app.ads.adapter.AdAdapter;
import com.app.ads.net.AdListParser;
import com.app.common.Activity;
import com.app.common.adapter.ListLoadTask;
import com.app.common.view.ListViewLM;

public class AdPageTask extends
		ListLoadTask<AdAdapter, AdListParser> {
	/**
	 * The single constructor always replaces this default of 2.
	 */
	private int pageNum = 2;
	private int pageSize;
	private boolean reload = true;

	public AdPageTask(Activity activity, ListViewLM listViewLM, boolean loadingVisible, boolean remote, int pageNum, int pageSize, boolean reload) {
		super(activity, listViewLM, loadingVisible, remote);
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.reload = reload;
	}

	@Override
	protected String runInBackground(String... params) {
		// The parser goes into the inherited result field; returning null means the data travels
		// through result, not the return value.
		result = new AdListParser();
		result.fetchAds(activity, pageNum, pageSize, loadCache(), reload);
		return null;
	}
}
