/*
 * Shows one preview image of a theme in ThemeDetailAct and keeps the activity's download progress
 * bar in step with the theme's download task. For a local theme the image comes from the activity;
 * for a remote theme, setUrls must supply the thumbnail and full picture URLs before onPageShown.
 * That call draws a thumbnail returned at once and requests the full picture, whose callback draws
 * it later. The loaded flag prevents repeat loads until setUrls clears it.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.ThemeDetailAct;

/**
 * 主题详情的预览图页
 */
public class ThemePicPage implements TabPage {
    ThemeDetailAct activity;

    private View rootView;

    private ImageView picView;
    private LinearLayout loadingView;
    private ImageView defaultImage;

    private String thumbUrl;

    private String picUrl;

    /**
     * True once a non-null bitmap has been shown; setUrls clears it so that new URLs load again.
     */
    private boolean loaded;
    public ProgressBar progressBar;
    /**
     * Index of this preview; picks the local preview bitmap and the screenshot opened on tap.
     */
    int position;

    private int picWidth;
    private int picHeight;

    public ThemePicPage(ThemeDetailAct activity, int position) {
        this.activity = activity;
        this.position = position;

        this.rootView = LayoutInflater.from(activity).inflate(R.layout.layout_theme_pic, null);
        this.picView = (ImageView) rootView.findViewById(R.id.item_image);
        this.loadingView = (LinearLayout) rootView.findViewById(R.id.item_loading);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.pb_percent);
        this.defaultImage = (ImageView) rootView.findViewById(R.id.iv_default);
        defaultImage.setImageBitmap(BitmapCache.getResourceBitmap(this.activity, "ThemeDetailAct", R.drawable.bg_theme_defalt, 42, 42, 0));
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_style_orange));

        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();

        // Uses the screen's short and long sides, so the requested image size does not depend on
        // orientation.
        picWidth = Math.min(dm.widthPixels, dm.heightPixels);
        picHeight = Math.max(dm.widthPixels, dm.heightPixels);

        // Only the first preview opens the screenshot view on tap.
        if (position == 0) {
            this.picView.setOnClickListener(new PicClickListener(this));
        }
    }

    final void showBitmap(final Bitmap bitmap) {
        // A null bitmap leaves loaded false, so the next onPageShown tries again, but the loading
        // view is hidden either way.
        loaded = bitmap != null;
        this.picView.setImageBitmap(bitmap);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    @Override
    public void notifyDataChanged() {
        updateDownloadState();
    }

    public void setUrls(final String thumbUrl, final String picUrl) {
        this.loaded = false;
        this.thumbUrl = thumbUrl;
        this.picUrl = picUrl;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public LinearLayout[] getToolbarButtons() {
        return null;
    }

    @Override
    public void onPageShown() {
        if (!loaded) {
            if (!activity.isRemoteTheme()) {
                showBitmap(activity.getPreviewBitmap(position));
            } else {
                // Without a full picture URL nothing is loaded, and the download state is not
                // updated either.
                if (TextUtils.isEmpty(picUrl)) {
                    return;
                }
                // The placeholder callback ignores late results, so this thumbnail appears only if
                // it is returned here.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap("ThemeDetailAct", thumbUrl, ImageLoader.getCachePath(thumbUrl), new PicPlaceholderCallback(this), picWidth, picHeight);
                if (bitmap != null) {
                    showBitmap(bitmap);
                }
                String picPath = ImageLoader.getCachePath(picUrl);
                // If the full picture is ready now, it replaces the thumbnail; otherwise
                // PicImageCallback shows it when it arrives.
                bitmap = ImageLoader.getInstance().loadBitmapWithMode("ThemeDetailAct", picUrl, picPath, new PicImageCallback(this), picWidth, picHeight, 2);
                if (bitmap != null) {
                    showBitmap(bitmap);
                }
            }
            updateDownloadState();
        }
    }

    /**
     * 更新状态
     */
    private void updateDownloadState() {
        // Does nothing until the activity has its theme info.
        if (activity.themeInfo != null) {
            if (!activity.isRemoteTheme()) {
                // A local theme has nothing to download, so the progress bar is hidden.
                activity.menuVisibility = View.INVISIBLE;
                progressBar.setVisibility(activity.menuVisibility);
            } else {
                // Writes the progress and the visibility into the activity's lastIndex and
                // menuVisibility; with no stored task for the download URL, the bar itself is left
                // unchanged.
                activity.lastIndex = 0;
                String downloadUrl = activity.themeInfo.downloadUrl;
                DownloadTask task = AppDatabase.getInstance().getTask(downloadUrl);
                if (task != null) {
                    // State 8 hides the bar and any other state shows it, subject to the
                    // under-1-percent check below.
                    if (task.getState() != 8) {
                        activity.menuVisibility = View.VISIBLE;
                    } else {
                        activity.menuVisibility = View.INVISIBLE;
                    }
                    if (task.getTotalSize() > 0) {
                        // Percent of bytes downloaded, capped at 99 and floored at 0: 3,000 of
                        // 4,000 bytes gives 75, and 4,000 of 4,000 gives 99.
                        activity.lastIndex = (int) (task.getDownloadedSize() * 100 / task.getTotalSize());
                        activity.lastIndex = activity.lastIndex <= 99 ? activity.lastIndex : 99;
                        if (activity.lastIndex < 0) {
                            activity.lastIndex = 0;
                        }
                    }
                    // With under 1 percent done, the bar is hidden unless the task state is 2.
                    if (activity.lastIndex < 1 && task.getState() != 2) {
                        activity.menuVisibility = View.INVISIBLE;
                    }
                    progressBar.setProgress(activity.lastIndex);
                    progressBar.setVisibility(activity.menuVisibility);
                }
            }
        }
    }
}
