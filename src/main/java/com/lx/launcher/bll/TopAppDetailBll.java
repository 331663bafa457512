/*
 * Reads one app's details and its list of pictures from tag callbacks. getAppDetail first sets the
 * language, then passes this object, the url and the param to BllObject.Get. startTag fills
 * mAppInfo from the child tags of app and builds a TopAppPicInfo for each pic tag. endTag appends
 * each closed pic to mPicList.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.bean.TopAppInfo;
import com.lx.launcher.setting.bean.TopAppPicInfo;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppDetailBll extends BllXmlPull {
	private static final long serialVersionUID = -848755827853323640L;
	/**
	 * Stays set after the app tag closes, because endTag never clears it. It is null if the reply
	 * has no app tag, and a second app tag replaces the first.
	 */
	private transient TopAppInfo mAppInfo;
	/**
	 * Null outside a pic element, so prevurl and acturl tags must come inside one.
	 */
	private transient TopAppPicInfo mPicInfo;
	private List<TopAppPicInfo> mPicList;

	public TopAppDetailBll() {
		mPicList = new ArrayList<TopAppPicInfo>();
	}

	/**
	 * 应用详情
	 * 
	 */
	public TopAppDetailBll getAppDetail(Context context, String url, String param) {
		mLanguage = Utils.getLanguage(context);
		return (TopAppDetailBll) BllObject.Get(this, context, url,param, mPage);
	}

	public TopAppInfo getAppInfo() {
		return mAppInfo;
	}
	public List<TopAppPicInfo> getPicList() {
		return mPicList;
	}

	@Override
	public boolean isEmpty() {
		// Always false, whatever was read; a null from getAppInfo shows that no app tag arrived.
		return false;
	}

	@Override
	protected void startTag(String name) throws Exception {
		if ("app".equals(name)) {
			mAppInfo = new TopAppInfo();
		} else if ("appid".equals(name)) {
			mAppInfo.setAppId(getTextInt());
		} else if ("cname".equals(name)) {
			mAppInfo.setName(getText());
		} else if ("package".equals(name)) {
			mAppInfo.setPkName(getText());
		} else if ("vsname".equals(name)) {
			mAppInfo.setVsName(getText());
		} else if ("icons".equals(name)) {
			mAppInfo.setIcon(getText());
		} else if ("downurl".equals(name)) {
			mAppInfo.setDownUrl(getText());
		} else if ("filesize".equals(name)) {
			mAppInfo.setFileSize(getText());
		} else if ("downcount".equals(name)) {
			mAppInfo.setDownCount(getTextInt());
		} else if ("time".equals(name)) {
			mAppInfo.setTime(getText());
		} else if ("star".equals(name)) {
			mAppInfo.setStar(getTextInt());
		} else if ("intro".equals(name)) {
			mAppInfo.setIntro(getText());
		} else if ("content".equals(name)) {
			mAppInfo.setContent(getText());
		} else if ("icons2".equals(name)) {
			mAppInfo.setIcon2(getText());
		}else if("fromid".equals(name)){
			mAppInfo.setFromId(getTextInt());
		} else if ("pic".equals(name)) {
			mPicInfo = new TopAppPicInfo();
		} else if ("prevurl".equals(name)) {
			mPicInfo.setPrevUrl(getText());
		} else if ("acturl".equals(name)) {
			mPicInfo.setActUrl(getText());
		}else{
			super.startTag(name);
		}
	}
	@Override
	public void endTag(String name) throws Exception {
		// A closing app tag needs no handling, because the single app object stays in mAppInfo and
		// only pics are collected. The null check skips a pic close that has no matching open.
		if ("pic".equals(name) && mPicInfo != null) {
			mPicList.add(mPicInfo);
			mPicInfo = null;
		}else{
			super.endTag(name);
		}
	}
	
}
