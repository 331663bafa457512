/*
 * Loads search keys through SearchKeyBll with the url and params given to the chained setters. The
 * result is kept in searchKeyBll so that onPostExecute can pass it on.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.lx.launcher.bll.SearchKeyBll;

public class SearchKeyTask extends BaseTask {
	private String url = null;
	private String params = null;
	private SearchKeyBll searchKeyBll = null;
	private OnLoadingOverListener listener = null;
	
	public SearchKeyTask(Context context) {
		super(context);
	}
	
	@Override
	protected String doInBackground(String... args) {
		searchKeyBll = SearchKeyBll.getInfo(mContext, url, params);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// No success check is made here, so the listener receives searchKeyBll even when it is
		// null or holds a failed result.
		if(listener != null) {
			listener.onLoadingOver(searchKeyBll);
		}
	}
	
	public SearchKeyTask setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public SearchKeyTask setParams(String params) {
		this.params = params;
		return this;
	}
	
	public SearchKeyTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		this.listener = listener;
		return this;
	}

}
