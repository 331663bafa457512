package com.lx.launcher.model;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the update check (checkupdate): whether a newer version exists, whether it must
 * be installed, and where its apk is.
 */
public class UpdateInfo {

	public int versionCode;

	public String versionName;

	public String downloadUrl;

	/** MD5 of the apk, checked before installing a downloaded file. */
	public String md5;

	private boolean hasUpdate;

	private boolean forceUpdate;

	/**
	 * Reads the JSON answer. Without a "hasUpdate" field, an update exists when the offered
	 * versionCode is above the installed one.
	 */
	public static UpdateInfo fromJson(Context context, String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		UpdateInfo info = new UpdateInfo();
		info.versionCode = json.optInt("versionCode");
		info.versionName = json.optString("versionName", null);
		info.downloadUrl = json.optString("downloadUrl", null);
		info.md5 = json.optString("md5", null);
		info.forceUpdate = json.optBoolean("forceUpdate", false);
		if (json.has("hasUpdate")) {
			info.hasUpdate = json.getBoolean("hasUpdate");
		} else {
			int installed = 0;
			try {
				installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			info.hasUpdate = info.versionCode > installed;
		}
		if (info.downloadUrl == null || info.downloadUrl.length() == 0) {
			info.hasUpdate = false;
		}
		return info;
	}

	public boolean hasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
