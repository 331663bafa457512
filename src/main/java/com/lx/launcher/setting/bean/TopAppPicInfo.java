/*
 * Serializable pair of picture URLs, a preview one and an actual-size one, each with a plain
 * getter and setter.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class TopAppPicInfo implements Serializable{

	private static final long serialVersionUID = 4694300133932906266L;
	
	private String mPrevUrl;
	
	private String mActUrl;
	
	public String getPrevUrl() {
		return mPrevUrl;
	}

	public void setPrevUrl(String url) {
		mPrevUrl = url;
	}
	
	public String getActUrl() {
		return mActUrl;
	}

	public void setActUrl(String url) {
		mActUrl = url;
	}
}
