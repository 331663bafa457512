package com.lx.launcher.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.EngineList;

/**
 * Fetches the search engine list (EngineList.aspx) on its own thread and hands the EngineList, or
 * null when nothing came back, to the callback on the main thread.
 */
public class EngineListRequest extends Thread {

    private final Context mContext;
    private String mUrl;
    private String mParams = "";
    private AdLoadCallback mCallback;

    public EngineListRequest(Context context) {
        mContext = context;
    }

    public EngineListRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public EngineListRequest setParams(String params) {
        mParams = params == null ? "" : params;
        return this;
    }

    public EngineListRequest setCallback(AdLoadCallback callback) {
        mCallback = callback;
        return this;
    }

    /** The response of the request; a subclass fetches another list the same way. */
    protected BaseXmlResponse load(Context context, String url, String params) {
        return EngineList.getInstance().load(context, url, params, 1);
    }

    @Override
    public void run() {
        final BaseXmlResponse result = load(mContext, mUrl, mParams);
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onResponse(result);
                }
            });
        }
    }
}
