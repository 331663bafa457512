/*
 * Serializable pair of a screenshot's preview and full-size addresses, each with a plain getter
 * and setter and no checks.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * One screenshot of an app detail (AppDetail: prevurl, acturl).
 */
public class AppPic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String prevUrl;
    private String actUrl;

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }
}
