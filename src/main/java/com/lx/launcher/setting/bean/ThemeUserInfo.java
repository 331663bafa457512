/*
 * Serializable counter record with five private ints behind plain getters and setters. Each
 * counter starts at 0 and is stored as given.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class ThemeUserInfo implements Serializable{

	private static final long serialVersionUID = 6361493868667176521L;
	
	private int mDownCount;
	
	private int mUseCount;
	
	/**
	 * mPass, mAudit and mNotPass are separate counters. No method keeps them consistent with each
	 * other or with the download and use counts, so callers must set all of them from the same
	 * source.
	 */
	private int mPass;
	
	private int mAudit;
	
	private int mNotPass;
	
	public int getDownCount() {
		return mDownCount;
	}
	
	public void setDownCount(int downCount) {
		this.mDownCount = downCount;
	}
	
	public int getUseCount() {
		return mUseCount;
	}
	
	public void setUseCount(int useCount) {
		this.mUseCount = useCount;
	}
	
	public int getPass() {
		return mPass;
	}
	
	public void setPass(int pass) {
		this.mPass = pass;
	}
	
	public int getAudit() {
		return mAudit;
	}
	
	public void setAudit(int audit) {
		this.mAudit = audit;
	}
	
	public int getNotPass() {
		return mNotPass;
	}
	
	public void setNotPass(int notPass) {
		this.mNotPass = notPass;
	}
}
