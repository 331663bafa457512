/*
 * Builds one page of the app detail screen for a single app id and fills it once a request
 * returns. The constructor lays out a loading indicator, a tap-to-retry error line and a scrolling
 * content area. onPageShown calls load() the first time; a DetailTask runs the request and hands
 * its result to onLoaded, which draws either the details or the screenshot strip. The app and pics
 * fields keep that result, and refresh() redraws the download button from DownloadManager and
 * AppDatabase state whenever the page is shown again or told of a change.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.task.TaskListener;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.async.LoadListener;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.net.AppDetail;
import com.lx.launcher.request.LoadTask;
import com.lx.launcher.setting.TopAppDetailAct;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.setting.model.AppPic;
import com.lx.launcher.view.LoadingText;

import java.util.List;

/**
 * One page of TopAppDetailAct for the app "app_id": mode 0 shows the details (icon, name,
 * version, size, downloads, rating, the download button and the description), mode 1 the
 * screenshots. The detail is loaded the first time the page is shown; refresh() redraws the
 * download button after a download change.
 */
public class AppDetailPage implements TabPage {

    /**
     * Address the DetailTask posts to, with "appid=<appId>" as the request data.
     */
    private static final String DETAIL_URL = "http://apps.example/wp8/TopAppDetail.aspx";

    /**
     * Cache key passed to BitmapCache and ImageLoader for every image this page requests.
     */
    private static final String KEY = "TopAppDetailAct";

    private final TopAppDetailAct activity;

    private final int appId;

    /**
     * 0 builds the vertical detail layout; any other value builds the horizontal screenshot strip.
     */
    private final int mode;

    private final int padding;

    private final LinearLayout rootView;

    private final LinearLayout content;

    private final LoadingText loadingView;

    private final TextView messageView;

    /**
     * Stays null until a request succeeds; onPageShown uses that to decide between loading and
     * refreshing.
     */
    private AppItem app;

    private List<AppPic> pics;

    /**
     * True from load() until onLoaded, so a second load() meanwhile (retry tap, page shown again)
     * starts no second request.
     */
    private boolean loading;

    /**
     * Created only by showDetails, so it stays null in screenshot mode and refresh() then does
     * nothing.
     */
    private TextView downloadButton;

    public AppDetailPage(TopAppDetailAct activity, int appId, int mode) {
        this.activity = activity;
        this.appId = appId;
        this.mode = mode;
        // 12 dp converted to pixels, used as padding and as the gap between screenshots.
        padding = (int) ViewUtils.dpToPx(activity, 12);

        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);

        loadingView = new LoadingText(activity);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setLoadingText(activity.getString(R.string.loading_text), activity.textColor);
        loadingView.setVisibility(View.GONE);
        // Hidden until load() starts; it sits above the error line and the scroll area.
        rootView.addView(loadingView, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(activity);
        messageView.setTextColor(activity.textColor);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(R.string.global_net_error);
        messageView.setVisibility(View.GONE);
        // Tapping the error line starts a new attempt through the same load() path.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        rootView.addView(messageView, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        content = new LinearLayout(activity);
        // The content area is wrapped in a scroll view matching the mode: vertical for details,
        // horizontal for screenshots.
        if (mode == 0) {
            content.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(activity);
            scroll.setFadingEdgeLength(0);
            scroll.addView(content, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Zero height with weight 1 lets the scroll view take all space left below the loading
            // and error views.
            rootView.addView(scroll, ViewUtils.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1.0f));
        } else {
            content.setOrientation(LinearLayout.HORIZONTAL);
            HorizontalScrollView scroll = new HorizontalScrollView(activity);
            scroll.setFadingEdgeLength(0);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(content, ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            rootView.addView(scroll, ViewUtils.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1.0f));
        }
        content.setPadding(padding, padding, padding, padding);
    }

    /**
     * Starts a detail request unless one is already running, showing the loading indicator and
     * hiding the error line first.
     */
    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        // If the task cannot start, onLoaded(null) is called at once, which clears the loading
        // state and shows the error line.
        if (!new DetailTask(this).startIfIdle()) {
            onLoaded(null);
        }
    }

    /**
     * Called with the task's result; a null detail or one without an app counts as failure and
     * leaves app and pics unchanged.
     */
    void onLoaded(AppDetail detail) {
        loading = false;
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        if (detail == null || detail.getApp() == null) {
            messageView.setVisibility(View.VISIBLE);
            return;
        }
        // Both fields are kept whatever the mode, so the page can be redrawn later from the stored
        // result.
        app = detail.getApp();
        pics = detail.getPics();
        if (mode == 0) {
            showDetails();
        } else {
            showShots();
        }
    }

    /**
     * Adds a wrap-content text view to the given parent and returns it so callers can set padding.
     */
    private TextView addText(LinearLayout parent, String text, float size, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(color);
        parent.addView(tv, ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void showDetails() {
        // Clearing first keeps a repeated call from stacking a second copy of the details.
        content.removeAllViews();
        int statusColor = ItemViewHelper.getStatusColor(activity.backgroundColor);

        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = (int) ViewUtils.dpToPx(activity, 60);
        final ImageView icon = new ImageView(activity);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A 40x40 placeholder from the resource cache shows until the real icon arrives.
        icon.setImageBitmap(BitmapCache.getResourceBitmap(activity, KEY, R.drawable.pic_ico_loading, 40, 40, 0));
        head.addView(icon, ViewUtils.linearParams(iconSize, iconSize));
        String iconUrl = app.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // Whatever bitmap the loader returns at once is set now; the ImageSetter sets the
            // image again if the loader later reports it loaded.
            Bitmap b = ImageLoader.getInstance().loadBitmapWithMode(KEY, iconUrl,
                    ImageLoader.getCachePathIn(iconUrl, "icon"), new ImageSetter(icon), iconSize, iconSize, -1);
            ItemViewHelper.setItemImage(icon, b, null);
        }

        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(padding, 0, 0, 0);
        addText(info, app.getTitle(), 20, activity.textColor);
        // Version and size share one line separated by two spaces, e.g. "1.2" and "3 MB" give "1.2
        // 3 MB"; with no version the line is just "3 MB" with no leading spaces.
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(app.getVersionName())) {
            line.append(app.getVersionName());
        }
        if (!TextUtils.isEmpty(app.getSize())) {
            line.append(line.length() > 0 ? "  " : "").append(app.getSize());
        }
        addText(info, line.toString(), 14, statusColor);
        addText(info, BundleHelper.formatDownloadCount(app.getDownloadCount(), activity), 14, statusColor);
        LinearLayout stars = new LinearLayout(activity);
        int starSize = (int) ViewUtils.dpToPx(activity, 14);
        // Five stars, the first getStarLevel() of them filled; a level of 3 gives three filled and
        // two empty, and 0 or less gives all empty.
        for (int i = 1; i <= 5; i++) {
            ImageView star = new ImageView(activity);
            star.setImageResource(i <= app.getStarLevel() ? R.drawable.h_star_01 : R.drawable.h_star_02);
            stars.addView(star, ViewUtils.linearParams(starSize, starSize));
        }
        info.addView(stars, ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        head.addView(info, ViewUtils.weightedParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        downloadButton = new TextView(activity);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextColor(statusColor);
        downloadButton.setPadding(padding, 0, 0, 0);
        head.addView(downloadButton, ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(head, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(app.getTime())) {
            addText(content, app.getTime(), 14, statusColor).setPadding(0, padding, 0, 0);
        }
        // The full content is preferred; the intro is shown only when content is empty.
        String text = TextUtils.isEmpty(app.getContent()) ? app.getIntro() : app.getContent();
        if (!TextUtils.isEmpty(text)) {
            addText(content, text, 16, activity.textColor).setPadding(0, padding, 0, 0);
        }
        // The button was just created, so refresh() gives it its label, drawable and click action.
        refresh();
    }

    private void showShots() {
        content.removeAllViews();
        // With no picture list the strip is left empty.
        if (pics == null) {
            return;
        }
        // Each screenshot is half the screen height with a 3:5 width ratio, e.g. 1920 pixels give
        // 960 high and 576 wide.
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        int width = height * 3 / 5;
        for (final AppPic pic : pics) {
            ImageView shot = new ImageView(activity);
            shot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = ViewUtils.linearParams(width, height);
            params.setMargins(0, 0, padding, 0);
            content.addView(shot, params);
            String url = pic.getPrevUrl();
            if (!TextUtils.isEmpty(url)) {
                // The preview address is loaded at the slot's size; the full-size address is used
                // only for the tap below.
                Bitmap b = ImageLoader.getInstance().loadBitmapWithMode(KEY, url,
                        ImageLoader.getCachePathIn(url, "gallery"), new ImageSetter(shot), width, height, -1);
                ItemViewHelper.setItemImage(shot, b, null);
            }
            // the full-size picture opens in the viewer
            if (URLUtil.isNetworkUrl(pic.getActUrl())) {
                shot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pic.getActUrl())));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Redraws the download button from the current download state of the app.
     */
    public void refresh() {
        // Nothing to draw before the details exist or in screenshot mode.
        if (downloadButton == null || app == null) {
            return;
        }
        // Label and drawable both follow the manager's state for the app's address.
        int state = DownloadManager.getInstance(activity).getTaskState(app.getUrl());
        Drawable drawable = ItemViewHelper.getDownloadButtonDrawable(activity, KEY, state, activity.backgroundColor);
        downloadButton.setText(ItemViewHelper.getDownloadLabelRes(state));
        downloadButton.setCompoundDrawables(null, drawable, null, null);
        DownloadTask task = null;
        // The matching task is looked up again on every refresh and captured for the click
        // handler, so the handler only reflects state as of the last refresh.
        List<DownloadTask> tasks = AppDatabase.getInstance().queryDownloadTasks(0);
        if (tasks != null) {
            for (DownloadTask t : tasks) {
                // The first task whose address equals the app's address is taken.
                if (t.getUrl() != null && t.getUrl().equals(app.getUrl())) {
                    task = t;
                    break;
                }
            }
        }
        final DownloadTask found = task;
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No task yet starts the app's item action; a task in state 16 is restored, one in
                // state 2 is paused, and any other state leaves the tap without effect.
                if (found == null) {
                    ItemViewHelper.handleItemClick(activity, app, 0);
                } else if (found.getState() == 16) {
                    DownloadManager.getInstance(activity).restoreTask(found);
                } else if (found.getState() == 2) {
                    DownloadManager.getInstance(activity).pauseTask(found);
                }
            }
        });
    }

    /**
     * Stops the loading indicator while the page is not shown.
     */
    public void pause() {
        // Only the animation stops; the loading flag stays set, so onPageShown restarts the
        // animation instead of sending another request.
        loadingView.stopLoading();
    }

    @Override
    public void notifyDataChanged() {
        refresh();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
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
        // Before any successful result the page either resumes the running request's animation or
        // starts a request; afterwards it only redraws the download button.
        if (app == null) {
            if (loading) {
                loadingView.startLoading();
            } else {
                load();
            }
        } else {
            refresh();
        }
    }

    /** Shows a loaded image in its view. */
    private static class ImageSetter implements LoadListener {
        private final ImageView view;

        ImageSetter(ImageView view) {
            this.view = view;
        }

        @Override
        public void onProgress(int total) {
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            ItemViewHelper.setItemImage(view, bitmap, null);
        }
    }

    /** Loads the app's detail and screenshots; the page gets the AppDetail or null. */
    private static class DetailTask extends LoadTask implements TaskListener {
        private final AppDetailPage page;

        DetailTask(AppDetailPage page) {
            // The page's mode is passed to the task base as well.
            super(page.activity, null, page.mode, false);
            this.page = page;
            setListener(this);
        }

        @Override
        protected Object load() {
            // Runs on the task's own thread; its return value comes back as msg.obj in onFinish.
            return new AppDetail().load(context, DETAIL_URL, "appid=" + page.appId);
        }

        @Override
        public void onStart(int what, boolean withMessage) {
        }

        @Override
        public void onFinish(int what, boolean withMessage, Message msg) {
            // msg.obj is cast to AppDetail, so a null result reaches onLoaded as null and shows
            // the error line.
            page.onLoaded((AppDetail) msg.obj);
        }
    }
}
