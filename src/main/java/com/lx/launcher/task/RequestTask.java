/*
 * Sends one request through the RequestBll singleton, using the url and params from the chained
 * setters, and keeps nothing from the reply.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.lx.launcher.bll.RequestBll;

public class RequestTask extends BaseTask{

	private String mUrl,mParams;
	public RequestTask(Context act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		
		RequestBll.getInstance().getInfo(mContext, mUrl,mParams);
		return null;
	}
	
	public RequestTask setUrl(String url){
		this.mUrl=url;
		return this;
	}

	public RequestTask setParams(String params){
		this.mParams=params;
		return this;
	}
}
