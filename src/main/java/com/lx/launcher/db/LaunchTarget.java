/*
 * Describes a theme source, either an installed package's resolved activity or a built-in default
 * identified by key. isDefault depends only on resolveInfo being null.
 */
package com.lx.launcher.db;

import android.content.pm.ResolveInfo;

public class LaunchTarget {
	public ResolveInfo resolveInfo;
	public int type;
	public String name;

	public String key;

	public LaunchTarget(ResolveInfo info, int type, String name) {
		this.resolveInfo = info;
		this.type = type;
		this.name = name;
	}

	public LaunchTarget(String key, String name) {
		this.key = key;
		this.name = name;
	}
	
	

	public boolean isDefault() {
		return (resolveInfo == null);
	}
	
	/**
	 * Joins "default" or the package name with the name, so package "p" and name "Blue" give
	 * "pBlue".
	 */
	public String buildKey() {
		StringBuilder builder = new StringBuilder();
		builder.append(isDefault() ? "default" : resolveInfo.activityInfo.packageName);
		builder.append(name);
		
		return builder.toString();
	}
}
