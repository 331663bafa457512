package com.lx.launcher.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * One tile of the old desk as it is stored in Share.SCREEN_DATA and handed to the tile editors:
 * where it stands, its size and kind, what it starts, its text, colours and icon.
 */
public class ScreenData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The tile's id on the desk ("timeCellView" for the clock tile). */
	public String screenID;

	private int mCellType = 1;
	private int mCellSize = 1;
	private int mCellX = -1;
	private int mCellY = -1;
	private String mCellName;
	private String mAppName;
	private String mPackageName;
	private String mActivityName;
	/** -1 follows the theme colour. */
	private int mBackgroundColor = -1;
	private int mTextColor = 0xFFFFFFFF;
	/** 0: the icon bitmap, 1: the icon file in assets. */
	private int mIconFrom;
	private String mIconAssets;
	private byte[] mIconPng;
	private int mWidgetID;

	public ScreenData(String screenID) {
		this.screenID = screenID;
	}

	public int getmCellType() {
		return mCellType;
	}

	public void setmCellType(int cellType) {
		mCellType = cellType;
	}

	public int getmCellSize() {
		return mCellSize;
	}

	public void setmCellSize(int cellSize) {
		mCellSize = cellSize;
	}

	public int getmCellX() {
		return mCellX;
	}

	public void setmCellX(int cellX) {
		mCellX = cellX;
	}

	public int getmCellY() {
		return mCellY;
	}

	public void setmCellY(int cellY) {
		mCellY = cellY;
	}

	public String getmCellName() {
		return mCellName;
	}

	public void setmCellName(String cellName) {
		mCellName = cellName;
	}

	public String getmAppName() {
		return mAppName;
	}

	public void setmAppName(String appName) {
		mAppName = appName;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getmActivityName() {
		return mActivityName;
	}

	public void setmActivityName(String activityName) {
		mActivityName = activityName;
	}

	public int getmBackgroundColor() {
		return mBackgroundColor;
	}

	public void setmBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getmTextColor() {
		return mTextColor;
	}

	public void setmTextColor(int color) {
		mTextColor = color;
	}

	public int getmIconFrom() {
		return mIconFrom;
	}

	public void setmIconFrom(int iconFrom) {
		mIconFrom = iconFrom;
	}

	public String getmIconAssets() {
		return mIconAssets;
	}

	public void setmIconAssets(String iconAssets) {
		mIconAssets = iconAssets;
	}

	/** The icon, kept as PNG bytes so that the tile can be stored and passed in an intent. */
	public Bitmap getmIconBitmap() {
		return mIconPng == null ? null : BitmapFactory.decodeByteArray(mIconPng, 0, mIconPng.length);
	}

	public void setIconBitmap(Bitmap icon) {
		if (icon == null) {
			mIconPng = null;
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		mIconPng = png.toByteArray();
	}

	/** The icon as PNG bytes. */
	public void setmIconBitmap(byte[] png) {
		mIconPng = png;
	}

	public int getmWidgetID() {
		return mWidgetID;
	}

	public void setmWidgetID(int widgetID) {
		mWidgetID = widgetID;
	}
}
