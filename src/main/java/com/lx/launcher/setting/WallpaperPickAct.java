/*
 * Settings page with three tiles: desktop wallpaper, lock-screen image and live wallpaper, each
 * with a thumbnail and a "selected" marker. initContent, called by the base onCreate, builds the
 * content, loads the desktop item list and current path, draws the tiles and registers them as the
 * only page, so the base shows them without a pager. Tapping a tile starts a picker for a result.
 * onActivityResult, keyed by request code, redraws the affected tile and may record theme type 2
 * through applyWallpaperType. A result for 120 opens the crop screen (121), whose output file
 * "lockbg" in the files dir becomes the lock wallpaper. Bitmaps loaded under the
 * "WallpaperPickAct" tag are evicted in onDestroy.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.GalleryPathUtil;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.crop.CropImage;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.setting.model.DownloadItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 选择壁纸
 */
public class WallpaperPickAct extends ViewPageAct implements View.OnClickListener {

    /**
     * getWallpaperInfo returns null while a static wallpaper is set and a WallpaperInfo while a
     * live one is active. The desk and live markers are switched on that test.
     */
    private WallpaperManager wallpaperManager;

    /**
     * One fifth of the short and long screen sides. For example, 1080x1920 gives 216x384 px,
     * whatever the orientation.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * The desk and live markers are always shown as a pair, one visible and one gone. The lock
     * marker only gets its layout params here.
     */
    private TextView deskWallpaperText, lockscreenWallpaperText, dynWallpaperText,
            deskSelectedText, lockscreenSelectedText, dynSelectedText;
    private ImageView lockscreenWallpaperView, dynWallpaperView;
    ImageView deskWallpaperView;

    private DisplayMetrics displayMetrics;
    /**
     * Orientation-independent screen sides. They are the decode target for every bitmap here and
     * the aspect ratio passed to the crop screen.
     */
    private int screenShortSide;
    private int screenLongSide;

    private View contentView;
    private AdCache settingsStore;
    private WallpaperInfo currentWallpaperInfo;
    /**
     * Rebuilt by loadWallpaperList. loadWallpaperBitmap matches currentWallpaperPath against each
     * item's path.
     */
    private List<DownloadItem> wallpaperItems = new ArrayList<DownloadItem>();
    private LockScreenHelper lockWallpaperManager;
    private String currentWallpaperPath;

    /**
     * Converts dp with the stored display metrics and truncates. For example, 2dp at density 3.0
     * gives 6 px. It needs displayMetrics, which initViews sets.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Private, so it does not replace the base class's initViews. That one already ran in
     * onCreate, which is why titleBar exists when initContent sets its text. Metrics, thumbnail
     * sizes and the wallpaper manager must be set here before bindViews uses them.
     */
    private void initViews() {
        contentView = LayoutInflater.from(this).inflate(R.layout.act_pick_wallpaper_wp8, null);

        contentView.setBackgroundColor(backgroundColor);
        settingsStore = new AdCache(this);
        lockWallpaperManager = new LockScreenHelper(this);
        displayMetrics = getResources().getDisplayMetrics();
        screenShortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenLongSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        thumbWidth = screenShortSide / 5;
        thumbHeight = screenLongSide / 5;

        wallpaperManager = WallpaperManager.getInstance(this);

        bindViews();
    }

    private void bindViews() {
        deskWallpaperView = (ImageView) contentView.findViewById(R.id.desk_wallpaper_iv);
        lockscreenWallpaperView = (ImageView) contentView.findViewById(R.id.lockscreen_wallpaper_iv);
        dynWallpaperView = (ImageView) contentView.findViewById(R.id.dyn_wallpaper_iv);
        deskWallpaperText = (TextView) contentView.findViewById(R.id.desk_wallpaper_tv);
        lockscreenWallpaperText = (TextView) contentView.findViewById(R.id.lockscreen_wallpaper_tv);
        dynWallpaperText = (TextView) contentView.findViewById(R.id.dyn_wallpaper_tv);
        deskSelectedText = (TextView) contentView.findViewById(R.id.desk_wallpaper_selected_tv);
        lockscreenSelectedText = (TextView) contentView.findViewById(R.id.lockscreen_wallpaper_selected_tv);
        dynSelectedText = (TextView) contentView.findViewById(R.id.dyn_wallpaper_selected_tv);

        // The list and the path must be loaded before loadWallpaperBitmap, which searches the list
        // for the path.
        loadWallpaperList(1);
        loadWallpaperPath(1);
        currentWallpaperInfo = wallpaperManager.getWallpaperInfo();

        if (currentWallpaperInfo == null) {
            deskSelectedText.setVisibility(View.VISIBLE);
            dynSelectedText.setVisibility(View.GONE);
        } else {
            deskSelectedText.setVisibility(View.GONE);
            dynSelectedText.setVisibility(View.VISIBLE);
        }

        int dp2 = dpToPx(2);
        // One thumbParams object is set on all three thumbnails.
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(thumbWidth, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);

        deskWallpaperView.setLayoutParams(thumbParams);
        deskWallpaperView.setPadding(dp2, dp2, dp2, dp2);
        deskWallpaperView.setBackgroundColor(getBottomColor());
        deskWallpaperText.setTextColor(textColor);

        lockscreenWallpaperView.setLayoutParams(thumbParams);
        lockscreenWallpaperView.setPadding(dp2, dp2, dp2, dp2);
        lockscreenWallpaperView.setBackgroundColor(getBottomColor());
        lockscreenWallpaperText.setTextColor(textColor);

        dynWallpaperView.setLayoutParams(thumbParams);
        dynWallpaperView.setPadding(dp2, dp2, dp2, dp2);
        dynWallpaperView.setBackgroundColor(getBottomColor());
        dynWallpaperText.setTextColor(textColor);

        deskSelectedText.setLayoutParams(labelParams);
        lockscreenSelectedText.setLayoutParams(labelParams);
        dynSelectedText.setLayoutParams(labelParams);
        contentView.findViewById(R.id.desk_wallpaper_linear).setOnClickListener(this);
        contentView.findViewById(R.id.lockscreen_wallpaper_linear).setOnClickListener(this);
        contentView.findViewById(R.id.dyn_wallpaper_linear).setOnClickListener(this);

        // The desktop tile keeps whatever the layout shows when no item matches the current path.
        Bitmap bitmap = loadWallpaperBitmap();

        if (bitmap != null) {
            deskWallpaperView.setImageBitmap(bitmap);
        }

        lockscreenWallpaperView.setImageBitmap(loadLockBitmap());
        // With no thumbnail to show, the live tile shows the refresh icon centred instead of a
        // stretched image.
        Drawable drawable = loadWallpaperDrawable(currentWallpaperInfo);
        if (drawable != null) {
            dynWallpaperView.setScaleType(ImageView.ScaleType.FIT_XY);
            dynWallpaperView.setImageDrawable(drawable);
        } else {
            dynWallpaperView.setScaleType(ImageView.ScaleType.CENTER);
            dynWallpaperView.setImageResource(R.drawable.refresh);
        }
    }

    /**
     * With an active live wallpaper, its own thumbnail is returned. Otherwise every installed
     * wallpaper service is listed, sorted with AppLabelComparator, and the first whose thumbnail
     * loads is returned. An OutOfMemoryError skips to the next service. The result is null when no
     * service exists or no thumbnail loads.
     */
    private Drawable loadWallpaperDrawable(WallpaperInfo info) {
        PackageManager pm = getPackageManager();
        Drawable drawable = null;

        if (info != null) {
            drawable = info.loadThumbnail(pm);
            if (drawable != null) {
                drawable.setDither(true);
            }
        } else {
            Intent pickWallpaper = new Intent(WallpaperService.SERVICE_INTERFACE);
            List<ResolveInfo> list = pm.queryIntentServices(pickWallpaper, PackageManager.GET_META_DATA);
            if (list != null && list.size() >= 1) {
                Collections.sort(list, new AppLabelComparator(this, pm));

                info = null;
                for (int i = 0; i < list.size(); i++) {
                    try {
                        info = new WallpaperInfo(this, list.get(i));
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (info != null) {
                        try {
                            drawable = info.loadThumbnail(pm);
                        } catch (OutOfMemoryError e) {
                            continue;
                        }

                        if (drawable != null) {
                            drawable.setDither(true);
                            break;
                        }
                    }
                }
            }
        }

        return drawable;
    }

    /**
     * Type 1 (desktop) is the downloaded items plus assets under "wallpaper", with ids -100, -101
     * and so on. Any other type is the downloads plus assets under "lockscreen", with ids -1, -2
     * and so on, and the cropped "lockbg" file with id 0 when it is the current lock wallpaper.
     * Every asset name must contain a dot: "sea.jpg" becomes the name "sea". If listing assets
     * fails, the list keeps only the downloads.
     */
    private void loadWallpaperList(int paperType) {
        wallpaperItems.clear();
        wallpaperItems.addAll(DataPaths.loadDownloaded(paperType));
        if (paperType != 1) {
            try {
                String[] assetNames = this.getResources().getAssets().list("lockscreen");

                for (int i = 0; i < assetNames.length; i++) {
                    DownloadItem item = new DownloadItem();
                    item.setId(-1 - i);
                    item.setName(assetNames[i].substring(0, assetNames[i].lastIndexOf(".")));
                    item.setUrl("lockscreen" + File.separator + assetNames[i]);
                    item.setPath("lockscreen" + File.separator + assetNames[i]);
                    wallpaperItems.add(item);
                }
            } catch (IOException e) {
            }
            File file = new File(getFilesDir(), "lockbg");
            if (file.exists() && lockWallpaperManager.getLockWallpaper().equals(file.getAbsolutePath())) {
                DownloadItem item = new DownloadItem();
                item.setId(0);
                item.setName(file.getName());
                item.setUrl(file.getAbsolutePath());
                item.setPath(file.getAbsolutePath());
                // Any entry equal under DownloadItem.equals is removed first, so the cropped file
                // appears once, at the end.
                if (wallpaperItems.contains(item)) {
                    wallpaperItems.remove(item);
                }
                wallpaperItems.add(item);
            }
        } else {
            try {
                String[] assetNames = this.getResources().getAssets().list("wallpaper");

                for (int i = 0; i < assetNames.length; i++) {
                    DownloadItem item = new DownloadItem();
                    item.setId(-100 - i);
                    item.setName(assetNames[i].substring(0, assetNames[i].lastIndexOf(".")));
                    item.setUrl("wallpaper" + File.separator + assetNames[i]);
                    item.setPath("wallpaper" + File.separator + assetNames[i]);
                    wallpaperItems.add(item);
                }
            } catch (IOException e) {
            }
        }
    }

    private Bitmap loadWallpaperBitmap() {
        Bitmap bitmap = null;

        if (wallpaperItems != null && currentWallpaperPath != null) {
            for (DownloadItem wallpaper : wallpaperItems) {
                if (wallpaper.getUrl() != null
                        && currentWallpaperPath.equals(wallpaper.getPath())) {
                    if (wallpaper.getUrl().startsWith("wallpaper")) {
                        bitmap = BitmapCache.getAssetBitmap(this, "WallpaperPickAct",
                                wallpaper.getUrl(), screenShortSide, screenLongSide,
                                10);
                    } else if (wallpaper.getUrl().startsWith("http://")) {
                        bitmap = ImageLoader.getInstance().loadBitmapWithMode("WallpaperPickAct", wallpaper.getUrl(),
                                ImageLoader.getCachePath(wallpaper.getUrl()),
                                new WallpaperImageCallback(this),
                                screenShortSide, screenLongSide,
                                2);
                    } else {
                        bitmap = GalleryPathUtil.decodeBitmap(wallpaper.getUrl(), screenShortSide, screenLongSide);
                    }
                    break;
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes the cropped "lockbg" file when it exists and the bundled default lock image
     * otherwise. Both are scaled to the screen sides under the "WPLockAct" tag.
     */
    private Bitmap loadLockBitmap() {
        int defaultBgResource = R.drawable.lock_bg_default;
        Bitmap bitmap = null;
        File lockFile = new File(getFilesDir(), "lockbg");
        if (!lockFile.exists()) {
            bitmap = BitmapCache.getResourceBitmap(this, "WPLockAct", defaultBgResource, screenShortSide, screenLongSide, 10);
        } else {
            bitmap = BitmapCache.getScaledBitmap("WPLockAct", getFilesDir() + "/lockbg", screenShortSide, screenLongSide, 10);
        }
        return bitmap;
    }

    /**
     * For the lock screen, both null and "none" become BundleHelper.DEFAULT_LOCK_PATH. For the
     * desktop, only "none" becomes the default asset path; a null path stays null, and
     * loadWallpaperBitmap then finds nothing.
     */
    private void loadWallpaperPath(int paperType) {
        if (paperType != 1) {
            currentWallpaperPath = lockWallpaperManager.getLockWallpaper();
            if (currentWallpaperPath == null) {
                currentWallpaperPath = "none";
            }

            if ("none".equals(currentWallpaperPath)) {
                currentWallpaperPath = BundleHelper.DEFAULT_LOCK_PATH;
            }
        } else {
            currentWallpaperPath = lockWallpaperManager.getDeskWallpaper();

            if (("none").equals(currentWallpaperPath)) {
                currentWallpaperPath = "wallpaper/default.jpg";
            }
        }
    }

    /**
     * Saves position as the theme type. For position 2, when the stored type is still 0, this
     * screen is also finished and restarted before the new value is saved. Every call in this file
     * passes 2.
     */
    private void applyWallpaperType(int position) {
        if (position == 2) {
            if (settingsStore.getThemeType() == 0) {
                finish();
                startActivity(new Intent(this, WallpaperPickAct.class));
            }
        }
        settingsStore.setThemeType(position);
    }

    /**
     * Runs inside the base onCreate after the base views exist. The one page added here makes the
     * base show it without a pager.
     */
    @Override
    protected void initContent() {
        initViews();

        titleBar.setText(getString(R.string.system_theme));
        addPage(getString(R.string.choose_wallpaper), contentView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a static wallpaper afterwards, the desk marker is shown, type 2 is recorded only on
        // RESULT_OK, and the desktop tile is redrawn. With a live wallpaper, type 2 is always
        // recorded and the live tile is refreshed.
        if (requestCode == 119) {
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo == null) {
                deskSelectedText.setVisibility(View.VISIBLE);
                dynSelectedText.setVisibility(View.GONE);

                if (resultCode == Activity.RESULT_OK) {
                    applyWallpaperType(2);
                }

                Bitmap bitmap = loadWallpaperBitmap();
                if (bitmap != null) {
                    deskWallpaperView.setImageBitmap(bitmap);
                }

            } else {
                applyWallpaperType(2);
                deskSelectedText.setVisibility(View.GONE);
                dynSelectedText.setVisibility(View.VISIBLE);
                Drawable drawable = loadWallpaperDrawable(wallpaperInfo);
                if (drawable != null) {
                    dynWallpaperView.setScaleType(ImageView.ScaleType.FIT_XY);
                    dynWallpaperView.setImageDrawable(drawable);
                } else {
                    dynWallpaperView.setScaleType(ImageView.ScaleType.CENTER);
                    dynWallpaperView.setImageResource(R.drawable.refresh);
                }
            }
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK && data != null) {

            Uri imageUri = data.getData();

            Intent intent = new Intent(this, CropImage.class);

            // Passing the screen sides fixes the crop to the screen's shape, for example
            // 1080:1920. The result is written to "lockbg" in the files dir and returns as 121.
            intent.putExtra("aspectX", screenShortSide);
            intent.putExtra("aspectY", screenLongSide);
            intent.putExtra("noFaceDetection", true);

            intent.setData(imageUri);
            intent.putExtra("output", Uri.parse(new File(getFilesDir(), "lockbg").getAbsolutePath()));
            startActivityForResult(intent, 121);
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            // Only a crop that actually wrote the file changes anything. Its absolute path is
            // stored as the lock wallpaper, which loadWallpaperList later compares against.
            File lockFile = new File(getFilesDir(), "lockbg");
            if (lockFile.exists()) {
                lockWallpaperManager.setLockWallpaper(lockFile.getAbsolutePath());
                lockscreenWallpaperView.setImageBitmap(loadLockBitmap());
            }
        } else if (requestCode == 118) {
            // The chooser's result code is not checked; only whether a live wallpaper is now
            // active counts. If none is, the tiles stay as they were.
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                applyWallpaperType(2);
                deskSelectedText.setVisibility(View.GONE);
                dynSelectedText.setVisibility(View.VISIBLE);
                Drawable drawable = loadWallpaperDrawable(wallpaperInfo);
                if (drawable != null) {
                    dynWallpaperView.setScaleType(ImageView.ScaleType.FIT_XY);
                    dynWallpaperView.setImageDrawable(drawable);
                } else {
                    dynWallpaperView.setScaleType(ImageView.ScaleType.CENTER);
                    dynWallpaperView.setImageResource(R.drawable.refresh);
                }
            }

        } else if (requestCode == 128) {
            // After either picker returns, the lock tile and the desktop tile are reloaded.
            lockscreenWallpaperView.setImageBitmap(loadLockBitmap());
            // The list is rebuilt before the path so items the picker added can match the new
            // desktop path.
            loadWallpaperList(1);
            loadWallpaperPath(1);
            Bitmap deskBitmap = loadWallpaperBitmap();
            if (deskBitmap != null) {
                deskWallpaperView.setImageBitmap(deskBitmap);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The desktop and lock tiles open the same picker with request 128. Only the desktop tap
        // passes papertype 1. If no live wallpaper chooser exists, a toast is shown instead of
        // crashing.
        switch (v.getId()) {
            case R.id.desk_wallpaper_linear:
                Intent deskIntent = new Intent(this, LockScreenPaperPickAct.class);
                deskIntent.putExtra("papertype", 1);
                startActivityForResult(deskIntent, 128);
                break;
            case R.id.lockscreen_wallpaper_linear:
                Intent lockscreenIntent = new Intent(this, LockScreenPaperPickAct.class);
                startActivityForResult(lockscreenIntent, 128);
                break;
            case R.id.dyn_wallpaper_linear:
                Intent intent = new Intent();
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                try {
                    startActivityForResult(intent, 118);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(WallpaperPickAct.this, R.string.theme_not_support);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cache entries whose keys contain the tag loadWallpaperBitmap passes for
        // asset and remote loads.
        BitmapCache.evictKeysContaining("WallpaperPickAct");
    }
}
