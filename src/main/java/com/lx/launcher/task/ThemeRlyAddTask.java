/*
 * Adds an entry through ThemeRlyAddBll with the constructor's url and params, and returns the
 * result in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.ThemeRlyAddBll;
import com.lx.launcher.util.ThemeUtil;

public class ThemeRlyAddTask extends BaseTask{

	private String mUrl,mParams;
	private ThemeRlyAddBll mBll;
	public ThemeRlyAddTask(Context act,String url,String params) {
		super(act);
		mUrl=url;
		mParams=params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new ThemeRlyAddBll().getInfo(mContext, mUrl, mParams);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		// deleteThemeApply runs for any non-null, non-empty result with a positive code. A code of
		// 2 therefore triggers it here, though ThemeApplyTask would skip it.
		if(!(mBll==null||mBll.isEmpty()||mBll.mResult.mResultCode<=0)){
			ThemeUtil.deleteThemeApply();
		}
		return msg;
	}
	
}
