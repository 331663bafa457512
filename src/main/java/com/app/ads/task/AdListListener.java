/*
 * Callback that receives the parser holding the loaded ad detail data.
 */
package com.app.ads.task;

import com.app.ads.net.AdDetailParser;

public interface AdListListener {
	public void onListLoaded(AdDetailParser loader);
}
