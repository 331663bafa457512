/*
 * Shows a three-column grid of ad app items fetched from the api module, and closes its activity
 * on demand. initData injects adService and wires the close button. onActivityCreated sends the ad
 * request with the fragment's line task, and onLineResult turns a successful, non-empty AdResult
 * into a new AdItemAdapter. The nested adapter binds each item's name and icon into an
 * AdItemViewHolder, whose views are looked up once per inflated cell.
 */
package com.lansavik.module.ad.mgy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.ad.R;
import com.lansavik.baseui.app.async.http.BaseLineResultFragment;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.inject.core.InjectModule;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.ads.bean.AdResult;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.appstore.AppStoreModule;
import com.lansavik.modules.appdata.model.AppItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdFloatLayout extends BaseLineResultFragment implements View.OnClickListener {

    /**
     * Filled by Injector.inject in initData; the request in onActivityCreated reads it.
     */
    @InjectModule(name = "api")
    protected ApiClient adService;

    @Override
    protected int getLayoutId() {
        return R.layout.ad_dialog_grid;
    }

    @Override
    protected void initData() {
        Injector.inject(this);
        getRootView().findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adService.getAdApi().requestAds("WPLauncher_icon_tools", 0, 0, 1, 9, "wp_launcher", getLineTask());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            getActivity().finish();
            // Passing 0 for both animations makes the activity close without a transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onLineResult(int requestId, int statusCode, HttpResponse2 response) {
        // A response that is not a success changes nothing, and the grid keeps whatever adapter it
        // had.
        RecyclerView recyclerView = (RecyclerView) getRootView().findViewById(R.id.recyclerView);
        if (ApiResponseUtils.isSuccess(response)) {
            AdResult adConfig = (AdResult) response.getData();
            // A null or empty result finishes the host activity instead of showing an empty grid.
            if (adConfig != null && !adConfig.isEmpty()) {
                // The three-column grid layout manager is set only with the first adapter. Later
                // results keep it and just swap in a new adapter.
                if (recyclerView.getAdapter() == null) {
                    AdItemAdapter adapter = new AdItemAdapter(getActivity(), adConfig.apps);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setAdapter(new AdItemAdapter(getActivity(), adConfig.apps));
                }
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Binds items by position: the item count is items.size(), and position n shows items.get(n).
     */
    static class AdItemAdapter extends RecyclerView.Adapter {

        @InjectModule(name = "AppStore")
        protected AppStoreModule appStore;

        List<AppItem> items;
        Context context;
        Picasso imageLoader;

        int iconSize;

        public AdItemAdapter(Context context, List<AppItem> items) {
            this.items = items;
            this.context = context;
            this.imageLoader = Picasso.with(context);
            // Icons are resized to 48dp converted to pixels, so every cell's icon has the same
            // square size.
            this.iconSize = LocalDisplay.dp2px(48);

            // Fills appStore through the injection framework when the adapter is built.
            Injector.inject(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return createItemHolder(parent, viewType);
        }

        public AdItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false uses the parent's layout params and leaves
            // attaching the view to the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog_grid_item, parent, false);
            final AdItemViewHolder holder = new AdItemViewHolder(view);

            // The listener is attached once when the view is created, not on each bind. It gets
            // the adapter and the holder rather than a position.
            view.setOnClickListener(new AdItemClickListener(this, holder));

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdItemViewHolder viewHolder = (AdItemViewHolder) holder;

            bindItemHolder(viewHolder, position);
        }

        public void bindItemHolder(final AdItemViewHolder holder, int position) {
            AppItem item = items.get(position);

            holder.nameView.setText(item.getName());
            imageLoader.load(item.getIconUrl()).resize(iconSize, iconSize).into(holder.iconView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the icon and name views, so binding a reused cell skips findViewById.
     */
    public static class AdItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public AdItemViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
