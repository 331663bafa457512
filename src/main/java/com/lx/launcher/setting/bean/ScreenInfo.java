/*
 * Immutable screen size that also records the shorter and longer side, so callers can ask for
 * either without checking orientation.
 */
package com.lx.launcher.setting.bean;

public class ScreenInfo {
	private int mWidth;
	private int mHeight;
	private int mMinPix;
	private int mMaxPix;

	public ScreenInfo(int width, int height) {
		mWidth = width;
		mHeight = height;
		// Taken once here, so 1080x1920 and 1920x1080 both give min 1080 and max 1920.
		mMinPix = Math.min(width, height);
		mMaxPix = Math.max(width, height);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getMinPix() {
		return mMinPix;
	}

	public int getMaxPix() {
		return mMaxPix;
	}
}
