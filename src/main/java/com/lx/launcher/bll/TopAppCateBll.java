/*
 * Builds a list of app categories and a list of apps from tag callbacks. getAppCateList first sets
 * the language, then passes this object to BllObject.Get with the url and mPage. startTag creates
 * a TopAppCateInfo on each cate tag and a TopAppInfo on each app tag, then fills the current one
 * from the child tags that follow. endTag moves each finished object into its list and clears the
 * slot.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.bean.TopAppCateInfo;
import com.lx.launcher.setting.bean.TopAppInfo;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门应用分类列表页 
 * 
 *
 */
public class TopAppCateBll extends BllXmlPull{
	private static final long serialVersionUID = -8238145277509695555L;
	/**
	 * Holds the app being filled between an app tag and its close, and is null otherwise, so
	 * appid, imgurl and package tags must come inside an app tag.
	 */
	private transient TopAppInfo mAppInfo;
	/**
	 * Works the same way for categories: cateid, catename, ename, imad and wapsad must follow an
	 * open cate tag.
	 */
	private transient TopAppCateInfo mCateInfo;
	private List<TopAppInfo> mAppList;
	private List<TopAppCateInfo> mCateList;
	public TopAppCateBll() {
		mAppList = new ArrayList<TopAppInfo>();
		mCateList = new ArrayList<TopAppCateInfo>();
	}
	/**
	 * 获取热门应用分类
	 *
	 */
	public TopAppCateBll getAppCateList(Context context,String url){
		mLanguage = Utils.getLanguage(context);
		return (TopAppCateBll) BllObject.Get(this, context, url, "", mPage);
	}

	public List<TopAppInfo> getAppList(){
		return mAppList;
	}
	public List<TopAppCateInfo> getCateList() {
		return mCateList;
	}
	@Override
	public boolean isEmpty() {
		// Only categories count, so a reply with apps but no cate tags still reads as empty.
		return mCateList.isEmpty();
	}
	@Override
	protected void startTag(String name) throws Exception {
		if("cate".equals(name)){
			mCateInfo = new TopAppCateInfo();
		}else if("cateid".equals(name)){
			mCateInfo.setCateId(getTextInt());
		}else if("catename".equals(name)){
			mCateInfo.setCateName(getText());
		}else if("ename".equals(name)){
			mCateInfo.setEName(getText());
		}else if("imad".equals(name)){
			mCateInfo.setImAd(getTextInt());
		}else if("wapsad".equals(name)){
			mCateInfo.setWapsAd(getTextInt());
		}else if("app".equals(name)){
			mAppInfo = new TopAppInfo();
		}else if("appid".equals(name)){
			mAppInfo.setAppId(getTextInt());
		}else if("imgurl".equals(name)){
			mAppInfo.setImgUrl(getText());
		}else if("package".equals(name)){
			mAppInfo.setPkName(getText());
		}else {
			super.startTag(name);
		}
	}
	
	@Override
	protected void endTag(String name) throws Exception {
		super.endTag(name);
		if("cate".equals(name) && mCateInfo != null){
			mCateList.add(mCateInfo);
			mCateInfo = null;
		}else if("app".equals(name) && mAppInfo != null){
			mAppList.add(mAppInfo);
			mAppInfo = null;
		}else{
			super.endTag(name);
		}
	}

}
