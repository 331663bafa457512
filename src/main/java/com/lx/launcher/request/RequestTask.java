package com.lx.launcher.request;

import android.content.Context;

import com.lx.launcher.net.AppCategoryList;

/**
 * Loads the app store's categories (with the first category's apps) from one URL. The listener
 * gets the AppCategoryList as Message.obj, or null when nothing could be loaded.
 */
public class RequestTask extends LoadTask {

    private final String mUrl;

    public RequestTask(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected Object load() {
        return new AppCategoryList().load(context, mUrl);
    }
}
