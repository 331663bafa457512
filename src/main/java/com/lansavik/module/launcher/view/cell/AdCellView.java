/*
 * Shows a launcher cell holding a full-size placeholder image, a corner tag image and a
 * bottom-aligned text view, and asks the injected ad module to load an ad into it by id. The id is
 * parsed from the cell item's summary during construction, and a NetworkMonitor is created at the
 * same time. Attaching registers the view as a network listener and schedules a load two seconds
 * later, and each load reschedules itself while the WiFi check passes. Network changes,
 * refreshView and detaching cancel pending loads, and only the first two schedule a new one.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.general.utils.NetworkUtils;
import com.lansavik.inject.core.InjectModule;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.ad.AdLoadCallback;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.shua.network.monitor.NetworkMonitor;

import java.util.concurrent.TimeUnit;

public class AdCellView extends CellView implements NetworkMonitor.Listener {

    /**
     * Looks up the text view by the id init gave it and, when the module is present and reports an
     * ad for adId, loads into it with this cell; the repeat is posted only under the WiFi check,
     * so other network types stop the cycle until onNetworkChanged or refreshView restarts it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            TextView ad_stats = (TextView) findViewById(R.id.start);
            ImageView ad_img = (ImageView) findViewById(android.R.id.background);
            Logger.get().debug(adId);
            if (null != adProvider && adProvider.hasAd(adId)) {
                adProvider.loadAd(getContext(), adId, ad_stats, AdCellView.this, new AdLoadCallback() {});
            }
            if (NetworkUtils.getMobileNetType(getContext()) == ConnectivityManager.TYPE_WIFI) {
                postDelayed(refreshRunnable, getInterval());
            }
        }
    };
    @InjectModule(name = "AdModule")
    private AdModule adProvider;
    /**
     * Created in init, started on attach and released on detach.
     */
    NetworkMonitor adManager;
    int adId;

    public AdCellView(Context context, CellItem cellItem) {
        super(context, cellItem);
        ServiceLocator.inject(this);
        init(context);
    }

    /**
     * Falls back to five minutes (300000 ms) when no ad module is present; otherwise the module
     * decides the delay.
     */
    private long getInterval() {
        if (null == adProvider) {
            return TimeUnit.MINUTES.toMillis(5);
        }
        return adProvider.getRefreshInterval();
    }

    @Override
    protected boolean isListenerEnabled() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adManager.addListener(this);
        adManager.start();
        postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled before the monitor is released so no queued load runs on a detached view.
        removeCallbacks(refreshRunnable);
        adManager.release();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Removing first means repeated refreshes push the next load back to two seconds from now
        // instead of stacking several loads.
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    private void init(Context context) {
        ImageView img = new ImageView(context);
        img.setId(android.R.id.background);
        img.setImageResource(R.drawable.ad_default);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView ad_tag = new ImageView(context);
        ad_tag.setId(android.R.id.background);
        FrameLayout.LayoutParams ad_tag_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ad_tag_params.gravity = Gravity.TOP | Gravity.END;
        ad_tag.setImageResource(R.drawable.ad_tag);
        addView(ad_tag, ad_tag_params);
        TextView ad_stats = new TextView(context);
        ad_stats.setId(R.id.start);
        ad_stats.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(ad_stats, params);
        // A summary that is not an integer, such as null or "abc", is logged and replaced by a
        // fixed default id.
        try {
            adId = Integer.parseInt(cellItem.getSummary());
        } catch (Exception e) {
            Logger.get().error("special id: " + cellItem.getSummary(), e);
            adId = 10507;
        }
        adManager = new NetworkMonitor(context);
    }

    @Override
    public void onNetworkChanged(boolean isconnect, NetworkInfo info) {
        removeCallbacks(refreshRunnable);
        // Any change cancels the pending load, and a new one is scheduled only for a connected
        // WiFi network, so losing WiFi stops refreshes.
        if (isconnect && null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {
            postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(2));
        }
    }
}
