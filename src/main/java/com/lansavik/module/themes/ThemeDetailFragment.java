/*
 * Shows a downloadable theme's server details and tracks that theme's download in place.
 * onRestoreData reads the theme from the "detail" argument, requests detail (task 5) and notice
 * (task 13), and checks for an existing download task to pick which info panel to show.
 * onLineResult binds the responses to the views. downloadHandler is registered with the shared
 * download manager and receives events only for this theme's task. It flips a two-child
 * ViewSwitcher between the normal info panel and a progress panel, and it is unregistered in
 * onDestroy.
 */
package com.lansavik.module.themes;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lansavik.baseui.adapter.FileDownloadListener;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.Formatter;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.StorePreviewPagerActivity;
import com.lansavik.module.themes.adapter.ScreenAdapter;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.modules.theme.model.ThemeDetail;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.io.Serializable;
import java.util.ArrayList;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public class ThemeDetailFragment extends BaseWpFragment {

    private TextView titleView;
    private TextView authorView;
    private TextView sizeView;
    private TextView priceView;
    private TextView commentsView;

    private RatingBar ratingBar;
    private TextView noticeView;
    private TextView feedbackView;
    private TextView descriptionView;
    private TextView agreementView;

    private GridView screenGrid;

    private ViewSwitcher infoSwitcher;
    private View normalInfo;
    private View downloadInfo;
    private TextView downloadStatus;
    private ProgressBar progressBar;

    private NestedScrollView scrollView;

    /**
     * This comes from downloadService in initFromState. If it is null, download lookup and handler
     * registration are skipped.
     */
    private FileDownloadManager downloadManager;
    private ThemeEntry theme;
    /**
     * The detail response sets this field. onRestoreData also uses it as a guard, so a later
     * restore neither re-requests nor registers the handler again.
     */
    private ThemeDetail detail;

    @Bind(name = "api")
    private ApiClient apiService;
    @Bind(name = "download")
    private DownloadService downloadService;
    @Bind(name = "AdModule")
    private AdModule adModule;

    @Override
    public void initData() {
        // downloadService, which initFromState reads, stays null until this injection runs.
        ServiceLocator.inject(this);
        titleView = (TextView) findView(R.id.title);
        authorView = (TextView) findView(R.id.author);
        sizeView = (TextView) findView(R.id.size);
        commentsView = (TextView) findView(R.id.comments);
        priceView = (TextView) findView(R.id.price);
        noticeView = (TextView) findView(R.id.notice);
        feedbackView = (TextView) findView(R.id.feedback);
        ratingBar = (RatingBar) findView(R.id.rating);
        descriptionView = (TextView) findView(R.id.description);
        agreementView = (TextView) findView(R.id.agreement);
        screenGrid = (GridView) findView(R.id.screen);
        infoSwitcher = (ViewSwitcher) findView(R.id.info_switcher);
        downloadStatus = (TextView) findView(R.id.download_status);
        progressBar = (ProgressBar) findView(R.id.progress);
        normalInfo = findView(R.id.normal_info);
        downloadInfo = findView(R.id.download_info);
        scrollView = (NestedScrollView) findView(R.id.wp_scrollview);

        // The feedback text is underlined like a link. A tap opens feedback through the configure
        // module when that module is available.
        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigService configService = ServiceLocator.getModule("configure", ConfigService.class);
                if (configService != null)
                    configService.openFeedback(getWpActivity());
            }
        });

        // ClickableLinkMovement makes links inside the agreement text respond to taps, and they
        // are drawn in the accent color.
        agreementView.setMovementMethod(new ClickableLinkMovement());
        agreementView.setLinkTextColor(ColorUtils.getInstance().getAccentColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_detail2;
    }

    @Override
    public void onLineResult(int taskId, int action, HttpResponse2 response) {

        switch (taskId) {
            // 主题详情
            case 5:
                // A detail response that arrives while detached is ignored, because binding needs
                // resources and views.
                if (getActivity() == null)
                    return;

                if (ApiResponseUtils.isSuccess(response)) {
                    ThemeDetail result = (ThemeDetail) response.getData();
                    // A successful response with no data shows the off-sale toast. A failed
                    // response shows nothing.
                    if (result != null) {
                        detail = result;
                        bindDetail(detail);
                    } else {
                        showToastRes(R.string.theme_tip_off_sale);
                    }
                }
                break;

            // 公告
            case 13:
                if (ApiResponseUtils.isSuccess(response)) {
                    String result = (String) response.getData();
                    // A notice that arrives before initData has bound noticeView is dropped.
                    if (noticeView != null)
                        setNotice(result);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initFromState(@Nullable Bundle savedInstanceState) {
        if (downloadService != null)
            downloadManager = downloadService.getDownloadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onRestoreData, so the manager stops calling back into
        // this fragment.
        if (downloadManager != null)
            downloadManager.unregistUIHandler(downloadHandler);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        // Once detail has loaded, later restores exit here with no new requests and no extra
        // handler registration.
        if (detail != null)
            return;

        if (downloadManager != null)
            downloadManager.registUIHandler(downloadHandler);

        Bundle bundle = getArguments();

        // A missing or null argument closes the host screen and stops further setup.
        if (bundle == null || !bundle.containsKey("detail")) {
            finishHost();
            return;
        }
        Serializable detail = bundle.getSerializable("detail");
        if (null == detail) {
            finishHost();
            return;
        }
        // The title comes from the passed entry, so it shows before the server detail arrives.
        setActivityTitle((CharSequence) ((ThemeEntry) detail).getName());
        theme = (ThemeEntry) detail;
        loadRatingInfo();
        if (theme != null && downloadManager != null) {
            // The existing task is found by sub id and type. No task shows normal info, state 3
            // shows the finished state, and any other state shows the progress panel with the
            // task's current values.
            FileDownloadTask task =
                    (FileDownloadTask) downloadManager.getTask(theme.getSubId(), theme.getType());
            if (task == null) {
                showNormalInfo();
            } else if (downloadManager.getTaskState(task.getTaskId()) == 3) {
                // 已下载完成
                onDownloadFinished();
            } else {
                showDownloadInfo();
                long pos = task.getCurrentPos();
                updateProgress(task.getTotal(), pos);
            }
        }

        if (adModule != null)
            adModule.showAd(getContext(), 3,
                    (ViewGroup) findViewById(R.id.ad_container));
    }

    /**
     * 加载主题详情与公告
     */
    private void loadRatingInfo() {
        if (apiService != null) {
            // Both requests share the line task, and their responses return through onLineResult
            // as tasks 5 and 13.
            apiService.getThemeApi().loadDetail(theme.getThemeId(), theme.getCategory(), getLineTask());
            apiService.getThemeApi().loadNotice(theme.getThemeId(),
                    theme.getCategory(), getLineTask());
        }
    }

    private void bindDetail(ThemeDetail detail) {
        if (detail == null) {
            com.orhanobut.logger.Logger.e("detail is null");
            showToastRes(R.string.theme_load_fail);
            return;
        }

        titleView.setText(detail.getName());
        setDesigner(detail.getAuthor());
        sizeView.setText(detail.getFormattedSize());

        // A free theme shows the free label. Otherwise the price is joined to the gold-coin text,
        // for example 30 followed by that string.
        if (detail.isFree())
            priceView.setText(R.string.global_free);
        else
            priceView.setText(detail.getPrice() + getString(R.string.global_gold_coin));

        descriptionView.setText(detail.getDescription());
        // The server rating is copied into the entry as both rating and score, so the entry this
        // fragment holds matches the latest detail.
        theme.setRating(detail.getRating());
        theme.setScore(detail.getRating());
        ratingBar.setRating(detail.getRating());

        commentsView.setText(getString(R.string.theme_rating_count, detail.getRatingCount()));

        String[] screenPaths = detail.getScreenshots();
        // The grid gets an adapter only when there is at least one screenshot path, and otherwise
        // stays empty.
        if (screenPaths != null && screenPaths.length > 0)
            setScreenshots(screenPaths);
    }

    private void setDesigner(String author) {
        authorView.setText(getString(R.string.theme_design_by, author));
    }

    public void setNotice(CharSequence notice) {
        // A null or empty notice hides the view instead of showing blank space.
        if (TextUtils.isEmpty(notice))
            noticeView.setVisibility(View.GONE);
        else {
            noticeView.setText(notice);
            noticeView.setVisibility(View.VISIBLE);
        }
    }

    private void setScreenshots(String[] screenPaths) {
        if (screenPaths != null && screenPaths.length > 0) {
            // The array is copied into a list because ScreenAdapter takes a list.
            ArrayList<String> paths = new ArrayList<>(screenPaths.length);
            for (String path : screenPaths)
                paths.add(path);

            ScreenAdapter adapter =
                    new ScreenAdapter(getActivity(), paths);
            screenGrid.setAdapter(adapter);
            screenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes getPreviewUrls rather than the screenshot paths,
                    // so the two arrays are expected to share order.
                    StorePreviewPagerActivity.start(getActivity(), position,
                            detail.getPreviewUrls());
                }
            });
        }
    }

    private AbsDownloadManager.DownloadUIHandler downloadHandler = new FileDownloadListener() {

        @Override
        protected boolean filterId(long taskID) {
            // filterId decides which download events reach the callbacks below. It rejects
            // everything until both the manager and the theme are set.
            if (null == downloadManager || null == theme)
                return false;
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskID);
            // When the manager has no such task, the id is matched against the one the host
            // ThemeDetailPageActivity keeps. Any other host rejects it.
            if (null == task) {
                BaseWpActivity activity = getWpActivity();
                return activity instanceof ThemeDetailPageActivity && ((ThemeDetailPageActivity) activity).getDownloadTaskId() == taskID;
            }
            final SimpleFile file = task.getSimpleFile();
            // 只处理主题类型的下载
            if (file.getType() != 121)
                return false;

            // Only the task whose sub id equals the current theme's passes, so downloads of other
            // themes are ignored.
            return file.getSubId() == theme.getSubId();
        }

        @Override
        public void onPrepare(long taskId) {
            showDownloadInfo();
        }

        @Override
        public void onAdd(long taskId) {
            // Add and wait reset the display to zero of zero until real progress arrives.
            updateProgress(0, 0);
        }

        @Override
        public void onWait(long taskId) {
            updateProgress(0, 0);
        }

        @Override
        public void onProgress(long taskId, long total, long current) {
            updateProgress(total, current);
        }

        @Override
        public void onComplete(long taskId) {
            // Completion hides the progress panel and returns to normal info.
            onDownloadFinished();
        }

        @Override
        public void onRemove(long taskId) {
            showNormalInfo();
        }
    };

    public void showDownloadInfo() {
        // With two children, showNext toggles between them, so the check prevents flipping away
        // when the download panel is already showing.
        if (infoSwitcher.getCurrentView() == normalInfo)
            infoSwitcher.showNext();
    }

    public void showNormalInfo() {
        if (infoSwitcher.getCurrentView() == downloadInfo)
            infoSwitcher.showNext();
    }

    public void onDownloadFinished() {
        showNormalInfo();
    }

    public void updateProgress(long total, long current) {
        // Negative sizes are clamped to zero before the percent is computed and the sizes are
        // formatted.
        if (total < 0)
            total = 0;
        if (current < 0)
            current = 0;

        int percent = FileDownloadManager
                .computePercent(total, current);
        progressBar.setProgress(percent);

        // The status reads as the formatted current size, a slash, then the formatted total, with
        // both sizes passed through the same Formatter call.
        final String status = Formatter.formatFileSize(current,
                false, null)
                + "/"
                + Formatter.formatFileSize(total, false, null);
        downloadStatus.setText(status);
    }
}
