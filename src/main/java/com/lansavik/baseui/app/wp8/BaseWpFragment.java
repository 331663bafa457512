/*
 * Fragment base that narrows its host to BaseWpActivity and forwards title changes, network checks
 * and 401 handling to it, and opens URLs in a browser.
 */
package com.lansavik.baseui.app.wp8;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.BaseMenuActivity;
import com.lansavik.baseui.app.BaseMenuFragment;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.config.ConfigModule;

public abstract class BaseWpFragment extends BaseMenuFragment {
    /**
     * 获取包含的activity
     */
    @Override
    public BaseMenuActivity getHostActivity() {
        // Narrows the host type so callers get the wp helpers; it returns the same object as
        // getWpActivity.
        return getWpActivity();
    }
    /**
     * 获取包含的wpactivity
     */
    public BaseWpActivity getWpActivity() {
        // Returns null while the fragment is detached; a host that is not a BaseWpActivity is
        // logged, and the superclass's host is cast instead.
        FragmentActivity activity = getActivity();
        BaseWpActivity wpActivity = null;
        if (activity instanceof BaseWpActivity) {
            wpActivity = (BaseWpActivity) activity;
        } else if (activity != null) {
            Logger.getInstance().error("挂载的activity不是WpActivity");
            wpActivity = (BaseWpActivity) super.getHostActivity();
        }
        return wpActivity;
    }

    public void setActivityTitle(CharSequence title) {
    	BaseWpActivity activity = getWpActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setActivityTitle(int titleId) {
    	BaseWpActivity activity = getWpActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }

    public boolean checkNetwork(int msgId) {
        return checkNetwork(getString(msgId));
    }

    public boolean checkNetwork(CharSequence msg) {
        // Needs an attached host, because getWpActivity returns null when the fragment is
        // detached.
        return getWpActivity().showNetworkErrorDialog(msg);
    }

    public void handleAuthError(int code, boolean canCancelBack) {
    	BaseWpActivity activity = getWpActivity();
        if (activity != null) {
            activity.handleAuthError(code, canCancelBack);
        }
    }

    public void openBrowser(String url) {
        // A failed start, such as no app handling the URL, is caught and reported instead of
        // crashing.
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setData(Uri.parse(url));
        try {
            startActivity(viewIntent);
        } catch (Exception e) {
            // Offline, the network dialog shows the message; online, a toast does.
            if (checkNetwork("未找到浏览器!"))
                showToast("未找到浏览器!");
        }
    }

    /** The "configure" module's search settings. */
    protected ConfigModule getConfig() {
        return ServiceLocator.getModule("configure", ConfigModule.class);
    }
}
