package com.lx.launcher.view;

/**
 * TabPage接口
 */
public interface TabPage {
	/**
	 * Declared void, so callers get no view back from it.
	 */
	public void getView();

    void refresh();
}
