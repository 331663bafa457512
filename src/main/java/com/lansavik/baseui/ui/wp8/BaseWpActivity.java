/*
 * Wraps an activity's content in a screen layout that has a title panel when the WP theme flag is
 * on, and hands the content straight to the parent class when it is off. The title setters also
 * write to that layout's title text once it exists. The network and SD card checks report problems
 * through non-cancelable WpDialogBuilder dialogs. refreshTheme walks the view tree kept by
 * setContentView, so it needs setContentView to have run first. setWpThemeEnabled only affects
 * later setContentView calls.
 */
package com.lansavik.baseui.ui.wp8;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.app.BaseMenuActivity;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpDialog.WpDialogBuilder;

/**
 * Windows Phone风格的基础Activity
 *
 */
public abstract class BaseWpActivity extends BaseMenuActivity {

	/**
	 * Root of the current hierarchy: the wrapper screen when the theme is on, otherwise the
	 * caller's own view; it stays null until setContentView runs.
	 */
	private View                screenView;
	/** 屏幕标题 */
	private TextView            titleText;
	private View                titlePanel;
	private RelativeLayout      titleCustomPanel;
	/**
	 * Read only inside setContentView, so changing it afterwards does not rewrap an existing
	 * screen.
	 */
	private boolean             wpThemeEnabled = true;

    /**
     * 设置布局ID
     * 
     * @param layoutResId
     *            布局资源ID
     */
	@Override
	public void setContentView(int layoutResId) {
		if (wpThemeEnabled) {
			// Inflating without a parent and routing through the View overload gives layout IDs
			// the same wrapping as views.
			setContentView(getLayoutInflater().inflate(layoutResId, null));
		} else {
			super.setContentView(layoutResId);
		}
	}

    /**
     * 设置视图
     * 
     * <p>
     * <b>重写父类{@link android.app.Activity#setContentView(android.view.View)}</b><br>
     * 启用WP主题时,将内容视图放入带标题区域的WP风格屏幕布局中
     * </p>
     * 
     * @param view
     *            内容根视图
     * 
     * @see #setCustomTitleView(int)
     */
	@Override
	public void setContentView(View view) {
		if (wpThemeEnabled) {

			// 使窗口背景与当前主题的背景色一致
			int screenBg = ColorUtils.getInstance().getBackgroundColor();
			getWindow().setBackgroundDrawable(new ColorDrawable(screenBg));
			// Window.setStatusBarColor exists only from API 21, so older devices keep their
			// default status bar.
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().setStatusBarColor(screenBg);
			}
			
			// 创建一个屏幕的基本移动布局
			screenView = getLayoutInflater().inflate(R.layout.base_layout_wp_screen, null);

			// 选择控件
			titleText = (TextView) screenView.findViewById(R.id.wp_title);
			// The caller's view is later added to this vertical container with height 0 and weight
			// 1, so it fills the space left below the title panel.
			LinearLayout content = (LinearLayout) screenView.findViewById(R.id.wp_root_content);
			titlePanel = screenView.findViewById(R.id.wp_title_panel);
			titleCustomPanel = (RelativeLayout) screenView.findViewById(R.id.wp_title_custom_panel);
			// If the screen layout lacks the content container, this logs and requests that the
			// activity finish.
			if (content == null) {
				Logger.get().d("can not found root content. checking you layout for id 'wp_root_content'");
				finish();
			}

			// 添加内容视图
			content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
			// 调用父类方法
			super.setContentView(screenView);
		} else {
			super.setContentView(view);
			// Keeping the caller's view here lets refreshTheme walk it even without the WP
			// wrapper.
			this.screenView = view;
		}
	}

    /**
     * 启用Wp主题
     * @param forcibly {@code true} 启用WP风格的屏幕布局
     */
	public void setWpThemeEnabled(boolean forcibly) {
		wpThemeEnabled = forcibly;
	}

	/**
	 * titleText is set only by the themed setContentView, so before that, or with the theme off,
	 * only the window title changes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (titleText != null) {
			titleText.setText(titleId);
		}
	}

    /**
     * 设置自定义标题视图
     * 
     * @param res
     *            标题视图布局文件
     */
	public void setCustomTitleView(int res) {
		// Without the themed layout there is no custom panel and the call does nothing.
		if (titleCustomPanel != null) {
			titleCustomPanel.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			// Passing the panel as the root attaches the inflated views to it, replacing whatever
			// removeAllViews cleared.
			inflater.inflate(res, titleCustomPanel);
		}
	}

    @Override
	public boolean showNetworkErrorRes(int resId) {
		return showNetworkErrorDialog(getString(resId));
	}

    @Override
	public boolean showNetworkErrorDialog(CharSequence msg) {
		// The dialog appears only when offline; the return value re-queries connectivity, so true
		// means connected and no dialog was shown.
		if (!isNetworkConnected()) {
			new WpDialogBuilder(this)
					.setTitle("温馨提示")
					.setMessage(msg)
					.setCancelable(false)
					.setNegativeButton("取消", null)
					.setPositiveButton("检查网络", new RetryClickListener(this)).show();
		}
		return isNetworkConnected();
	}

    /**
     * 检查SD卡空间,单位B
     * @param size 检查空间大小
     * @return 如果空间足够返回true,否则返回false
     */
	public boolean checkSdCardSpace(long size) {
		boolean enough = false;
		// Status 2 means enough space, 1 too little and 0 not mounted; any other value still shows
		// the dialog, but with an empty message.
		int check = getStorageStatus(size);
		String msg = "";
		if (check == 1) {
            msg = "您的SD卡空间不足，无法下载！请清理手机空间后再重试！";
		} else if (check == 0) {
            msg = "您的SD卡未挂载，无法下载！请检查后再重试！";
        }
		if (check != 2) {
			new WpDialogBuilder(this)
					.setTitle("温馨提示")
					.setMessage(msg)
					.setCancelable(false)
					.setNegativeButton("关闭", null)
					.show();
		} else {
			enough = true;
		}
		return enough;
	}

	public void recreateActivity() {
		// Activity.recreate() exists only from Honeycomb, so older devices restart by finishing
		// and launching the same class again.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			finish();
			startActivity(new Intent(hostActivity, hostActivity.getClass()));
		} else {
			super.recreate();
		}
	}

    /**
     * 刷新应用程序的主题。<br>
     * 在运行时改变主题后调用此方法,刷新主题显示效果
     */
	public void refreshTheme() {
		int screenBg = ColorUtils.getInstance().getBackgroundColor();
		getWindow().setBackgroundDrawable(new ColorDrawable(screenBg));
		
		// Only leaf views that are Themeable are recolored; a ViewGroup is only descended into,
		// even if it is Themeable itself.
		applyThemeToViews(screenView);
		screenView.requestLayout();
	}
	
	private void applyThemeToViews(View v){
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			for(int i = 0; i < vg.getChildCount(); i++){
				final View child = vg.getChildAt(i);
				// Children without a window token are not attached to a window, so their subtrees
				// are skipped.
				if(child.getWindowToken() != null){
					applyThemeToViews(child);
				}
			}
		}else if(Themeable.class.isInstance(v)){
			ColorUtils.applyTheme((Themeable)v);
		}
	}
}
