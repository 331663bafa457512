package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A page of the paged setting screens: its view, the buttons it adds to the bottom bar, and the
 * screen's events handed on while it is the page in front.
 */
public interface SettingView {
	View getView();

	LinearLayout[] getBottomBtns();

	/** Called when the page becomes the one in front; pages load their data here. */
	void onViewMovingFront();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	/** True when the page handled the back key itself. */
	boolean onBack();
}
