/*
 * Gson model that holds the access token and openid read from the JSON keys "accesstoken" and
 * "openid", with read-only getters.
 */
package com.lansavik.module.usercenter.models;

import com.google.gson.annotations.SerializedName;

public class WeChatToken {

    @SerializedName(value = "accesstoken")
    private String accesstoken;
    @SerializedName(value = "openid")
    private String openid;

    public String getOpenId() {
        return openid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }
}
