/*
 * Builds and creates the app's directory tree: common and unclear folders under the internal files
 * directory, and a user folder plus its download folder under FileUtils.getStorageRoot(). init
 * must run first, because joinPath dereferences the base directory fields that init sets. The
 * sub-path getters create the requested folder on demand and return null when that fails.
 */
package com.app.common.config;

import android.content.Context;

import com.app.common.util.FileUtils;

import java.io.File;

public class StoragePaths {

	private static String baseDir;
	public static String commonDir;
	public static String unclearDir;
	public static String userDir;
	public static String downloadDir;

	public static final String getCacheDir() {
		return getCacheOrCommonPath("Cache/");
	}

	public static String getCacheOrCommonPath(String append) {
		// Prefers the user folder and falls back to the common folder only when the user
		// sub-folder cannot be created.
		String path = getUserSubPath(append);
		if (path == null) {
			path = getCommonSubPath(append);
		}
		return path;
	}

	/**
	 * 获取app子目录
	 */
	public static String getCommonSubPath(String append) {
		return joinPath(commonDir, append);
	}

	/**
	 * 获取用户子目录
	 */
	public static String getUserSubPath(String append) {
		return joinPath(userDir, append);
	}

	/**
	 * 获取文件下载默认目录
	 */
	public static String getDownloadDir() {
		return downloadDir;
	}

	/**
	 * 创建根目录
	 * 
	 * @param context the context
	 * @param userDir_ the user directory
	 */
	public static void init(Context context, String userDir_) {
		baseDir = context.getFilesDir() + File.separator;
		commonDir = baseDir + "Common" + File.separator;
		unclearDir = baseDir + "UnClear" + File.separator;
		// A trailing separator is added so userDir always ends with one.
		if (!userDir_.endsWith(File.separator)) {
			userDir_ += File.separator;
		}
		userDir = FileUtils.getStorageRoot() + File.separator + userDir_;
		downloadDir = userDir + File.separator + "download" + File.separator;
		FileUtils.ensureDir(commonDir);
		FileUtils.ensureDir(unclearDir);
		FileUtils.ensureDir(userDir);
		FileUtils.ensureDir(downloadDir);
	}

	/**
	 * 获取一个存在的绝对路径
	 * 
	 * @param base
	 *            根路径
	 * @param append
	 *            需要添加的子路径
	 */
	protected static String joinPath(String base, String append) {
		String result = base;
		if (!base.endsWith(File.separator)) {
			result += File.separator;
		}
		// A null append returns the base with a trailing separator, without checking that it
		// exists. Otherwise, e.g., base "/f/Common/" with "Cache" gives "/f/Common/Cache/", or
		// null if that folder cannot be made.
		if (append != null) {
			if (!append.endsWith(File.separator)) {
				append += File.separator;
			}
			result += append;
			if (!FileUtils.ensureDir(result)) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 查看公共目录是否存在
	 * 
	 * @return 公共目录, 不可用时为 null
	 */
	public static String getCommonDirOrNull() {
		return !FileUtils.ensureDir(commonDir) ? null : commonDir;
	}
}
