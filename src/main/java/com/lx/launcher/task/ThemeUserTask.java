/*
 * Fetches user detail through ThemeUserBll with the url and params fixed in the constructor.
 * getResult returns the object in a Message, or null in obj if the fetch gave none.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.ThemeUserBll;

public class ThemeUserTask extends BaseTask{

	private ThemeUserBll mBll;
	private String mUrl,mParams;
	public ThemeUserTask(Context act,String url,String params) {
		super(act);
		mUrl=url;
		mParams=params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new ThemeUserBll().getDetail(mContext, mUrl, mParams);
		return "";
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
}
