/*
 * Loads a list of guide videos from the API and shows them in a vertical RecyclerView inside a
 * loading-state wrapper, with a colored tag beside each preview. setupViews finds the wrapper and
 * takes the RecyclerView from it, and onCreate then starts loadVideos, so the views must exist
 * before the request starts. The response callback builds the adapter on first data, and tapping a
 * row opens that video's url in an external browser.
 */
package com.lansavik.module.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.app.WebActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.configure.R;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.configure.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class VideosActivity extends BaseWpActivity {

    /**
     * Wraps the list and switches between loading, empty, error and data states; videoList is the
     * wrapper's data view.
     */
    SimpleViewWithLoadingState loadingView;
    RecyclerView videoList;
    /**
     * Null until the first successful response; showVideos and onError use that to tell whether
     * any rows are shown.
     */
    private VideoAdapter adapter;

    @Override protected void setupViews() {
        setContentView(R.layout.layout_guide_video);
        loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
        videoList = (RecyclerView) loadingView.getDataView();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.guide_title_video));
        loadVideos();
    }

    private void loadVideos() {
        loadingView.startLoading();
        // The request passes through ApiSchedulers.transformer() and its results are delivered on
        // the main thread, so the callbacks below can touch views directly.
        SubjectApi.guideApi().getVideos()
                .compose(ApiSchedulers.transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @SuppressWarnings("unchecked") @Override public void onNext(Object o) {
                        showVideos((ArrayList<VideoItem>) o);
                    }

                    public void showVideos(ArrayList<VideoItem> list) {
                        loadingView.stopLoading();
                        // The adapter is built once, from the first list, and takes the list's
                        // width at that moment as itemWidth.
                        if (adapter == null) {
                            adapter = new VideoAdapter(hostActivity, list);
                            adapter.itemWidth = videoList.getWidth();
                            videoList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
                            videoList.setAdapter(adapter);
                        }
                        // An empty first response shows the empty state instead of a blank list.
                        if (adapter.isEmpty()) {
                            loadingView.empty();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        loadingView.stopLoading();
                        // The error state replaces the view only when no rows are shown; if an
                        // earlier load filled the list, the rows stay visible.
                        if (adapter == null || adapter.isEmpty()) {
                            loadingView.error();
                        }
                    }
                });
    }

    private class VideoAdapter extends ListUtils<VideoItem, VideoViewHolder> {

        private Picasso imageLoader;
        /**
         * Six fixed color values; one is picked at random for each item's tag.
         */
        private int[] tagColors;
        int itemWidth;

        public VideoAdapter(Context context, List<VideoItem> items) {
            super(context, items);
            imageLoader = Picasso.with(context);
            tagColors = new int[]{0xff0ed053, 0xffff811b, 0xff1fb8fe, 0xffcc5eff, 0xfffff03f, 0xffff4f4f};
        }

        @Override public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_guide_video, parent, false));
        }

        @Override public void onBindViewHolder(VideoViewHolder holder, int position) {
            VideoItem item = items.get(position);
            // Each preview is scaled and center-cropped to exactly 360 by 190 pixels, so anything
            // that overflows is cut off.
            imageLoader.load(item.imageUrl).resize(360, 190)
                    .centerCrop()
                    .into(holder.previewView);
            // The chosen drawable is stored on the item, so a row keeps the same color when it
            // scrolls away and is bound again; only the first bind draws a random one.
            if (item.background == null) {
                // Math.random() is in [0, 1), so the index falls in 0..5; for example 0.73 * 6 =
                // 4.38 truncates to 4.
                int colorIndex = (int) (Math.random() * tagColors.length);
                item.background = new ColorDrawable(tagColors[colorIndex]);
            }
            // setBackground exists from API 16 (Jelly Bean); older devices need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.tagView.setBackground(item.background);
            } else {
                holder.tagView.setBackgroundDrawable(item.background);
            }
            holder.titleView.setText(item.title);
        }
    }

    private class VideoViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView previewView, tagView;
        TextView titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            previewView = (ImageView) ViewFinder.find(itemView, R.id.preview);
            titleView = (TextView) ViewFinder.find(itemView, R.id.title);
            tagView = (ImageView) ViewFinder.find(itemView, R.id.tag_color);
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            final int pos = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder is being removed or its data
            // is pending, so a tap at that moment is ignored rather than reading a wrong item.
            if (pos != RecyclerView.NO_POSITION) {
                VideoItem item = adapter.getItem(pos);
                // Items without a url do nothing on tap.
                if (!TextUtils.isEmpty(item.url)) {
                    WebActivity.openInExternalBrowser(hostActivity, item.url);
                }
            }
        }
    }
}
