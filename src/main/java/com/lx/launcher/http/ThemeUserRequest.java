package com.lx.launcher.http;

import android.content.Context;
import android.os.AsyncTask;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.net.ThemeUser;

/**
 * Loads a theme author's share counters (ThemeUser.aspx) from the given url and query. The
 * callback gets the ThemeUser, or null when nothing came back.
 */
public class ThemeUserRequest extends AsyncTask<Void, Void, BaseXmlResponse> {

    private final Context mContext;

    private final String mUrl;

    private final String mParams;

    private AdLoadCallback mCallback;

    public ThemeUserRequest(Context context, String url, String params) {
        mContext = context;
        mUrl = url;
        mParams = params;
    }

    public ThemeUserRequest setCallback(AdLoadCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected BaseXmlResponse doInBackground(Void... params) {
        return new ThemeUser().load(mContext, mUrl, mParams);
    }

    @Override
    protected void onPostExecute(BaseXmlResponse result) {
        if (mCallback != null) {
            mCallback.onResponse(result);
        }
    }
}
