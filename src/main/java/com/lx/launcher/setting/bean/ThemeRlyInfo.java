/*
 * Serializable record of one reply to a theme: a nick, the text, a star value and a date string.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class ThemeRlyInfo implements Serializable {

	private static final long serialVersionUID = 726099767997949805L;

	public String nick;

	public String content;
	
	public int star;
	
	public String date;
}
