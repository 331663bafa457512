package com.lansavik.modules.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "AdModule" module: ad slots in lists, search and cells.
 */
public interface AdModule {

    /** Shows the ad of a slot in the container. */
    void showAd(Context context, int slot, ViewGroup container);

    boolean hasAd(int adId);

    void loadAd(Context context, int adId, TextView statsView, View adView, AdLoadCallback callback);

    /** Milliseconds between two loads of a cell ad. */
    long getRefreshInterval();
}
