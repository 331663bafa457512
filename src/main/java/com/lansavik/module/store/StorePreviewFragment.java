/*
 * Shows one image full screen. The URL comes from the fragment arguments, Picasso loads it into an
 * ImageView with a placeholder, and PhotoViewAttacher adds pinch zoom. A progress view stays on
 * screen until the load ends either way, and a tap on the image closes the host.
 */
package com.lansavik.module.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class StorePreviewFragment extends BaseFragment {
    private PhotoViewAttacher photoViewer;
    private View progressView;
    private ImageView imageView;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_store_image_preview;
    }

    /**
     * One URL is stored under the key "image_urls", the same key onCreate reads back.
     */
    public static Fragment newInstance(Context context, String imgUrl) {
        Fragment fragment = new StorePreviewFragment();
        Bundle args = new Bundle();
        args.putString("image_urls", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        // Without arguments, imageUrl stays null.
        if (getArguments() != null){
            imageUrl = getArguments().getString("image_urls");
            if (Logger.isEnabled()){
                Logger.get().debug("mImageUrl = "+ imageUrl);
            }
        }
    }

    @Override
    protected void initData() {
        imageView = (ImageView) findViewById(R.id.imgv);
        progressView = findView(R.id.progress_img);
        // Attached once to the image view; it keeps its own zoom state for that view.
        photoViewer = new PhotoViewAttacher(imageView);
        photoViewer.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Any single tap on the image ends the hosting screen.
                finishHost();
            }
        });

        // Either callback hides the progress view. onSuccess() also calls photoViewer.update() first.
        Picasso.with(getActivity())
                .load(imageUrl)
                .placeholder(R.drawable.pic_default)
                .noFade()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // update() recomputes the zoom base for the loaded drawable, which has
                        // replaced the placeholder.
                        photoViewer.update();
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressView.setVisibility(View.GONE);
                    }
                });
    }
}
