/*
 * Fetches app details through TopAppDetailBll with the url and params given to the constructor,
 * and getResult hands the returned object back as a Message's obj.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.TopAppDetailBll;

public class TopAppDetailTask extends BaseTask{

	private TopAppDetailBll mBll;
	private String mUrl,mParams;
	public TopAppDetailTask(Context act,String url,String params) {
		super(act);
		mUrl=url;
		mParams=params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new TopAppDetailBll().getAppDetail(mContext, mUrl, mParams);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
	
}
