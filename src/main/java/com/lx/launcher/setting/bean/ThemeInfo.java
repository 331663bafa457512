package com.lx.launcher.setting.bean;

import java.io.Serializable;

/**
 * Base theme record. Keep serialVersionUID stable so stored instances keep deserializing. Unset
 * ints default to 0.
 */
public class ThemeInfo implements Serializable{

	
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
}
