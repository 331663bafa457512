package com.lansavik.modules.launcher.model;

import com.lansavik.modules.file.model.AbstractFileInfo;

/**
 * The download of an app that a cell stands for (type 124).
 */
public class DownloadInfo extends AbstractFileInfo {

    public DownloadInfo() {
        setType(124);
    }
}
