package com.lx.launcher.view;

/**
 * TabPage接口
 */
public interface TabPage {
	/** Moves to the next page. */
    void refresh();

	/** Moves to the previous page. */
	void goBack();
}
