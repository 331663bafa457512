/*
 * Fetches ad data through the WpAdBll singleton with the url and params from the chained setters.
 * The result is stored in mWpAdBll for onPostExecute.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.lx.launcher.bll.WpAdBll;

/**
 * 墙纸AD服务
 */
public class WpAdTask extends BaseTask{

	private String mUrl,mParams;
	private WpAdBll mWpAdBll;
	private OnLoadingOverListener mListener;
	public WpAdTask(Context act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		mWpAdBll=WpAdBll.getInstance().getInfo(mContext, mUrl,mParams);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// No success check is made, so whenever a listener is set it receives mWpAdBll, even if
		// the fetch returned null.
		if(mListener!=null){
			mListener.onLoadingOver(mWpAdBll);
		}
	}
	
	public WpAdTask setUrl(String url){
		this.mUrl=url;
		return this;
	}

	public WpAdTask setParams(String params){
		this.mParams=params;
		return this;
	}
	
	public WpAdTask setOnLoadingOverListener(OnLoadingOverListener listener){
		mListener=listener;
		return this;
	}
}
