/*
 * Receives a check status from CacheFileChecker, with the theme's brief text when the status is 2.
 */
package com.lx.launcher.db;

public interface StatusCallback {
	public void onStatus(int status, String brief);
}
