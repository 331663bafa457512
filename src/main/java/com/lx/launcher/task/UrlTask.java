/*
 * Fetches url data through the UrlBll singleton, passing 1 as the last argument, and reports it to
 * a listener. The setters are chained before the run, and mUrlBll carries the result from
 * doInBackground to onPostExecute.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.lx.launcher.bll.UrlBll;

public class UrlTask extends BaseTask{

	private String mUrl,mParams;
	private UrlBll mUrlBll;
	private OnLoadingOverListener mListener;
	public UrlTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		mUrlBll=UrlBll.getInstance().getInfo(mContext, mUrl,mParams,1);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null results, and results that CResult.isSuccess rejects, never reach the listener.
		if(mUrlBll!=null&&CResult.isSuccess(mContext, mUrlBll.mResult)){
			if(mListener!=null){
				mListener.onLoadingOver(mUrlBll);
			}
		}
	}
	
	public UrlTask setUrl(String url){
		this.mUrl=url;
		return this;
	}

	public UrlTask setParams(String params){
		this.mParams=params;
		return this;
	}
	
	public UrlTask setOnLoadingOverListener(OnLoadingOverListener listener){
		mListener=listener;
		return this;
	}
}
