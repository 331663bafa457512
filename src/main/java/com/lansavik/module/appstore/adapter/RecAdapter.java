/*
 * Keeps the app items of ListUtils and its own banner list, and folds them into one adapter by
 * reserving position 0 for a horizontally scrolling banner strip and shifting every app down by
 * one. Banners arrive through addItems and apps through setItems or appendItems, and both append
 * paths end in a full notifyDataSetChanged. The banner click listener is read when the strip is
 * bound.
 */
package com.lansavik.module.appstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.appdata.model.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps: adapter position 0 is the banner row, the apps follow from position 1.
 * getItem and the item list count apps only.
 */
public class RecAdapter extends ListUtils<AppItem, RecyclerView.ViewHolder> {

    private static final int TYPE_BANNER = 0;
    private static final int TYPE_APP = 1;

    /**
     * getBanners returns this list itself, so changes made through it show only after the next
     * notifyDataSetChanged.
     */
    private final List<BannerItem> banners = new ArrayList<BannerItem>();
    private BaseSliderView.OnSliderClickListener bannerClickListener;

    public RecAdapter(Context context, List<AppItem> items) {
        super(context, new ArrayList<AppItem>(items));
    }

    public void setBannerClickListener(BaseSliderView.OnSliderClickListener listener) {
        this.bannerClickListener = listener;
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    public void addItems(List<BannerItem> more) {
        banners.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<AppItem> items) {
        super.setItems(items != null ? new ArrayList<AppItem>(items) : null);
    }

    public void appendItems(List<AppItem> more) {
        if (more != null && !more.isEmpty()) {
            // Writes to the inherited list directly; a null or empty batch changes nothing and
            // redraws nothing.
            items.addAll(more);
            notifyDataSetChanged();
        }
    }

    /** The banner row counts only once there are banners or apps. */
    @Override
    public int getItemCount() {
        // Example: 3 apps and no banners give 4 rows, an empty strip plus apps at positions 1 to
        // 3. 0 apps and 2 banners give 1 row, and both lists empty give 0.
        return items.isEmpty() && banners.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroll.addView(new LinearLayout(context));
            return new BaseViewHolder(scroll);
        }
        final AppListAdapter.AppHolder holder = AppListAdapter.createAppHolder(inflater, parent);
        // Only app cells go to reportClicks; taps on the strip go through each slide's listener.
        reportClicks(holder, holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            LinearLayout row = (LinearLayout) ((ViewGroup) holder.itemView).getChildAt(0);
            // Cleared first because a rebind would otherwise add every banner a second time.
            row.removeAllViews();
            for (BannerItem banner : banners) {
                Bundle bundle = new Bundle();
                // The banner rides in the slide's bundle under "banner", so the click listener can
                // tell which one was tapped.
                bundle.putSerializable("banner", banner);
                BaseSliderView slide = new DefaultSliderView(context).image(banner.imageUrl)
                        .empty(R.drawable.pic_default).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                slide.bundle(bundle);
                slide.setOnSliderClickListener(bannerClickListener);
                // Each slide is one screen wide and a third as high, e.g. a 1080 px screen gives
                // 360 px.
                row.addView(slide.getView(), new ViewGroup.LayoutParams(LocalDisplay.getScreenWidth(),
                        LocalDisplay.getScreenWidth() / 3));
            }
        } else {
            // Position 1 maps to app index 0, skipping the banner row.
            AppListAdapter.bindApp(context, (AppListAdapter.AppHolder) holder, getItem(position - 1));
        }
    }
}
