/*
 * Shows one icon package's details and drives its download, install and delete through a throttled
 * menu action. open() packs the package into the arguments under a fixed key; initData reads it
 * back, binds the text and preview, looks up the download task id and registers two download
 * listeners. DownloadProgressListener lives with the page and refreshes the menu as the task
 * moves. The static IconUnzipHandler is kept in a per-package map, so it keeps listening after the
 * page closes and installs the package when the download completes. Menu clicks pass through
 * menuSubject, so handleMenuClick runs at most once in any two seconds.
 */
package com.lansavik.module.iconstore;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.FileDownloadListener;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.Formatter;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.appstore.R;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.store.download.DownloadActionBuilder;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.download.util.DownloadTaskUtils;
import com.lansavik.modules.iconstore.IconStoreProvider;
import com.lansavik.shua.sta.Statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.schedulers.Schedulers;

import z.hol.model.SimpleFile;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public class IconDetailFragment extends BaseWpFragment {

    /**
     * Starts CommonActivity with this fragment's class name; the bundle key must match the one
     * initData reads.
     */
    public static void open(Context context, IconPackage iconPackage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.lansavik.module.iconstore.IconPackage", iconPackage);
        CommonActivity.start(context, IconDetailFragment.class.getName(), bundle);
    }

    IconPackage iconPackage;
    /**
     * Both fields are filled by ServiceLocator.inject in initData from the module named
     * usercenter, so they are unset before that call.
     */
    @Bind(name = "usercenter")
    private UserCenterService userCenterHelper;
    @Bind(name = "usercenter")
    private UserCenterState vipInfo;
    private TextView titleView, descriptionView, authorView, sizeView, feedbackView, agreementView;
    private FileDownloadManager downloadManager;
    private DownloadProgressListener progressListener;
    /**
     * Read again after a download starts, because the task may not exist yet when the page opens.
     */
    long taskId;
    /**
     * Created in onCreate and completed in onDestroyView.
     */
    PublishSubject<WpMenuItem> menuSubject;
    /**
     * Static and keyed by the package id as a string, so it spans every instance of this page;
     * each handler removes its own entry when its download completes.
     */
    private static final Map<String, IconUnzipHandler> UNZIP_HANDLERS = new HashMap<>();

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so downloadManager is set before the other lifecycle code
        // here uses it.
        downloadManager = FileDownloadManager.getInstance(context);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_icon_detail;
    }

    @Override protected void initData() {
        // Injection comes first because the menu and click code below read userCenterHelper and
        // vipInfo.
        ServiceLocator.inject(this);
        iconPackage = getArguments().getParcelable("com.lansavik.module.iconstore.IconPackage");
        setMenuEnabled(true);
        titleView = (TextView) findView(R.id.title);
        authorView = (TextView) findView(R.id.author);
        sizeView = (TextView) findView(R.id.size);
        feedbackView = (TextView) findView(R.id.feedback);
        descriptionView = (TextView) findView(R.id.description);
        agreementView = (TextView) findView(R.id.agreement);
        setActivityTitle(iconPackage.name);
        titleView.setText(R.string.global_summary);
        authorView.setText(getString(R.string.theme_design_by, iconPackage.author));
        sizeView.setText(Formatter.formatFileSize(iconPackage.fileSize, false, null));
        String screenUrl = IconHelper.getPreviewUrl(iconPackage);
        Picasso.with(getContext())
                .load(screenUrl)
                .resize(LocalDisplay.getScreenWidth() - LocalDisplay.dp2px(32), 0)
                .into((ImageView) findView(R.id.screen));
        agreementView.setMovementMethod(new ClickableLinkMovement());
        agreementView.setLinkTextColor(ColorUtils.getInstance().getAccentColor());
        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ConfigService cs = ServiceLocator.getModule(
                        "configure", ConfigService.class);
                // The feedback link does nothing when the configure module is not available.
                if (cs != null) {
                    cs.openFeedback(getWpActivity());
                }
            }
        });
        // 127 is the download type of icon packages
        taskId = downloadManager.getTaskIdWithSubId(iconPackage.packageId, 127);
        progressListener = new DownloadProgressListener();
        downloadManager.registUIHandler(progressListener);
        // One unzip handler is kept per package across pages. It unregisters itself once its download completes.
        String unzipKey = String.valueOf(iconPackage.packageId);
        // Opening the same package again reuses the handler already in the map instead of
        // registering a second one, so each completed download triggers a single install.
        if (!UNZIP_HANDLERS.containsKey(unzipKey)) {
            IconUnzipHandler unzipHandler = new IconUnzipHandler(getContext(), iconPackage, downloadManager);
            UNZIP_HANDLERS.put(unzipKey, unzipHandler);
            downloadManager.registUIHandler(unzipHandler);
        }

        // A finished download whose package is not installed is removed, so the menu offers a
        // fresh download instead of a stale finished task.
        if (DownloadTaskUtils.isTaskCompleted(IconHelper.toSimpleFile(iconPackage), downloadManager)
                && !IconHelper.isInstalled(iconPackage)) {
            downloadManager.removeTask(taskId);
        }
        // The detail request runs on the io scheduler, and its HTML description is set on the main
        // thread.
        SubjectApi.storeApi().getDetail(iconPackage.packageId, "iconpack")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber() {
                    @SuppressWarnings("unchecked") @Override public void onNext(Object o) {
                        showDescription((ApiResponse<String>) o);
                    }

                    public void showDescription(ApiResponse<String> response) {
                        descriptionView.setText(Html.fromHtml(response.data));
                    }
                });
    }

    @Override public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_icon_detail, menu);
    }

    @Override public boolean onWpMenuItemSelected(WpMenu menu) {
        // Sets menu state each time it is called: the VIP item is hidden for VIP users, and the
        // download item's title comes from the install state and then the task state.
        if (vipInfo.isVip()) {
            menu.findItem(R.id.menu_vip).setVisible(false);
        }
        WpMenuItem downloadItem = menu.findItem(R.id.menu_download);
        int taskState = downloadManager.getTaskState(taskId);
        // Being installed wins over any task state, so the item then offers delete.
        if (IconHelper.isInstalled(iconPackage)) {
            downloadItem.setTitle(getString(R.string.global_delete));
            downloadItem.setEnabled(true);
        } else if (taskState == 1) {
            downloadItem.setEnabled(false);
            downloadItem.setTitle(getString(R.string.download_action_downloading));
        } else if (taskState == 4) {
            downloadItem.setTitle(getString(R.string.download_state_wait));
        } else if (taskState == -1) {
            downloadItem.setTitle(getString(R.string.download_action_download));
        } else if (taskState == 2) {
            downloadItem.setTitle(getString(R.string.download_state_paused));
        } else if (taskState == 3) {
            downloadItem.setTitle(getString(R.string.global_delete));
            downloadItem.setEnabled(true);
        }
        return super.onWpMenuItemSelected(menu);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuSubject = PublishSubject.create();
        // throttleFirst passes the first click and drops any others for the next two seconds;
        // clicks at 0s, 1s and 2.5s give two calls, at 0s and 2.5s.
        menuSubject.throttleFirst(2, TimeUnit.SECONDS).subscribe(new ResultSubscriber() {
            @Override public void onNext(Object o) {
                handleItem((WpMenuItem) o);
            }

            public void handleItem(WpMenuItem item) {
                super.onNext(item);
                handleMenuClick(item);
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (menuSubject != null) {
            // Completing the subject ends the throttled subscription. Only the progress listener
            // is unregistered here, so the unzip handler for a running download stays active after
            // the page is gone.
            menuSubject.onCompleted();
        }
        downloadManager.unregistUIHandler(progressListener);
    }

    @Override public boolean onWpMenuActionSelected(WpMenuItem item) {
        // Clicks go through the subject rather than straight to handleMenuClick, so the two-second
        // throttle applies to them.
        menuSubject.onNext(item);
        return super.onWpMenuActionSelected(item);
    }

    private void handleMenuClick(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_download) {
            if (IconHelper.isInstalled(iconPackage)) {
                IconStoreService iss = (IconStoreService) ServiceLocator.getModule(
                        "icon_store", IconStoreProvider.class);
                assert iss != null;
                // Only a successful delete notifies the icon lists, shows the toast, removes the
                // finished task and refreshes the menu; a failed delete changes nothing.
                if (iss.getIconStore().deletePackage(iconPackage)) {
                    LocalIconFragment.sendUpdateBroadcast(getContext());
                    showToastRes(R.string.wallpaper_delete_success);
                    downloadManager.removeTask(taskId);
                    getWpActivity().refreshMenu();
                }
            } else if (!userCenterHelper.requireLogin(getContext(), "fontMarketDetail")) {
                startDownloadAction(
                        IconHelper.toSimpleFile(iconPackage),
                        downloadManager.getTaskState(taskId));
                // The item is disabled at once, before any download event refreshes the menu.
                item.setEnabled(false);
                // Read again because startDownloadAction may have just created the task.
                taskId = downloadManager.getTaskIdWithSubId(iconPackage.packageId,
                        127);
            }
        } else if (item.getItemId() == R.id.menu_vip) {
            Statistics.getInstance().onEvent("icon_vip");
            userCenterHelper.openVip(getContext());
        }
    }

    private void startDownloadAction(SimpleFile file, int taskState) {
        // States -1 and 2 start or resume the task with network, storage and duplicate checks, a
        // toast, a notification and auto-resume; state 1 only shows a toast; any other state does
        // nothing.
        switch (taskState) {
            case -1:
            case 2:
                new DownloadActionBuilder(file, getContext())
                        .withNetworkCheck().withStorageCheck()
                        .withDuplicateCheck()
                        .withToast().withNotification()
                        .withAutoResume().start();
                break;
            case 1:
                showToastRes(R.string.download_action_downloading);
                break;
            default:
                break;
        }
    }

    /**
     * Installs the package once its download completes, tells the icon lists, then stops
     * listening. It is static and holds only the application context, so it can outlive the page.
     */
    public static class IconUnzipHandler extends FileDownloadListener {

        Context context;
        IconPackage iconPackage;
        FileDownloadManager downloadManager;
        IconStore iconStore;

        public IconUnzipHandler(Context context, IconPackage iconPackage, FileDownloadManager downloadManager) {
            // Only the application context is kept, so the handler holds no reference to the
            // page's activity.
            this.context = context.getApplicationContext();
            this.iconPackage = iconPackage;
            this.downloadManager = downloadManager;
            IconStoreService iss = (IconStoreService) ServiceLocator.getModule(
                    "icon_store", IconStoreProvider.class);
            assert iss != null;
            iconStore = iss.getIconStore();
        }

        @Override
        protected boolean filterId(long taskId) {
            // The id is looked up on every event instead of being cached, so a task created after
            // this handler still matches.
            return taskId == downloadManager.getTaskIdWithSubId(iconPackage.packageId, 127);
        }

        @Override
        public void onComplete(long taskId) {
            super.onComplete(taskId);
            Logger.get().debug("complete download");
            Observable
                    .fromCallable(new Callable<Boolean>() {
                        @Override public Boolean call() throws Exception {
                            Logger.get().debug("begin unzip");
                            // The install runs on the io scheduler, off the UI thread.
                            return iconStore.installPackage(iconPackage);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResultSubscriber<Object>() {
                        // onNext runs on the io thread, so the broadcast is sent from there;
                        // nothing is sent when installPackage returns false.
                        @Override public void onNext(Object installed) {
                            if ((Boolean) installed) {
                                LocalIconFragment.sendUpdateBroadcast(context);
                            }
                        }
                    });
            // Unregistering after the first completion means each handler reacts to one download
            // only.
            downloadManager.unregistUIHandler(this);
            // The entry is removed only if it still maps to this handler, so a newer handler
            // stored under the same key stays.
            if (UNZIP_HANDLERS.get(String.valueOf(iconPackage.packageId)) == this) {
                UNZIP_HANDLERS.remove(String.valueOf(iconPackage.packageId));
            }
        }
    }

    public class DownloadProgressListener extends FileDownloadListener {

        @Override protected boolean filterId(long taskId) {
            // A null manager, a missing task, or a task of another type or another package are all
            // ignored.
            if (downloadManager != null) {
                FileDownloadTask task = (FileDownloadTask)
                        downloadManager.getTask(taskId);
                if (task == null) {
                    return false;
                }
                SimpleFile simpleFile = task.getSimpleFile();
                if (simpleFile.getType() == 127
                        && simpleFile.getSubId() == iconPackage.packageId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onStart(long taskId, long currentOffset, long totalLength) {
            super.onStart(taskId, currentOffset, totalLength);
            // Start and wait change the task state, so the menu is refreshed to show the matching
            // title.
            getWpActivity().refreshMenu();
        }

        @Override
        public void onWait(long taskId) {
            super.onWait(taskId);
            getWpActivity().refreshMenu();
        }

        @Override
        public void onComplete(long taskId) {
            super.onComplete(taskId);
            BaseWpActivity wpActivity = getWpActivity();
            // The page may already be detached when the download ends, so the activity is checked
            // before use.
            if (wpActivity != null) {
                wpActivity.refreshMenu();
            }
            showToast(getString(R.string.download_state_completed));
        }
    }
}
