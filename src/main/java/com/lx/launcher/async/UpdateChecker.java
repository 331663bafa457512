/*
 * Asks the update server whether a newer build exists. fetchUpdate reads the installed version
 * code and sends it with a fixed product code and the channel id from the app's metadata. A 200
 * answer is turned into UpdateInfo. CheckUpdateTask calls it through the shared instance on a
 * background thread.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lx.launcher.model.UpdateInfo;
import com.lansavik.general.AppUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import java.util.List;

import z.hol.net.http.HttpHelper;
import z.hol.net.http.HttpResult;

public class UpdateChecker implements UpdateSource {

	private Context context;
	private static UpdateChecker instance;
	
	public UpdateChecker(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * The first caller's application context is kept, and contexts passed later are ignored.
	 */
	public static UpdateChecker getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateChecker(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public UpdateInfo fetchUpdate() {
		int pcVersion = 0;
		String pcVersionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pcInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// If the package cannot be found, the version code stays 0.
			pcVersion = pcInfo.versionCode;
			pcVersionName = pcInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The channel id comes from the manifest metadata key and is 1000 when the key is absent.
		int channelId = AppUtils.getMetaInt(context, "xinyi_id", 1000);
		HttpHelper httpClient = new HttpHelper();
		List<BasicNameValuePair> params = HttpHelper
				.buildParams(new String[] { "productCode",
						"versionCode",
						"pcid", "CID" }, new String[] { "wp8launcher",
						String.valueOf(pcVersion), "0", String.valueOf(channelId) });
		HttpResult resp = httpClient.request(0, "http://products.launcher.example/api/checkupdate",
				params);
		UpdateInfo info = null;
		// A failed request or a non-200 status returns null, which CheckUpdateTask reports as an
		// error or as no update.
		if (resp != null && resp.getStatusCode() == 200) {
			String data = resp.getBody();
			if (!TextUtils.isEmpty(data)) {
				try {
					info = UpdateInfo.fromJson(
							context,
							data);
				} catch (JSONException e) {
					e.printStackTrace();
					info = null;
				}
			}
			// an unreadable answer is treated as "no update"
			if (info == null) {
				info = new UpdateInfo();
				info.setHasUpdate(false);
			}
		}
		// The client is closed on every path before returning.
		httpClient.close();
		return info;
	}

}
