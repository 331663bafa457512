/*
 * Shows one wallpaper at full size with pinch zoom, and switches fullscreen on or off with each
 * tap. onViewReady reads the image URI from the "extra_image_uri" argument. initData attaches
 * PhotoViewAttacher to the image view and starts the load; the progress view is hidden whether the
 * load succeeds or fails. The fullscreen field is flipped on each tap and decides which window and
 * system UI flags apply.
 */
package com.lansavik.module.wallpaper.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.imageloader.core.ImageLoadListener;
import com.imageloader.core.ImageLoader;
import com.imageloader.core.ImageRequestBuilder;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.module.appstore.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PaperDetailFragment extends BaseWpFragment {

    private String imageUri;
    private ImageRequestBuilder imageLoader;
    private ImageView imageView;
    private View progressView;

    private PhotoViewAttacher photoView;
    private boolean fullscreen;

    @Override
    protected int getLayoutId() {
        return R.layout.item_paper_detail;
    }

    @Override
    protected void onViewReady() {
        // Needs arguments to be set; the URI is read before calling super.
        imageUri = getArguments().getString("extra_image_uri");
        if (Logger.isEnabled()) {
            Logger.getInstance().debug("uri = " + imageUri);
        }
        super.onViewReady();
    }

    @Override
    protected void initData() {
        imageLoader = ImageLoader.with(getActivity());
        imageView = (ImageView) findViewById(R.id.imgv);
        progressView = findView(R.id.progress_img);
        photoView = new PhotoViewAttacher(imageView);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The flag flips first, so the first tap enters fullscreen. The menu is shown in
                // fullscreen and hidden otherwise.
                fullscreen = !fullscreen;
                BaseWpActivity activity = getWpActivity();
                if (activity != null) {
                    if (fullscreen) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        setImmersiveMode(activity);
                        activity.getMenuInstance().show();
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        exitImmersiveMode(activity);
                        activity.getMenuInstance().hide();
                    }
                }
            }
        });
        imageLoader.load(imageUri).placeholder(R.drawable.ic_wallpaper_default).into(imageView, new ImageLoadListener() {
            @Override
            public void onLoadSuccess() {
                // Makes the attacher re-read the drawable, so the zoom bounds fit the loaded image
                // rather than the placeholder.
                photoView.update();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    private void setImmersiveMode(Activity activity) {
        // On API 10 and below the system UI flags are skipped, and only the window flag changes.
        if (Build.VERSION.SDK_INT > 10) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Keeps only the stable-layout flag, which clears the hide and fullscreen flags set on entry.
     */
    private void exitImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT > 10) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

}
