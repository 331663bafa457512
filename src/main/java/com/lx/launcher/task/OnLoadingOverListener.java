package com.lx.launcher.task;

import com.app.common.bll.BllXmlPull;

/**
 * Hears a request task that has parsed its reply; called on the UI thread with the result.
 */
public interface OnLoadingOverListener {
	void onLoadingOver(BllXmlPull bll);
}
