/*
 * Uploads the given file paths through UploadBll, together with the url and params, and returns
 * the result in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.app.common.net.UHttp;
import com.lx.launcher.bll.UploadBll;

public class UploadTask extends BaseTask{

	private UploadBll mBll;
	private String mUrl,mParams;
	private String[] mFilePaths;
	private UHttp.OnPostedListener mListener;
	public UploadTask(Context act, String url,String params,String[] filePaths,UHttp.OnPostedListener postedListener) {
		super(act);
		mUrl=url;
		mParams=params;
		mFilePaths=filePaths;
		// This task never calls the posted listener itself. It only passes the listener on to
		// UploadBll.getInfo along with the files, url and params.
		mListener=postedListener;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll=new UploadBll().getInfo(mContext, mUrl,mParams,mFilePaths,mListener);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
}
