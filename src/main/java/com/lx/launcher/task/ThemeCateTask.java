/*
 * Loads the theme category list through BllThemeCate, giving it the type list cache path and the
 * inherited mReload flag. getResult returns the loaded object in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.BllThemeCate;
import com.lx.launcher.async.DataPaths;

public class ThemeCateTask extends BaseTask {

	BllThemeCate mBll;
	public ThemeCateTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new BllThemeCate();
		String cachePath=DataPaths.getTypeListPath();
		mBll=mBll.getCateList(mContext, cachePath,mReload);
		return "";
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}

}
