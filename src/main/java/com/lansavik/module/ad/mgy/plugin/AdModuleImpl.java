package com.lansavik.module.ad.mgy.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.modules.ad.AdLoadCallback;
import com.lansavik.modules.ad.AdModule;

/**
 * Stand-in for the ad service (not rebuilt): it has no ads. Ad slots stay empty and hidden, a load
 * ends as failed at once, so the screens and cells that hold ad slots run without them.
 */
public class AdModuleImpl implements AdModule {

    /** Cells ask again for an ad after this long. */
    private static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    @Override
    public void showAd(Context context, int slot, ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasAd(int adId) {
        return false;
    }

    @Override
    public void loadAd(Context context, int adId, TextView statsView, View adView, AdLoadCallback callback) {
        if (callback != null) {
            callback.onFailed("no ad service");
        }
    }

    @Override
    public long getRefreshInterval() {
        return REFRESH_INTERVAL;
    }
}
