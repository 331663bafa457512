package com.lx.launcher.http;

import com.app.common.request.BaseXmlResponse;

/**
 * Gets the parsed response of a request (ad list, paper list, share address), or null when
 * nothing could be loaded.
 */
public interface AdLoadCallback {
    void onResponse(BaseXmlResponse response);
}
