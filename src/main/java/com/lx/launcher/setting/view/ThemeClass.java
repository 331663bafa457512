package com.lx.launcher.setting.view;

import java.io.Serializable;

/**
 * A theme category of the theme server (ThemeClass.aspx): id, name and number of themes.
 */
public class ThemeClass implements Serializable {

	private static final long serialVersionUID = 1L;

	public int classId;

	public String className;

	public int count;

	public ThemeClass() {
	}

	/** A fixed tab of the theme screen, known by its name only. */
	public ThemeClass(String name) {
		className = name;
	}
}
