/*
 * A full-screen pager over a list of DownloadItem papers. initContent builds one hidden page per
 * paper, holding an image view, a progress bar and a LockScreenPaperItemHolder stored as the
 * image's tag. It then loads the opening paper and its neighbours and registers a receiver for
 * download broadcasts. Touches on the pages layout go to a GestureDetector, which calls turnPage
 * or the bar toggle. currentIndex, currentImageView and currentPaper name the paper on screen;
 * download and apply act on them.
 */
package com.lx.launcher.setting;

import android.app.WallpaperManager;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.download.Downloader;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.view.MyImageView;
import com.talnotor.screenlock.helper.LockScreenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the papers of a list one at a time, full screen: a fling moves to the next or previous
 * one, a tap shows or hides the bottom bar. "Download" keeps the paper's file in the download
 * folder, "Apply" sets it as the lock screen paper (papertype 0) or the desk wallpaper (1).
 * Extras: extral_value the list, papertype, extral_value1 the position to open.
 */
public class LockScreenPaperDetailAct extends ViewPageAct {

    /**
     * Never null after initContent, since a missing extra becomes an empty list.
     */
    List<DownloadItem> paperList;
    /**
     * Holds one image view per paper at the same index. Each view's parent is its page, which
     * showPage shows or hides.
     */
    final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    int currentIndex;
    MyImageView currentImageView;
    DownloadItem currentPaper;
    Downloader downloadManager;
    /**
     * Selects the folder for Downloader and DataPaths, and is derived from paperType.
     */
    int downloadType;
    int paperType;
    int bottomVisibility = View.VISIBLE;

    TextView nameText;
    TextView sizeText;
    Button downloadButton;
    Button applyButton;

    private FrameLayout pagesLayout;
    private ImageLoader imageLoader;
    private LockScreenPaperPagerListener pagerListener;
    private LockScreenPaperDownloadReceiver receiver;
    private GestureDetector gestureDetector;
    private int screenWidth;
    private int screenHeight;

    @SuppressWarnings("unchecked")
    @Override
    protected void initContent() {
        paperList = (List<DownloadItem>) getIntent().getSerializableExtra("extral_value");
        if (paperList == null) {
            paperList = new ArrayList<DownloadItem>();
        }
        paperType = getIntent().getIntExtra("papertype", 0);
        // DataPaths: 1 is the wallpaper folder, anything else the lock screen folder.
        downloadType = paperType == 1 ? 1 : 0;
        // A position out of range is reset to 0 further down, after the empty-list check.
        currentIndex = getIntent().getIntExtra("extral_value1", 0);
        downloadManager = Downloader.getInstance();
        imageLoader = new ImageLoader();
        pagerListener = new LockScreenPaperPagerListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        titleBar.setText(getString(paperType == 1 ? R.string.desk_wallpaper : R.string.lockscreen_wallpaper));

        FrameLayout root = new FrameLayout(this);
        pagesLayout = new FrameLayout(this);
        root.addView(pagesLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // All pages are created up front and start hidden; only the pictures load lazily.
        for (int i = 0; i < paperList.size(); i++) {
            FrameLayout page = new FrameLayout(this);
            MyImageView imageView = new MyImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LockScreenPaperItemHolder holder = new LockScreenPaperItemHolder(this);
            holder.progressBar = new ProgressBar(this);
            // loadPaper and download read the holder back from this tag.
            imageView.setTag(holder);
            page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            page.addView(holder.progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            page.setVisibility(View.GONE);
            pagesLayout.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            imageViews.add(imageView);
        }
        root.addView(createBottomBar(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addPage("", root);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector follow the rest of the
                // gesture and report taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                new LockScreenPaperToggleClick(LockScreenPaperDetailAct.this).onClick(pagesLayout);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // e1 may be null. Only flings more horizontal than vertical turn the page: a
                // leftward fling with negative vx moves forward, so vx -900 and vy 200 goes to the
                // next paper.
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                turnPage(vx < 0);
                return true;
            }
        });
        pagesLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // With no papers nothing loads, no page shows and no receiver is registered. currentPaper
        // stays null, so download and apply return at once, and onDestroy checks receiver for
        // null.
        if (paperList.isEmpty()) {
            return;
        }
        if (currentIndex < 0 || currentIndex >= paperList.size()) {
            currentIndex = 0;
        }
        currentImageView = (MyImageView) imageViews.get(currentIndex);
        currentPaper = paperList.get(currentIndex);
        // The paper on screen loads in mode 1 and each existing neighbour in mode 3. For example,
        // opening at 0 of 5 papers loads papers 0 and 1 only.
        loadPaper(currentPaper, currentImageView, 1);
        if (currentIndex + 1 < paperList.size()) {
            loadPaper(paperList.get(currentIndex + 1), imageViews.get(currentIndex + 1), 3);
        }
        if (currentIndex >= 1) {
            loadPaper(paperList.get(currentIndex - 1), imageViews.get(currentIndex - 1), 3);
        }
        showPage(currentIndex);

        receiver = new LockScreenPaperDownloadReceiver(this);
        registerReceiver(receiver, new IntentFilter("download_broadcast_action"));
    }

    private View createBottomBar() {
        LinearLayout bottom = new LinearLayout(this);
        bottom.setId(R.id.confirm_bottom);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        bottom.setPadding(20, 10, 20, 10);
        nameText = new TextView(this);
        nameText.setTextColor(0xffffffff);
        nameText.setTextSize(20);
        sizeText = new TextView(this);
        sizeText.setTextColor(0xffcccccc);
        bottom.addView(nameText);
        bottom.addView(sizeText);
        LinearLayout buttons = new LinearLayout(this);
        downloadButton = new Button(this);
        downloadButton.setText(R.string.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        applyButton = new Button(this);
        applyButton.setText(R.string.global_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(applyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(buttons);
        return bottom;
    }

    /** Slides the current paper out, moves on (forward or back) and slides the new one in. */
    private void turnPage(boolean forward) {
        // Forward stops at the last paper and back stops at the first. With 3 papers, a forward
        // fling at index 2 does nothing.
        if (forward ? currentIndex >= paperList.size() - 1 : currentIndex <= 0) {
            return;
        }
        if (forward) {
            pagerListener.refresh();
        } else {
            pagerListener.goBack();
        }
        // from is the side the new picture enters from. Going forward, the layout slides out left
        // by its own width and in from the right; going back mirrors this. Each slide takes 200
        // ms.
        float from = forward ? 1.0f : -1.0f;
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -from, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        out.setDuration(200);
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(200);
        // The listener receives the index as it is after refresh or goBack has run, and the in
        // animation, which nothing else here starts.
        out.setAnimationListener(new LockScreenPaperAnimListener(this, currentIndex, pagesLayout, in));
        pagesLayout.startAnimation(out);
    }

    /** Shows the paper at position and its name, size and download state. */
    final void showPage(int position) {
        // Every page except position is hidden. When position is out of range all pages stay
        // hidden and the bar is left as it was.
        for (int i = 0; i < imageViews.size(); i++) {
            ((View) imageViews.get(i).getParent()).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        if (position < 0 || position >= paperList.size()) {
            return;
        }
        DownloadItem paper = paperList.get(position);
        String name = paper.getTitle() != null ? paper.getTitle() : paper.getName();
        nameText.setText(name == null ? "" : name);
        refreshDownloadState(paper, imageViews.get(position));
    }

    /**
     * Loads the paper's picture into imageView once; mode 1 is the paper on screen (full size),
     * 3 a neighbour loaded ahead at a third of the size.
     */
    final void loadPaper(DownloadItem paper, ImageView imageView, int mode) {
        LockScreenPaperItemHolder holder = (LockScreenPaperItemHolder) imageView.getTag();
        // Loading is skipped only when the flag is set and a drawable is present, so a view whose
        // picture was cleared loads again.
        if (holder.loaded && imageView.getDrawable() != null) {
            return;
        }
        // url takes precedence over imageUrl. download and apply choose the same way, so all three
        // use the same cache path.
        String url = paper.getUrl() != null ? paper.getUrl() : paper.getImageUrl();
        if (url == null) {
            return;
        }
        holder.progressBar.setVisibility(View.VISIBLE);
        // The load task receives the view, holder and paper so it can handle a later result. A
        // non-null return is shown here at once.
        Bitmap bitmap = imageLoader.loadBitmapFull("LockScreenPaperDetailAct", url, ImageLoader.getCachePath(url),
                new LockScreenPaperLoadTask(this, imageView, holder, paper), screenWidth, screenHeight, mode, -1);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            holder.loaded = true;
            holder.state = 2;
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /** Sets the buttons from the paper's download state, and the size line from its picture. */
    final void refreshDownloadState(DownloadItem paper, ImageView imageView) {
        int state = downloadManager.checkResumeState(paper, downloadType);
        // && binds tighter than ||. Downloader state 3 alone counts as done; otherwise the paper
        // must be in the saved list and its task file must exist.
        boolean done = state == 3 || DataPaths.loadDownloaded(downloadType).contains(paper)
                && new File(fileOf(paper)).exists();
        downloadButton.setText(done ? R.string.downloaded : R.string.download);
        // The button is also disabled while the downloader reports state 1.
        downloadButton.setEnabled(!done && state != 1);
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        // The size line gives the dimensions of the bitmap now in the view, for example "1080 x
        // 1920", not those of the file.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            sizeText.setText(bitmap.getWidth() + " x " + bitmap.getHeight());
        } else {
            sizeText.setText("");
        }
    }

    private String fileOf(DownloadItem paper) {
        DownloadTask task = downloadManager.findOrCreateTask(paper, downloadType);
        // The path is empty when no task can be made.
        return task == null ? "" : task.getFilePath();
    }

    /**
     * The picture on screen is the paper's file: once it is loaded, it is copied to the download
     * folder; before that the copy waits for the load (LockScreenPaperLoadTask).
     */
    private void download() {
        if (currentPaper == null) {
            return;
        }
        DownloadTask task = downloadManager.findOrCreateTask(currentPaper, downloadType);
        if (task == null) {
            ToastUtils.showToast(this, getString(R.string.download_error_msg));
            return;
        }
        new File(task.getFilePath()).getParentFile().mkdirs();
        LockScreenPaperItemHolder holder = (LockScreenPaperItemHolder) currentImageView.getTag();
        String url = currentPaper.getUrl() != null ? currentPaper.getUrl() : currentPaper.getImageUrl();
        // A loaded picture's cache file is copied to the task's path, and the task is set to 8. If
        // the picture is not loaded or the copy fails, holder.loading is set and the task is set
        // to 2.
        if (holder.loaded && BundleHelper.copyFile(ImageLoader.getCachePath(url), task.getFilePath())) {
            task.setState(8);
            ToastUtils.showToast(this, getString(R.string.download_finish_msg));
        } else {
            holder.loading = true;
            task.setState(2);
            ToastUtils.showToast(this, getString(R.string.downloading_msg));
        }
        // In either case the task is registered and the paper is saved as downloaded before the
        // buttons refresh.
        downloadManager.registerTask(this, task, false);
        DataPaths.saveDownloaded(currentPaper, downloadType);
        refreshDownloadState(currentPaper, currentImageView);
    }

    /** Sets the paper on screen as the lock screen paper or the desk wallpaper. */
    private void apply() {
        if (currentPaper == null) {
            return;
        }
        String url = currentPaper.getUrl() != null ? currentPaper.getUrl() : currentPaper.getImageUrl();
        String path = ImageLoader.getCachePath(url);
        String file = fileOf(currentPaper);
        // The downloaded file is used in place of the cache file when it exists.
        if (new File(file).exists()) {
            path = file;
        }
        if (!new File(path).exists()) {
            ToastUtils.showToast(this, getString(R.string.downloading_msg));
            return;
        }
        // The desk wallpaper is decoded and passed to WallpaperManager. A failed decode or any
        // exception leaves the screen open with no result set.
        if (paperType == 1) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    WallpaperManager.getInstance(this).setBitmap(bitmap);
                } else {
                    ToastUtils.showToast(this, getString(R.string.download_error_msg));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            new LockScreenHelper(this).setLockWallpaper(path);
        }
        // RESULT_OK is set only after one of the two branches has applied the paper.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Drops cached bitmaps whose keys contain this screen's tag, the same tag loadPaper passes
        // to the loader.
        BitmapCache.evictKeysContaining("LockScreenPaperDetailAct");
    }
}
