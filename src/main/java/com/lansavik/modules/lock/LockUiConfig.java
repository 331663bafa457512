package com.lansavik.modules.lock;

import java.io.Serializable;

/**
 * How a lock screen looks: its background, as a local path or a url to blur.
 */
public class LockUiConfig implements Serializable {

    public String background;

    public String backgroundUrl;
}
