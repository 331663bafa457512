package com.lansavik.modules.theme.bean;

/**
 * Answer of a theme upload: status 1 is shared; code 50 is a warning.
 */
public class ThemeShareResult {

    public int status;

    public int code;
}
