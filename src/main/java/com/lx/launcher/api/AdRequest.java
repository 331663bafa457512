/*
 * Collects the address, body and callback through chained setters; once executed, doInBackground
 * runs the POST on a worker thread and whatever CachedHttpClient returns goes to onPostExecute.
 */
package com.lx.launcher.api;

import android.content.Context;
import android.os.AsyncTask;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.AdResponse;

/**
 * Posts to the ad list address and hands the AdResponse (null when nothing came back) to the
 * callback on the main thread.
 */
public class AdRequest extends AsyncTask<Void, Void, BaseXmlResponse> {

    private final Context mContext;
    private String mUrl;
    /**
     * Starts empty, and setPostData turns null into empty, so the body sent is never null.
     */
    private String mPostData = "";
    private AdLoadCallback mCallback;

    public AdRequest(Context context) {
        mContext = context;
    }

    /**
     * Setters return this so calls chain; set them before execute, since doInBackground reads
     * these fields.
     */
    public AdRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public AdRequest setPostData(String postData) {
        mPostData = postData == null ? "" : postData;
        return this;
    }

    public AdRequest setCallback(AdLoadCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected BaseXmlResponse doInBackground(Void... params) {
        return CachedHttpClient.fetchPost(new AdResponse(), mContext, mUrl, mPostData, null);
    }

    @Override
    protected void onPostExecute(BaseXmlResponse result) {
        // With no callback set, the result is dropped.
        if (mCallback != null) {
            mCallback.onResponse(result);
        }
    }
}
