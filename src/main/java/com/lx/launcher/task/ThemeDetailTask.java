/*
 * Fetches one theme's details through BllThemeDetail by the id given to the constructor, and
 * getResult puts the returned object in a Message's obj field.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.BllThemeDetail;

public class ThemeDetailTask extends BaseTask{

	private BllThemeDetail mBll;
	private int mId;
	public ThemeDetailTask(Context act,int id) {
		super(act);
		mId=id;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new BllThemeDetail().getThemeDetail(mContext, mId);
		return "";
	}
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
	
}
