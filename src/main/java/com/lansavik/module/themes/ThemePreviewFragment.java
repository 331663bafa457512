/*
 * Shows one zoomable preview image whose URL arrives as the "image_urls" argument. newInstance
 * stores the URL, onCreate reads it back, and initData wraps the image view in a PhotoViewAttacher
 * and loads the URL with Picasso, showing a placeholder until the image arrives. Taps and the load
 * outcome go to PreviewTapListener and PreviewLoadCallback, which both receive this fragment.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览的fragment
 */
public class ThemePreviewFragment extends BaseFragment {
    private String imageUrl;
    private ImageView imageView;
    PhotoViewAttacher photoAttacher;
    /**
     * Package-private, like photoAttacher, which lets helper classes in this package that hold the
     * fragment reach it.
     */
    View progressView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_theme_preview;
    }

    public static Fragment newInstance(Context context, String imageUrl) {
        Fragment fragment = new ThemePreviewFragment();
        Bundle args = new Bundle();
        args.putString("image_urls", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments imageUrl stays null and is still handed to Picasso in initData.
            imageUrl = getArguments().getString("image_urls");
            Logger.get().log("mImageUrl = " + imageUrl);
        }
    }

    @Override
    protected void initData() {
        imageView = (ImageView) findViewById(IdRes.imgv);
        progressView = findView(IdRes.progress_img);
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnViewTapListener(new PreviewTapListener(this));
        // noFade shows the loaded image without a fade-in; the placeholder stays until the
        // callback's result replaces it.
        Picasso.with(getActivity()).load(imageUrl).placeholder(DrawableRes.pic_default).noFade().into(imageView, new PreviewLoadCallback(this));
    }
}
