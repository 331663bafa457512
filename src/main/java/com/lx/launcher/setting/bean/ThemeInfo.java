/*
 * Serializable public-field record for a theme. One group holds id, name, author and counts, and a
 * larger group holds the fields of the theme list, detail and share records. Nothing fills, checks
 * or links the fields, so each keeps its default until a caller assigns it.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class ThemeInfo implements Serializable{

	
	/**
	 * Changing this breaks deserialization of any ThemeInfo, or ThemeDetail parent state, stored
	 * under the old value.
	 */
	private static final long serialVersionUID = 2604500893832607120L;


	/**
	 * 主题ID
	 */
	public int id;
	
	/**
	 * 主题名字
	 */
	public String name;
	
	/**
	 * 主题作者
	 */
	public String author;
	
	/**
	 * Stored as an int here, while size below is a String; the two fields are not linked.
	 */
	public int fileSize;
	
	/**
	 * 使用量
	 */
	public int useCount;
	
	/**
	 * 下载量
	 */
	public int downCount;
	
	public String screenUrl;
	
	public String keyValue;
	
	public String lockUrl;

	// Fields of the later theme services (theme list, detail and share records).
	public int themeId;
	/**
	 * Several pairs hold similar data in separate fields, such as id and themeId, downCount and
	 * downloadCount, downUrl and downloadUrl. Setting one leaves the other at its default, so
	 * readers must know which one their source fills.
	 */
	public String themeName;
	public String title;
	public String nick;
	public String designer;
	public String vsName;
	public long version;
	public String size;
	public String description;
	public String packageName;
	public String themeKey;
	public String date;
	public String shareDate;
	public int downFrom;
	public int downloadType;
	public int sourceType;
	public int payType;
	public int grade;
	public int points;
	public int score;
	public int star;
	public int rlyCount;
	public int commentCount;
	public int downloadCount;
	public int cellCount;
	public String url;
	public String downUrl;
	public String downloadUrl;
	public String apkUrl;
	public String previewUrl;
	public String previewUrl2;
	public String screenThumbUrl;
	public String paperUrl;
	public String paperThumbUrl;
	public String lockThumbUrl;
	public String wallpaperUrl;
	public String wallpaperThumbUrl;
	public String partImg;
	public String actPartImg;
	public String fullImg;
	public String actFullImg;
	public String wallImg;
	public String actWallImg;
	public String lockImg;
	public String actLockImg;
}
