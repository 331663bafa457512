package com.app.ads.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.common.config.StoragePaths;

/**
 * 广告栏
 */
public class AdsBar extends LinearLayout {

	/**
	 * 广告数据文件路径
	 */
	public static final String adsFilePath = StoragePaths.getCommonDirOrNull()
			+ "ads.dat";

	private View.OnClickListener closeListener;

	private int adShowingPosition;// 广告显示的位置

	private int slideTime;// 滑开或者收起的时间

	private int adHeight;// 显示时的高度

	protected AdsBar() {
		super(null);
	}

	public int getAdShowingPosition() {
		return adShowingPosition;
	}

	public int getSlideTime() {
		return slideTime;
	}

	protected void setAdShowingPosition(int adShowingPosition) {
		this.adShowingPosition = adShowingPosition;
	}

	/**
	 * 重写该方法=不起作用
	 * 
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Click listeners are stored as the close listener and never passed to the base view.
		this.closeListener = listener;
	}

	/**
	 * 设置关闭监听
	 */
	public void setOnCloseListenner(View.OnClickListener listener) {
		this.closeListener = listener;
	}

	public void setSlideTime(int slideTime) {
		this.slideTime = slideTime;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Visibility also drives height. GONE saves the height in adHeight and shrinks the bar to 1 px, VISIBLE restores adHeight,
		// and INVISIBLE keeps the current height. Without layout params, only visibility changes.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			if (visibility == View.GONE) {
				if (layoutParams.height != 1) {
					adHeight = layoutParams.height;
				}
				layoutParams.height = 1;
			} else if (visibility == View.VISIBLE && adHeight != 0) {
				layoutParams.height = adHeight;
			}
			setLayoutParams(layoutParams);
		}
	}

}
