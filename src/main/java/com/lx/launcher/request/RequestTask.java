package com.lx.launcher.request;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.lx.launcher.net.AppCategoryList;

/**
 * Loads the app store's categories (with the first category's apps) from one URL. The listener
 * gets the AppCategoryList as Message.obj, or null when nothing could be loaded.
 */
public class RequestTask extends BaseTask {

    private final String mUrl;

    private AppCategoryList mResult;

    public RequestTask(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected String runInBackground(String... params) {
        mResult = new AppCategoryList().load(context, mUrl);
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
