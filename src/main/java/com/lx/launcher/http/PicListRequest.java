package com.lx.launcher.http;

import android.content.Context;
import android.os.AsyncTask;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.PageInfo;
import com.lx.launcher.net.PicList;

/**
 * Loads one page of a wallpaper list (PicList.aspx) with the given query. A null page asks for
 * the first page; otherwise the page after the given one is fetched. The callback gets the
 * PicList, or null when nothing came back.
 */
public class PicListRequest extends AsyncTask<Void, Void, BaseXmlResponse> {

    private final Context mContext;

    private String mUrl;

    private String mParams = "";

    private PageInfo mPage;

    private AdLoadCallback mCallback;

    public PicListRequest(Context context) {
        mContext = context;
    }

    public PicListRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public PicListRequest setParams(String params) {
        mParams = params;
        return this;
    }

    public PicListRequest setPage(PageInfo page) {
        mPage = page;
        return this;
    }

    public PicListRequest setCallback(AdLoadCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected BaseXmlResponse doInBackground(Void... params) {
        return PicList.create().load(mContext, mUrl, mParams, mPage);
    }

    @Override
    protected void onPostExecute(BaseXmlResponse result) {
        if (mCallback != null) {
            mCallback.onResponse(result);
        }
    }
}
