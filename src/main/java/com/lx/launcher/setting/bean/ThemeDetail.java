/*
 * Theme record that extends ThemeInfo with download, size, screenshot and rating fields. Several
 * names repeat fields of the parent, which hides them rather than sharing them.
 */
package com.lx.launcher.setting.bean;

public class ThemeDetail extends ThemeInfo{

	private static final long serialVersionUID = 7059354718087706673L;


	/**
	 * useCount, downCount, star, score, rlyCount, cellCount, apkUrl, size and version hide
	 * same-named ThemeInfo fields. Code holding a ThemeInfo reference reads the parent's copy, and
	 * size and version even change type.
	 */
	public int downType;
	
	public int useCount;
	
	public String icons;
	
	public int size;
	
	public String version;
	
	public int star;
	
	public int downCount;
	
	public String  apkUrl;
	
	public String downurl;

	public String actScreenurl;//实际大小的屏幕截图路径
	
	public String actFullscreenurl;//实际大小的全屏截图路径
	
	public String actlockurl;//实际大小的锁屏
	
	public String actpaperurl;
	
	public String fullscreenurl;//全屏截图路径
	
	public int partSize;
	
	public int cellCount;
	
	public int wallSize;
	
	public int fullSize;
	
	public int lockSize;
	
	public String time;
	
	public String paperurl;
	
	public String pkg;
	
	public int score;
	
	public int rlyCount;
	
}
