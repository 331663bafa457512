/*
 * Holds the desk theme values in serializable fields that are filled through setters. The class
 * declares no getters, so the values travel through default Java serialization of the object.
 */
package com.lx.launcher.entity;

import java.io.Serializable;

/** The desk's theme settings as a saved theme file keeps them beside its tiles and app lists. */
public class HistoryTheme implements Serializable {

	/**
	 * A fixed id lets serialized themes still load after fields are added or removed; fields
	 * missing from the stream keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private boolean themeAppHeader;
	private int themeAppTextColor;
	private int themeColor;
	private int themeLock;
	/**
	 * A path string, unlike the int settings beside it; it stays null until set.
	 */
	private String themeLockBg;
	private int themeLockColor;
	private int themeStatusBar;
	private int themeWallPaper;

	public void setThemeAppHeader(boolean show) {
		themeAppHeader = show;
	}

	public void setThemeAppTextColor(int color) {
		themeAppTextColor = color;
	}

	public void setThemeColor(int color) {
		themeColor = color;
	}

	public void setThemeLock(int lock) {
		themeLock = lock;
	}

	public void setThemeLockBg(String path) {
		themeLockBg = path;
	}

	public void setThemeLockColor(int color) {
		themeLockColor = color;
	}

	public void setThemeStatusBar(int statusBar) {
		themeStatusBar = statusBar;
	}

	public void setThemeWallPaper(int wallPaper) {
		themeWallPaper = wallPaper;
	}
}
