/*
 * Applies a theme through ThemeApplyBll with the constructor's params and hands the result back in
 * a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.ThemeApplyBll;
import com.lx.launcher.util.ThemeUtil;

public class ThemeApplyTask extends BaseTask{

	private ThemeApplyBll mBll;
	private String mParams;
	public ThemeApplyTask(Context act,String params) {
		super(act);
		mParams=params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new ThemeApplyBll().getInfo(mContext, mParams);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		// deleteThemeApply runs only for a non-null, non-empty result whose code is exactly 1, so
		// a code of 2 or 0 skips it. The null check comes first, so isEmpty is never called on
		// null.
		if(!(mBll==null||mBll.isEmpty()||mBll.mResult.mResultCode!=1)){
			ThemeUtil.deleteThemeApply();
		}
		return msg;
	}
	
}
