/*
 * Sends share data through the ShareBll singleton and reports the returned object to a listener.
 * Url, params and listener are set with chained setters before the task runs. mShareBll carries
 * the result from doInBackground to onPostExecute.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.lx.launcher.bll.ShareBll;

public class ShareTask extends BaseTask{

	private String mUrl,mParams;
	private ShareBll mShareBll;
	private OnLoadingOverListener mListener;
	public ShareTask(Context act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		
		mShareBll=ShareBll.getInstance().getInfo(mContext, mUrl, mParams);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only a non-null result that passes CResult.isSuccess reaches the listener.
		if(mShareBll!=null&&CResult.isSuccess(mContext, mShareBll.mResult)){
			if(mListener!=null){
				mListener.onLoadingOver(mShareBll);
			}
		}
	}
	
	public ShareTask setUrl(String url){
		mUrl=url;
		return this;
	}

	public ShareTask setParams(String params){
		mParams=params;
		return this;
	}
	
	public ShareTask setOnLoadingOverListener(OnLoadingOverListener listener){
		mListener=listener;
		return this;
	}
}
