package com.lansavik.modules.launcher.model;

import java.io.Serializable;

/**
 * An icon pack as the icon store lists it.
 */
public class LauncherIcon implements Serializable {

    public long id;

    public String name;

    public String iconUrl;

    public String packageName;
}
