/*
 * Loads the app category list from the constructor's url through TopAppCateBll, and getResult
 * returns the loaded object as the obj of a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.TopAppCateBll;

public class TopAppCateTask extends BaseTask{

	private TopAppCateBll mBll;
	private String mUrl;
	public TopAppCateTask(Context act,String url) {
		super(act);
		mUrl=url;
	}

	@Override
	protected String doInBackground(String... params) {
		
		mBll=new TopAppCateBll().getAppCateList(mContext, mUrl);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
	
}
