/*
 * Serializable record of one listed app, holding an id, star value, package name, icon URLs, size,
 * version name, download data, text and an ad id. It is filled through setters, either by callers
 * or by IMAdBean.toTopApp. The only derived value is the file name from getSaveName, which joins
 * the package name and version name.
 */
package com.lx.launcher.setting.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TopAppInfo implements Serializable{

	
	private static final long serialVersionUID = 1312144524586706608L;
	
	private int mAppId;
	
	private int mStar;
	
	private String mPkName;
	
	private String mIcon;
	
	private String mName;
	
	/**
	 * 文件大小
	 */
	private String mFileSize;
	
	/**
	 * 版本名字
	 */
	private String mVsName;
	
	/**
	 * 下载次数
	 */
	private int mDownCount;
	
	private String mDownUrl;
	
	private int mFromId;
	
	private String mImgUrl;
	
	private String mTime;
	
	private String mIntro;
	
	private String mContent;
	
	//第二张图片
	private String mIcon2;
	
	// waps广告的adid
	private String mAdId;
	
	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public int getStar() {
		return mStar;
	}

	public void setStar(int star) {
		// Stored as an int, so IMAdBean.toTopApp passes a truncated rating, e.g. 3.5 arrives as 3.
		mStar = star;
	}

	public String getPkName() {
		return mPkName;
	}

	public void setPkName(String pkName) {
		// When built by IMAdBean.toTopApp, this holds the ad's landing_url rather than a package
		// name, and getSaveName then puts that text into the file name.
		mPkName = pkName;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public void setFileSize(String fileSize) {
		mFileSize = fileSize;
	}

	public String getVsName() {
		return mVsName;
	}

	public void setVsName(String vsName) {
		mVsName = vsName;
	}

	public int getDownCount() {
		return mDownCount;
	}

	public void setDownCount(int downCount) {
		mDownCount = downCount;
	}

	public String getDownUrl() {
		return mDownUrl;
	}

	public void setDownUrl(String downUrl) {
		mDownUrl = downUrl;
	}

	public int getFromId() {
		return mFromId;
	}

	public void setFromId(int fromId) {
		mFromId = fromId;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String intro) {
		mIntro = intro;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getIcon2() {
		return mIcon2;
	}

	public void setIcon2(String icon) {
		mIcon2 = icon;
	}

	/**
	 * Builds the name by string concatenation, so "a.b" and "1.2" give "a.b_1.2.apk". A field that
	 * is still null appears as the text "null", as in "a.b_null.apk".
	 */
	public String getSaveName() {
		return mPkName + "_" + mVsName + ".apk";
	}
	/**
	 * Decoded icon bitmap kept beside the icon URL strings; it is set only through setBmIcon, and
	 * nothing here builds it from mIcon.
	 */
	private Bitmap mBmIcon;
	
	public Bitmap getBmIcon() {
		return mBmIcon;
	}
	
	public void setBmIcon(Bitmap bm) {
		mBmIcon = bm;
	}
	public String getAdId() {
		return mAdId;
	}

	public void setAdId(String adId) {
		mAdId = adId;
	}

}
