package com.lansavik.modules.api.rest;

import com.lansavik.modules.api.client.SubjectApi;

import rx.Observable;

/**
 * Share rewards of the user centre (made by SubjectApi.create).
 */
public class ShareApi {

    private final SubjectApi api = SubjectApi.getInstance();

    public Observable getShareInfo() {
        return api.request(false, "share/info", com.lansavik.modules.api.model.ShareInfo.class);
    }

    /** kind 2 when the sharing apps are installed, else 1. */
    public Observable getShareTools(int kind) {
        return api.request(false, "share/tools", String.class, "type", kind);
    }

    public Observable exchange() {
        return api.request(true, "share/exchange", Integer.class);
    }
}
