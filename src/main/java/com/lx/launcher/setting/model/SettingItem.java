package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * Base of the items a download can come from (DownloadTask.source). It is stored inside the
 * serialized task map, so it and its subclasses stay serializable.
 */
public class SettingItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
