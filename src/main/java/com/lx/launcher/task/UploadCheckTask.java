/*
 * Runs an upload check through UploadCheckBll and returns the result in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.lx.launcher.bll.UploadCheckBll;

public class UploadCheckTask extends BaseTask{

	private UploadCheckBll mBll;
	private String mParams;
	public UploadCheckTask(Context act, String keyValue) {
		super(act);
		// The key becomes a form parameter: "abc" gives "tkeyvalue=abc". Under Java string
		// concatenation, a null key gives "tkeyvalue=null".
		mParams= "tkeyvalue="+keyValue;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new UploadCheckBll().getCheck(mContext, mParams);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
}
