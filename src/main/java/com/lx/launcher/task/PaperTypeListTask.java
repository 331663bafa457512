/*
 * Loads a paper type list through PaperTypeListBll and hands it to a listener. Callers chain
 * setUrl, setParams and setOnLoadingOverListener before running the task. doInBackground stores
 * the fetched object in paperTypeListBll, and onPostExecute reads that field afterward.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.lx.launcher.bll.PaperTypeListBll;

public class PaperTypeListTask extends BaseTask {
	private String url = null;
	private String params = null;
	private OnLoadingOverListener listener = null;
	private PaperTypeListBll paperTypeListBll = null;
	
	public PaperTypeListTask(Context context) {
		super(context);
	}
	
	@Override
	protected String doInBackground(String... args) {
		paperTypeListBll = PaperTypeListBll.getInfo(mContext, url, params);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener fires only when an object came back and CResult.isSuccess accepts its
		// mResult, so a null or failed result is reported to no one.
		if(paperTypeListBll != null && CResult.isSuccess(mContext, paperTypeListBll.mResult)) {
			if(listener != null) {
				listener.onLoadingOver(paperTypeListBll);
			}
		}
	}
	
	public PaperTypeListTask setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public PaperTypeListTask setParams(String params) {
		this.params = params;
		return this;
	}
	
	public PaperTypeListTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		this.listener = listener;
		return this;
	}
}
