/*
 * Base class for the launch screen. It builds a full-size empty LinearLayout for subclasses to
 * fill. It finishes itself the second time it resumes, so returning to it closes it instead of
 * showing it again.
 */
package com.app.common;

import android.widget.LinearLayout;

import com.app.common.util.ViewUtils;

/**
 * 程序启动时第一个界面的基类
 * 
 */
public class InitActivity extends Activity {

	protected LinearLayout contentLayout = null;

	@Override
	public void buildContent() {
		contentLayout = new LinearLayout(contextActivity);
		contentLayout.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(contentLayout);
	}

	@Override
	public void onFirstDraw() {
		super.onFirstDraw();
	}

	/**
	 * False only until the first resume completes.
	 */
	boolean resumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumed) {
			resumed = true;
		} else {
			// 再次回到前台时关闭
			this.finish();
		}
	}

}
