package com.lansavik.module.usercenter.login;

import com.lansavik.general.base.http.line.HttpResponse2;

/**
 * Told the outcome of the login requests, by request code: the reply, or the failure with its
 * HTTP status.
 */
public interface HttpCallback {

    void onLineResult(int requestCode, int code, HttpResponse2 response);

    void onLineError(int requestCode, int code, HttpResponse2 response, Throwable error);
}
