package com.lansavik.modules.download;

import android.content.Context;

/**
 * The "download" module: opens the download screen on the page of a file type.
 */
public interface DownloadPlugin {
    void open(Context context, int type);
}
