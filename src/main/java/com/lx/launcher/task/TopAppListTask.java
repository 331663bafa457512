/*
 * Loads a page of the app list through TopAppListBll with the url, params, page and inherited
 * mReload flag, and wraps the result in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.lx.launcher.bll.TopAppListBll;

public class TopAppListTask extends BaseTask{

	private TopAppListBll mBll;
	private String mUrl;
	private CPage mPage;
	private String mParams;
	public TopAppListTask(Context act,String url) {
		// In the constructor chain, (act, url) passes a null page, and the three-argument form
		// passes "" as params to the full constructor.
		this(act,url,null);
	}

	public TopAppListTask(Context act,String url,CPage page) {
		this(act, url, page,"");
	}
	
	public TopAppListTask(Context act,String url,CPage page,String params) {
		super(act);
		mUrl=url;
		mPage=page;
		mParams=params;
	}
	
	@Override
	protected String doInBackground(String... params) {
		mBll=new TopAppListBll().getAppList(mContext, mUrl,mParams, mPage, mReload);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
	
}
