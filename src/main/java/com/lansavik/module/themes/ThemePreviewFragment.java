package com.lansavik.module.themes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.g.a.by;
import com.lansavik.base.log.AppLogger;
import com.lansavik.baseui.ui.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览的fragment
 */
public class ThemePreviewFragment extends BaseFragment {
    private String imageUrl;
    private ImageView imageView;
    PhotoViewAttacher photoAttacher;
    View progressView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_theme_preview;
    }

    public static Fragment newInstance(Context context, String imageUrl) {
        Fragment f = new ThemePreviewFragment();
        Bundle args = new Bundle();
        args.putString("image_urls", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image_urls");
            AppLogger.get().log("mImageUrl = " + imageUrl);
        }
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(IdRes.imgv);
        progressView = findView(IdRes.progress_img);
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.a(new PreviewTapListener(this));
        by.a(getActivity()).a(imageUrl).a(DrawableRes.pic_default).e().a(imageView, new PreviewLoadCallback(this));
    }
}
