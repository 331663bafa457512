/*
 * Serializable record of one download: its URL, target folder and file name, total and downloaded
 * byte counts, an integer state, the source item, a database id, app details and an optional MD5.
 * Only getFilePath does any work; the other accessors store and return values without checks. The
 * state starts at 1, the value DownloadManager also reports when it finds no job, and the other
 * classes here treat 8 as finished.
 */
package com.lx.launcher.download;

import com.app.common.util.FileUtils;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.setting.model.SettingItem;

import java.io.File;
import java.io.Serializable;

public class DownloadTask implements Serializable {
	private String url;// 下载地址
	private String dirPath;// 需要下载到磁盘的文件夹路径
	private String fileName;// 下载的文件名
	/**
	 * Stays -1 until a size is known; ProgressUpdater divides it by 1024, so -1 shows no progress.
	 */
	private long totalSize = -1l;// 该资源的总大小
	private long downloadedSize = 0;// 已经下载的大小
	private int state = 1;// 状态
	private SettingItem source;// 存储资源来源
	private int id;
	private String appId;
	private String versionName;
	private String iconUrl;
	private String packageName;
	/** MD5 of the whole file when the server gave one; null means it is not checked. */
	private String md5;

	public String getMd5() {
		return md5;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setSource(SettingItem source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getDirPath() {
		return this.dirPath;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getDownloadedSize() {
		return this.downloadedSize;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getState() {
		return this.state;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public SettingItem getSource() {
		return this.source;
	}

	public String getAppId() {
		return this.appId;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getPackageName() {
		return this.packageName;
	}

	/**
	 * Joins folder and name with no separator between them, so the folder must end with one:
	 * "/sdcard/app/" and "a.apk" give "/sdcard/app/a.apk". A null folder falls back to the
	 * lockscreen download path, or to the files dir plus download/ when that path is not
	 * available. A null name becomes the current time in milliseconds, so each call can return a
	 * different path.
	 */
	public String getFilePath() {
		String dir = this.dirPath;
		String name = this.fileName;
		if (dir == null) {
			dir = AppPaths.getDownloadPath("lockscreen");
			if (!FileUtils.isAvailable(dir)) {
				dir = AppPaths.getExistingFilesDir() + "download" + File.separator;
			}
		}

		String namePart;
		if (name == null) {
			namePart = String.valueOf(System.currentTimeMillis());
		} else {
			namePart = name;
		}

		return dir + namePart;
	}
}
