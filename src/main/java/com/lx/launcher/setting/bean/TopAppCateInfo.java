/*
 * Serializable category record holding an id, two names and two integer ad flags. Plain getters
 * and setters store each value as given.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class TopAppCateInfo implements Serializable{

	
	private static final long serialVersionUID = 6990082293649862786L;

	private int mCateId;
	
	private String mCateName;
	
	/**
	 * Both ad fields are ints that are only stored and returned here; their meaning comes from the
	 * code that sets them.
	 */
	private int mImAd;
	
	private int mWapsAd;
	
	private String mEname;
	
	public int getCateId() {
		return mCateId;
	}

	public void setCateId(int cateId) {
		mCateId = cateId;
	}

	public String getCateName() {
		return mCateName;
	}

	public void setCateName(String cateName) {
		mCateName = cateName;
	}

	/**
	 * The accessors use EName while the field is mEname, so bean-style property lookups see the
	 * name EName.
	 */
	public String getEName() {
		return mEname;
	}

	public void setEName(String eName) {
		mEname = eName;
	}

	public int getImAd() {
		return mImAd;
	}

	public void setImAd(int imAd) {
		mImAd = imAd;
	}
	
	public int getWapsAd() {
		return mWapsAd;
	}

	public void setWapsAd(int wapsAd) {
		mWapsAd = wapsAd;
	}
}
