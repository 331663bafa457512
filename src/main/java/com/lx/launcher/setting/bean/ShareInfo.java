/*
 * Serializable record of share and ad settings, held as integer flags and counters plus three
 * strings. Each getter returns its field and each setter stores the value unchanged, with no
 * checks. Ints stay 0 and strings stay null until their setter runs, so readers should handle
 * those defaults.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable{

	/**
	 * Keep this value unchanged: instances serialized under a different serialVersionUID fail to
	 * read back with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5613485850948753877L;

	private int mFriend;
	
	private String mUrl;
	
	private String mProPackage;
	
	private int mStatus;
	
	public int getFriend() {
		return mFriend;
	}

	public void setFriend(int friend) {
		mFriend = friend;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getProPackage() {
		return mProPackage;
	}

	public void setProPackage(String proPackage) {
		mProPackage = proPackage;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
	
	/**
	 * The fields from here on follow the same plain getter and setter pattern as those above. They
	 * are independent of the earlier group, and no setter changes another field.
	 */
	private int mCellStatus;

	private int mBannerAd;

	private String mBrowserUrl;

	private int mAdStatus;

	private int mAdTime;

	public int getCellStatus() {
		return mCellStatus;
	}

	public void setCellStatus(int cellStatus) {
		mCellStatus = cellStatus;
	}

	public int getBannerAd() {
		return mBannerAd;
	}

	public void setBannerAd(int bannerAd) {
		mBannerAd = bannerAd;
	}

	public String getBrowserUrl() {
		return mBrowserUrl;
	}

	public void setBrowserUrl(String browserUrl) {
		mBrowserUrl = browserUrl;
	}

	public int getAdStatus() {
		return mAdStatus;
	}

	public void setAdStatus(int adStatus) {
		mAdStatus = adStatus;
	}

	public int getAdTime() {
		return mAdTime;
	}

	public void setAdTime(int adTime) {
		mAdTime = adTime;
	}

}
