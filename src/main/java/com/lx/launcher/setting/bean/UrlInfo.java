/*
 * Serializable link record holding an int id, a link name, a link URL and a class name string.
 * Plain getters and setters store each value as given.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class UrlInfo implements Serializable{

	private static final long serialVersionUID = 8000415110025957336L;
	
	private int mRid;
	
	private String mLinkName;
	
	private String mLinkUrl;
	
	private String mClassName;
	
	public int getRid() {
		return mRid;
	}
	
	/**
	 * The parameter is named id but the value goes to mRid, so the bean property is rid.
	 */
	public void setRid(int id) {
		mRid = id;
	}
	
	public String getLinkName() {
		return mLinkName;
	}

	public void setLinkName(String linkName) {
		mLinkName = linkName;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}
	
	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public void setClassName(String className) {
		mClassName = className;
	}
}
