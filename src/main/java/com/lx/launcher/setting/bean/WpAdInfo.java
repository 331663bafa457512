package com.lx.launcher.setting.bean;

import java.io.Serializable;

/**
 * Serializable ad record holding a target URL, an image URL, a position and a show type. Plain
 * getters and setters store each value as given.
 */
public class WpAdInfo implements Serializable{
	
	private static final long serialVersionUID = -6466447630394523488L;
	
	private String mUrl;
	
	private String mImgUrl;
	
	private int mPost;
	
	private int mShowType;
	
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	
	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String url) {
		mImgUrl = url;
	}
	
	/**
	 * The field is mPost but the accessors are getPos and setPos, so the property is seen as pos.
	 */
	public int getPos() {
		return mPost;
	}

	public void setPos(int pos) {
		mPost = pos;
	}
	
	public int getShowType() {
		return mShowType;
	}
	
	public void setShowType(int type) {
		mShowType = type;
	}
}
