/*
 * Passes each response of the paper list request directly to the list activity's onResponse,
 * unchanged.
 */
package com.lx.launcher.setting;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.http.AdLoadCallback;

class LockScreenPaperListCallback implements AdLoadCallback {

	final LockScreenPaperListAct activity;

	LockScreenPaperListCallback(LockScreenPaperListAct activity) {
		this.activity = activity;
	}

	public void onResponse(BaseXmlResponse response) {
		this.activity.onResponse(response);
	}
}
