/*
 * Base class for main screens. buildContent stacks a title bar, header, body and footer vertically
 * in a root layout and sets it as the content, exposing the header, body and footer for subclasses
 * to fill.
 */
package com.app.common;

import android.widget.LinearLayout;

import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;
import com.app.common.view.TitleBar;

/**
 * 主界面Activity基类，主界面包含标题栏，头部，主体，底部布局
 * 
 * 
 */
public class MainActivity extends Activity {

	protected LinearLayout rootLayout = null;
	protected TitleBar titleBar = null;
	public LinearLayout headerLayout = null;
	public LinearLayout bodyLayout = null;
	public LinearLayout footerLayout = null;

	@Override
	public void buildContent() {
		rootLayout = new LinearLayout(contextActivity);

		titleBar = new TitleBar(contextActivity);
		headerLayout = new LinearLayout(contextActivity);
		bodyLayout = new LinearLayout(contextActivity);
		footerLayout = new LinearLayout(contextActivity);

		rootLayout.setLayoutParams(ViewUtils.rootParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		titleBar.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		headerLayout.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Weight 1 lets the body absorb all height left after the title bar, header and footer
		// wrap their content, which keeps the footer at the bottom.
		bodyLayout.setLayoutParams(ViewUtils.weightedParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		// Resource 0 clears any background on the body.
		bodyLayout.setBackgroundResource(0);
		footerLayout.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		rootLayout.addView(titleBar);
		rootLayout.addView(headerLayout);
		rootLayout.addView(bodyLayout);
		rootLayout.addView(footerLayout);

		setContentView(rootLayout);
		// The background is applied after the content is set. Decoding a large drawable can throw
		// OutOfMemoryError, which is caught so the screen still appears without a background.
		try {
			
			rootLayout.setBackgroundResource(ViewUtils.getDrawableId(
					contextActivity, ResourceIds.mainBackground));
			
		} catch (OutOfMemoryError err) {
			// 内存不足时不设置背景
		}

	}
}
