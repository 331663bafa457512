/*
 * Source of update info. UpdateChecker fetches it over HTTP and returns null on failure.
 */
package com.lx.launcher.async;

import com.lx.launcher.model.UpdateInfo;

public interface UpdateSource {

	public UpdateInfo fetchUpdate();
}
