/*
 * Adds a theme through a new ThemeAddBll built from the url and params fixed in the constructor,
 * and getResult wraps the returned object in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.ThemeAddBll;

public class ThemeAddTask extends BaseTask{

	private String mUrl,mParams;
	private ThemeAddBll mBll;
	public ThemeAddTask(Context act,String url,String params) {
		super(act);
		mUrl=url;
		mParams=params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new ThemeAddBll().getInfo(mContext, mUrl, mParams);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
}
