/*
 * Reads a page of apps into mAppList from tag callbacks. getAppList passes this object to
 * BllObject.Get along with a cache file name and paging. The first attribute of a downfrom tag
 * sets mDownFrom, and every app opened after it takes that value as its fromId. endTag then
 * appends each finished app to the list.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.lx.launcher.setting.bean.TopAppInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门应用列表
 * 
 *
 */
public class TopAppListBll extends BllXmlPull{
	private static final long serialVersionUID = 1808533159138392271L;
	private transient TopAppInfo mAppInfo;
	/**
	 * The last downfrom value of this reply, 0 until its downfrom tag comes.
	 */
	private transient int mDownFrom = 0;
	private List<TopAppInfo> mAppList;
	public TopAppListBll() {
		mAppList = new ArrayList<TopAppInfo>();
	}
	/**
	 * 获取热门应用列表
	 */
	public TopAppListBll getAppList(Context context,String url,String param,CPage page,boolean isNew){
		mLanguage = Utils.getLanguage(context);
		String path =AppPaths.getCachePath("app");
		// The name is the app cache path plus the url's hash, so param and page play no part in
		// it. For example, a hash of -42 gives a name ending in "-42".
		String cacheName = path +url.hashCode();
		// isNew is passed negated, so asking for new data turns that flag off.
		return (TopAppListBll) BllObject.Get(this, context, url, param, page,cacheName,!isNew,true);
	}
	
	public List<TopAppInfo> getAppList() {
		return mAppList;
	}
	@Override
	public boolean isEmpty() {
		return mAppList.isEmpty();
	}
	
	@Override
	protected void startTag(String name) throws Exception {
		// This check is a separate if, so a downfrom tag also falls through the chain below to
		// super.startTag.
		if("downfrom".equals(name)){
			mDownFrom = getAttributeValueInt(0);
		}
		if("app".equals(name)){
			mAppInfo = new TopAppInfo();
			// Apps that open before any downfrom tag get 0.
			mAppInfo.setFromId(mDownFrom);
		}else if("appid".equals(name)){
			mAppInfo.setAppId(getTextInt());
		}else if("cname".equals(name)){
			mAppInfo.setName(getText());
		}else if("package".equals(name)){
			mAppInfo.setPkName(getText());
		}else if("vsname".equals(name)){
			mAppInfo.setVsName(getText());
		}else if("icons".equals(name)){
			mAppInfo.setIcon(getText());
		}else if("downurl".equals(name)){
			mAppInfo.setDownUrl(getText());
		}else if("downcount".equals(name)){
			mAppInfo.setDownCount(getTextInt());
		}else if("star".equals(name)){
			mAppInfo.setStar(getTextInt());
		}else if("intro".equals(name)){
			mAppInfo.setIntro(getText());
		}else {
			super.startTag(name);
		}
	}
	
	@Override
	public void endTag(String name) throws Exception {
		if("app".equals(name) && mAppInfo != null){
			mAppList.add(mAppInfo);
			mAppInfo = null;
		}else{
			super.endTag(name);
		}
	}
}
