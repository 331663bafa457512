package com.lx.launcher.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lx.launcher.http.AdLoadCallback;

/**
 * Fetches the share settings (ShareUrl.aspx) on its own thread and hands the ShareConfig, or null
 * when nothing came back, to the listener on the main thread.
 */
public class ShareUrlRequest extends Thread {

    private final Context mContext;
    private String mUrl;
    private String mParams = "";
    private AdLoadCallback mListener;

    public ShareUrlRequest(Context context) {
        mContext = context;
    }

    public ShareUrlRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public ShareUrlRequest setParams(String params) {
        mParams = params == null ? "" : params;
        return this;
    }

    public ShareUrlRequest setListener(AdLoadCallback listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void run() {
        final ShareConfig result = ShareConfig.getInstance().load(mContext, mUrl, mParams);
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onResponse(result);
                }
            });
        }
    }
}
