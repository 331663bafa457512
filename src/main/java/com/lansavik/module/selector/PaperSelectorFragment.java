/*
 * A fragment that loads a wallpaper list from DefaultWallpaperSource and shows it as a
 * three-column grid of thumbnails, inside a container that has loading, error and empty states.
 * Once the activity exists, it picks the thumbnail size, wraps the source as a Callback if needed,
 * and subscribes. The subscription is kept so that onDestroyView can cancel it. Tapping a cell
 * hands that wallpaper's url to the hosting PaperSelectorActivity, which returns it and finishes.
 */
package com.lansavik.module.selector;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.appstore.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class PaperSelectorFragment extends BaseWpFragment {

    SimpleViewWithLoadingState loadingView;
    RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private Point screenSize = new Point();
    private WallpaperSource.Callback sourceCallback;
    private Subscription subscription;
    private WallpaperSource source;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_paper_selector;
    }

    @Override
    protected void initData() {
        // The view with id list is the loading-state container; its data view is the RecyclerView
        // that holds the grid.
        loadingView = ViewFinder.find(getRootView(), R.id.list);
        recyclerView = (RecyclerView) loadingView.getDataView();
    }


    public boolean isLargeScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isLargeScreen returns false, so the small width and height dimensions set the thumbnail
        // size. That size is used both for the image resize and for the cell layout params.
        if (isLargeScreen()) {
            screenSize.set((int) getResources().getDimension(R.dimen.screen_width_middle), (int) getResources().getDimension(R.dimen.screen_height_middle));
        } else {
            screenSize.set((int) getResources().getDimension(R.dimen.screen_width_small), (int) getResources().getDimension(R.dimen.screen_height_small));
        }

        source = new DefaultWallpaperSource();
        // A source that already implements Callback is used directly; any other source is wrapped,
        // so loadWallpapers can call observeWallpapers either way.
        if (source instanceof WallpaperSource.Callback) {
            sourceCallback = (WallpaperSource.Callback) source;
        } else {
            sourceCallback = new SourceCallbackAdapter(source);
        }

        getWpActivity().refreshMenu();
        loadWallpapers();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops results from arriving after the views are gone. Clearing the field
        // means a later check does not find a stale subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void loadWallpapers() {
        subscription = sourceCallback.observeWallpapers().subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The spinner shows only when no thumbnails are displayed yet, so a reload keeps
                // existing items visible.
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.startLoading();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber() {
            // observeOn delivers results and errors on the main thread, so these handlers can
            // update views directly.
            @Override
            public void onNext(Object o) {
                showWallpapers((ArrayList<Wallpaper>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingView.stopLoading();
                // An error keeps any thumbnails already shown and switches to the error state only
                // when the list is empty.
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.error();
                }
            }

            public void showWallpapers(ArrayList<Wallpaper> wallpapers) {
                FragmentActivity activity = getActivity();
                // A null activity means the fragment is detached, so the result is dropped.
                if (activity != null) {
                    loadingView.stopLoading();
                    // The adapter, the three-column grid layout and the dp8 spacing decoration are
                    // set up only on the first delivery, so the decoration is added once.
                    if (adapter == null) {
                        adapter = new WallpaperAdapter(activity, wallpapers);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                        recyclerView.addItemDecoration(new SpacesItemDecorationPro(LocalDisplay.dp8(), 3));
                        recyclerView.setAdapter(adapter);
                    }

                    // An empty list shows the empty state instead of a blank grid.
                    if (adapter.isEmpty()) {
                        loadingView.empty();
                    }
                }
            }
        });
    }


    /**
     * Builds on ListUtils, which supplies the items list and the inflater used below. Every holder
     * it creates is a WallpaperViewHolder, which is why onBindViewHolder can cast to it.
     */
    class WallpaperAdapter extends ListUtils<Wallpaper, RecyclerView.ViewHolder> {

        private Picasso imageLoader;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WallpaperViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public WallpaperAdapter(Context context, List<Wallpaper> items) {
            super(context, items);
            imageLoader = Picasso.with(context);
        }

        public WallpaperViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new WallpaperViewHolder(inflater.inflate(R.layout.item_paper_list, parent, false));
        }

        public void bindItem(WallpaperViewHolder holder, int pos) {
            Wallpaper item = items.get(pos);
            // Picasso resizes the image to screenSize and center-crops it, matching the fixed
            // ImageView size set in the holder; the placeholder shows until the image loads.
            imageLoader.load(item.url).placeholder(R.drawable.ic_wallpaper_default).resize(screenSize.x, screenSize.y).centerCrop().into(holder.screenImage);
            holder.nameText.setText(item.name);
        }

    }

    class WallpaperViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView screenImage;
        TextView nameText;
        TextView priceText;
        View applyingView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            screenImage = ViewFinder.find(itemView, R.id.screen);
            nameText = ViewFinder.find(itemView, R.id.name);
            priceText = ViewFinder.find(itemView, R.id.price);
            applyingView = ViewFinder.find(itemView, R.id.is_applying);
            // Download count and price are hidden in every cell, and the image view is fixed to
            // screenSize, so all cells come out the same size.
            itemView.findViewById(R.id.download_times).setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            screenImage.setLayoutParams(new FrameLayout.LayoutParams(screenSize.x, screenSize.y));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item has no current position, such
            // as during a pending adapter update; such clicks are ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                Wallpaper item = adapter.getItem(pos);
                // The cast requires the host to be PaperSelectorActivity; setResultUri then
                // returns the url and finishes the activity.
                PaperSelectorActivity activity = (PaperSelectorActivity) getWpActivity();
                if (activity != null) {
                    activity.setResultUri(item.url);
                }
            }
        }

    }

}
