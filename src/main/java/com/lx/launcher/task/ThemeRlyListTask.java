/*
 * Loads a page of entries through ThemeRlyListBll using the url, params, page and inherited
 * mReload flag, and returns the result in a Message.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.lx.launcher.bll.ThemeRlyListBll;

public class ThemeRlyListTask extends BaseTask{

	private ThemeRlyListBll mBll;
	private String mUrl;
	private CPage mPage;
	private String mParams;
	public ThemeRlyListTask(Context act,String url) {
		// Both short constructors end in the four-argument one: (act, url) gives a null page, and
		// any three-argument call gives "" as params.
		this(act,url,null);
	}

	public ThemeRlyListTask(Context act,String url,CPage page) {
		this(act, url, page,"");
	}
	
	public ThemeRlyListTask(Context act,String url,CPage page,String params) {
		super(act);
		mUrl=url;
		mPage=page;
		mParams=params;
	}
	
	@Override
	protected String doInBackground(String... params) {
		mBll=new ThemeRlyListBll().getList(mContext, mUrl, mParams, mPage, mReload);
		return super.doInBackground(params);
	}
	
	@Override
	protected Message getResult() {
		Message msg=Message.obtain();
		msg.obj=mBll;
		return msg;
	}
	
}
