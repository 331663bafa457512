/*
 * Plain holder pairing a launch intent with a title, link and icon path; fields are public and
 * start null.
 */
package com.lx.launcher.setting.bean;

import android.content.Intent;

public class FolderAppInfo {
	public Intent intent;
	public String title;
	public String url;
	public String iconPath;
}
