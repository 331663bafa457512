/*
 * Binds the ad entries held by an AdListParser to list rows, and gives the CachedAdapter base an
 * icon URL and a local cache path for each index. setData appends each non-empty result onto the
 * held parser's list and takes over its page info, so successive fetches grow one list. clear
 * empties that list and resets paging. getView recycles AdItemView rows: it wires each new row
 * once, then binds the current ad's fields on every call.
 */
package com.app.ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ads.model.AdInfo;
import com.app.ads.net.AdListParser;
import com.app.ads.prefs.AdResources;
import com.app.ads.view.AdItemView;
import com.app.common.adapter.CachedAdapter;
import com.app.common.config.StoragePaths;
import com.app.common.util.ViewUtils;

/**
 * AdListParser的Adapter，用于显示某类型广告列表
 */
public class AdAdapter extends CachedAdapter<AdListParser> {
    private static boolean initialized = true;
    public String prefix = "";
    /**
     * One listener instance is shared by every row's action button, and getView tags each button
     * with that row's AdInfo.
     */
    View.OnClickListener clickListener = new AdClickHandler(this);
    String downloadTimesLabel, pointsLabel, freeLabel, chargeLabel;

    {
        downloadTimesLabel = "次下载";
        pointsLabel = "积分";
        freeLabel = "免费";
        chargeLabel = "收费";
    }

    public AdAdapter(Context context, AdListParser ads, boolean enabled) {
        super(context, ads, enabled);
    }

    @Override
    public String getRemoteUrl(int index) {
        AdInfo ai = data.ads.get(index);
        return ai.getIconUrl();
    }

    @Override
    public void clear() {
        data.ads.clear();
        data.page.reset();
    }

    @Override
    public void setData(AdListParser result) {
        if (null != result) {
            // An empty result is ignored entirely, so the previous page info stays and an empty
            // final page does not reset paging.
            if (result.getAdCount() > 0) {
                data.ads.addAll(result.ads);
                data.page = result.page;
            }
        }
    }

    @Override
    public String getLocalPath(int index) {
        AdInfo ai = data.ads.get(index);
        // The cache file name is the cache directory, then the prefix, the app id and a "p"
        // suffix; with an empty prefix and app id 42 that is cacheDir + "42p". A non-empty prefix
        // keeps equal ids from different lists apart.
        return StoragePaths.getCacheDir() + prefix + ai.getAppId() + "p";
    }

    @Override
    public int getCount() {
        return data.getAdCount();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AdInfo ai = data.ads.get(index);
        AdItemView view = null;
        // The setup below runs only for new views; recycled rows keep their icon size, label,
        // listener and background, so only per-item fields are rebound afterwards.
        if (null != convertView) {
            view = (AdItemView) convertView;
        } else {
            view = new AdItemView(context);
            int size = (int) (ViewUtils.dip2px(context, 55.0F));
            view.icon.getLayoutParams().height = size;
            view.icon.getLayoutParams().width = size;
            view.actionButton.setText("下载");
            view.actionButton.setOnClickListener(clickListener);
            view.actionButton.setBackgroundResource(ViewUtils.getDrawableId(context, AdResources.bgButtonDown));
        }

        // The tag is reset on every bind because a recycled button still carries the previous
        // item's AdInfo.
        view.actionButton.setTag(ai);
        view.titleView.setText(ai.getTitle());
        view.icon.setImageBitmap(getThumb(index));
        view.descriptionView.setText(ai.getDownloadCount() + downloadTimesLabel);
        view.ratingView.setRating(ai.getRating());
        view.statusView.setText(ai.getAppName() + "MB");

        // INVISIBLE rather than GONE keeps the score view's space, so rows with and without points
        // lay out alike.
        if (ai.getPoints() > 0) {
            view.scoreView.setVisibility(View.VISIBLE);
            view.scoreView.setText(ai.getPoints() + pointsLabel);
        } else {
            view.scoreView.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
