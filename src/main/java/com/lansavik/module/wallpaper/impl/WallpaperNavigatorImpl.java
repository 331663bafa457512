package com.lansavik.module.wallpaper.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lansavik.module.wallpaper.activity.LocalPaperDetailActivity;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.module.wallpaper.activity.WallPaperActivity;
import com.lansavik.modules.wallpaper.WallpaperModule;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import java.io.File;

/**
 * The "wallpaper" module: opens the wallpaper store screens of com.lansavik.module.wallpaper.
 * Type 122 is the phone wallpaper, 123 the lock screen paper.
 */
public class WallpaperNavigatorImpl implements WallpaperNavigator, WallpaperModule {

    /** The action LocalPaperFragment reloads its list on. */
    private static final String ACTION_UPDATE_LOCAL_LIST = "update_local_paper_list";

    /** Page 0 is the local tab (apply), 1 the hot free tab (download). */
    @Override
    public void openWallpapers(Context context, int type, int page) {
        Intent intent = createStoreIntent(context, type);
        intent.putExtra("currentPage", page);
        start(context, intent);
    }

    /** A request code below 0 opens the store without waiting for a result. */
    @Override
    public void openWallpaperPicker(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(createStoreIntent(activity, type), requestCode);
    }

    @Override
    public void pickWallpaper(Activity activity, int type, int requestCode) {
        openWallpaperPicker(activity, type, requestCode);
    }

    /** Shows one picture given by its URI: a local file on the local detail page. */
    @Override
    public void openPaper(Context context, String uri, int type, boolean local) {
        if (local) {
            Intent intent = new Intent(context, LocalPaperDetailActivity.class);
            intent.putExtra("extra_paper_index", 0);
            intent.putExtra("extra_all_papers", new String[]{uri});
            intent.putExtra("type", type);
            start(context, intent);
        } else {
            PaperInfo paper = new PaperInfo();
            paper.setType(type);
            paper.setPreview(uri);
            start(context, createIntent(context, paper));
        }
    }

    /**
     * The detail page of a single paper: the data URI makes it show this paper alone, from its
     * downloaded file when there is one.
     */
    @Override
    public Intent createIntent(Context context, PaperInfo paper) {
        int type = paper.getType() == 123 ? 123 : 122;
        Intent intent = new Intent(context, PaperDetailActivity.class);
        intent.putExtra("extra_all_paper_info", (Parcelable) paper);
        intent.putExtra("extra_paper_type", type);
        String path = paper.getFileSavePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            intent.setData(Uri.fromFile(new File(path)));
        } else if (!TextUtils.isEmpty(paper.getPreview())) {
            intent.setData(Uri.parse(paper.getPreview()));
        } else {
            intent.setData(Uri.parse("paper:" + paper.getId()));
        }
        return intent;
    }

    @Override
    public Intent buildIntent(Context context, PaperInfo paper) {
        return createIntent(context, paper);
    }

    /** Papers are files; the local list is read again. */
    @Override
    public void clearAll(Context context) {
        onDownloaded(context);
    }

    @Override
    public void onDownloaded(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_LOCAL_LIST));
    }

    private Intent createStoreIntent(Context context, int type) {
        Intent intent = new Intent(context, WallPaperActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
