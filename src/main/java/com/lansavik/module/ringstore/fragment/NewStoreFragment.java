/*
 * Shows a paged list of ringtones fetched from a remote API, and lets the user play a downloaded
 * ringtone or download one and set it as the ring. onRestoreData injects services, builds the
 * adapter and asks for the first page. Replies come back through onLineResult or onLineError,
 * keyed by request code. A download first asks the API for the ring's URL, then hands the ring to
 * the download manager. downloadUiHandler then saves the finished file in the background and
 * re-syncs each ring's local status. The fragment registers with the event bus and the download
 * manager while its view exists, and unregisters in onDestroyView.
 */
package com.lansavik.module.ringstore.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.ringstore.RingEvent;
import com.lansavik.module.ringstore.adapter.RingListAdapter;
import com.lansavik.module.ringstore.util.RingStoreUtils;
import com.lansavik.module.store.UrlProvider;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.config.AppSettings;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.download.DownloadHelper;
import com.lansavik.modules.download.task.DownloadTaskHelper;
import com.lansavik.modules.lockscreen.LockScreenHelper;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.ring.model.RingModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * Description : 新的铃声商店
 */
public class NewStoreFragment extends BaseRingFragment {

    /**
     * Supplies the URL that startDownload sends with each ring-URL request; created in
     * onRestoreData.
     */
    private UrlProvider urlProvider;
    private RingListAdapter ringAdapter;
    /**
     * Built lazily on the first showProgressDialog call, then reused for every later download
     * request.
     */
    private WpDialog progressDialog;
    /**
     * Set only from a RingEvent; onResume compares its size with the stored ring count.
     */
    private ArrayList<RingModel> ringList;
    private RingModel pendingRing;

    @Bind(value = "api")
    protected ApiClient apiClient;

    @Bind(value = "download")
    private DownloadHelper downloadHelper;

    /**
     * Both settings and configManager are bound with the same "configure" key, but as different
     * types.
     */
    @Bind(value = "configure")
    AppSettings settings;

    @Bind(value = "configure")
    protected LockConfig2 configManager;


    /**
     * Order matters here: injection must run before apiClient is used. The adapter must also be
     * attached before requestData, because requestData checks whether it is empty.
     */
    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        ServiceLocator.inject(this);
        downloadManager.registUIHandler(downloadUiHandler);
        urlProvider = new UrlProvider(getWpActivity());
        // Starts with an empty list; 16 is only the initial capacity.
        ringAdapter = new RingListAdapter(getActivity(), new ArrayList<RingModel>(16));
        ringAdapter.setPlayClickListener(playClickListener);
        ringAdapter.setDownloadClickListener(downloadClickListener);
        pullToRefresh.getRefreshableView().setAdapter(ringAdapter);

        resetPaging();
        requestData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so bus events reach onEvent only while
        // the view exists.
        BusProvider.getInstance().register(this);
        // downloadManager may still be null here, unlike in onRestoreData, where it is used
        // without a check.
        if (downloadManager != null) {
            downloadManager.registUIHandler(downloadUiHandler);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs only after an event has filled ringList and the stored count no longer matches
        // it. For example, 5 stored rings against a list of 4 triggers refreshRingStatus.
        if(ringList != null && RingStoreUtils.getCount() != ringList.size()) {
            refreshRingStatus();
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        // Clearing first keeps items from being added twice when the menu is prepared again.
        menu.clear();
        inflater.inflate(R.menu.menu_ring_store, menu);
        menu.findItem(R.id.menu_delete_show).setVisible(false);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        // Whichever item is chosen, the download helper is launched with this fixed code before
        // default handling runs.
        if (downloadHelper != null) {
            downloadHelper.launch(getWpActivity(), 0x7e);
        }
        return super.onWpMenuActionSelected(item);
    }

    @Override
    protected void requestData(boolean isPullDown) {
        // With nothing on screen, even a load-more call shows the loading state and resets paging,
        // so the first page is fetched.
        if (ListUtils.isEmpty(ringAdapter)) {
            loadingState.startLoading();
            resetPaging();
        }
        if (apiClient != null) {
            // The reply comes back to onLineResult or onLineError through the line task.
            apiClient.getService().requestRingList(ringOrder, ringPrice, getPageNumber(), getLineTask());
        }
    }

    @Override
    public void onLineResult(int what, int statusCode, HttpResponse2 response) {
        super.onLineResult(what, statusCode, response);
        switch (what) {
            // ring list
            case 48: {
                // The update time is recorded only when the paging helper is still at page 0.
                if (pagingHelper.getPage() == 0) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                if (ApiResponseUtils.isSuccess(response)) {
                    TaskListResult result = (TaskListResult) response
                            .getData();
                    boolean isFirst = false;
                    if (result != null
                            && !result.isError()) {
                        // A reply with page 1 replaces the whole rings list; any other page
                        // appends to it. For example, page 2 with 20 items grows 20 rings to 40.
                        isFirst = (result.page == 1) ? true
                                : false;
                        if (isFirst) {
                            rings = (ArrayList<RingModel>) result.list;
                        } else {
                            rings.addAll(result.list);
                        }
                        // After each page, the rings are matched against local files so downloaded
                        // ones show their state.
                        RingStoreUtils.syncStatus(loadLocalRings());
                        pagingHelper.pageLoaded();
                    } else {
                        // A null result or an error flag is handled the same way as a failed
                        // response.
                        loadingState.stopLoading();
                        pullToRefresh.onRefreshComplete();
                        showEmptyState();
                        pagingHelper.pageFailed();
                    }
                } else {
                    loadingState.stopLoading();
                    pullToRefresh.onRefreshComplete();
                    showEmptyState();
                    pagingHelper.pageFailed();
                }
            }
            break;
            // ring download url
            case 49: {
                dismissProgressDialog();
                if (ApiResponseUtils.isSuccess(response)) {
                    RingModel result = (RingModel) response.getData();
                    // Rings are matched by subId, and only the first match gets the URL before
                    // download checking starts.
                    if(result != null && !TextUtils.isEmpty(result.getUrl())) {
                        for(RingModel ring : rings) {
                            if(ring.getSubId() == result.getSubId()) {
                                ring.setUrl(result.getUrl());
                                checkDownloadStatus(ring);
                                break;
                            }
                        }
                    } else {
                        showToast(getWpActivity().getString(R.string.ring_store_ring_url_err));
                    }
                } else {
                    showToast(getWpActivity().getString(R.string.ring_store_ring_url_err));
                }
            }
            break;
        }
    }

    @Override
    public void onLineError(int what, int statusCode, HttpResponse2 response, Throwable throwable) {
        switch (what) {
            case 48: {
                pullToRefresh.onRefreshComplete();
                // A failed refresh keeps any rings already shown; the error state appears only
                // when the list is empty.
                if (ListUtils.isEmpty(ringAdapter)) {
                    loadingState.error();
                }
            }
            break;
            case 49: {
                dismissProgressDialog();
                showToast(getWpActivity().getString(R.string.ring_store_ring_url_err));
                // For this request the response data is cast to Long and read as the ring's subId.
                // The failure is recorded as "url" joined with the HTTP status code.
                Long subId = (Long) response.getData();
                if (subId != null) {
                    StatsTracker.getInstance().trackFailure(subId, StatsUtils.join("url", String.valueOf(statusCode)), "");
                }
            }
            break;
        }
    }

    /**
     * isFirst true replaces the adapter data, false appends. Either way the rings field then
     * points at the list passed in, and loading and refresh indicators stop.
     */
    private void applyRings(ArrayList<RingModel> rings, boolean isFirst) {
        if (!isFirst) {
            ringAdapter.append(rings);
        } else {
            ringAdapter.setData(rings);
        }
        this.rings = rings;
        loadingState.stopLoading();
        pullToRefresh.onRefreshComplete();
        showEmptyState();
    }

    public void showEmptyState() {
        if (ListUtils.isEmpty(ringAdapter)) {
            loadingState.empty();
        }
    }

    /**
     * Only a non-null merge result is shown, and it always replaces the adapter data as a first
     * page.
     */
    @Subscribe
    public void onEvent(RingEvent event) {
        ringList = event.getRings();
        // This local ringList hides the field just set. The list that gets sorted is rings, not
        // the event's list.
        ArrayList<RingModel> ringList = RingStoreUtils.sortRings(rings);
        ArrayList<RingModel> newRings = RingStoreUtils.merge(currentRing, ringList);
        if (newRings != null) {
            applyRings(newRings, true);
        }
    }

    private void refreshRingStatus() {
        ArrayList<SimpleFile> localRings = loadLocalRings();
        RingStoreUtils.syncStatus(localRings);
    }

    /**
     * Checks run in order: no save path gives "can not play", a missing file gives "not exist"
     * plus a status re-sync, and then a bounds check guards playback.
     */
    private OnItemClickListener playClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            RingModel ring = rings.get(position);
            if (TextUtils.isEmpty(ring.getFileSavePath())) {
                showToastRes(R.string.ring_store_can_not_play);
            } else if (!isRingFileExists(ring)) {
                showToastRes(R.string.ring_store_ring_not_exist);
                refreshRingStatus();
            } else if (rings != null && rings.size() > position) {
                RingStoreUtils.play(ring);
            } else {
                showToastRes(R.string.ring_store_can_not_play);
            }
        }
    };

    private OnItemClickListener downloadClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            final RingModel ring = rings.get(position);
            // A ring already on disk is not downloaded again; it is marked downloaded, set as the
            // current ring, and the host is closed.
            if(!TextUtils.isEmpty(ring.getFileSavePath()) && isRingFileExists(ring)){
                ringAdapter.clearSelection();
                ring.setDownloaded(true);
                rings.set(position, ring);
                // The adapter receives a copy of rings, so later edits to rings do not change what
                // it holds.
                ringAdapter.updateItem(new ArrayList<RingModel>(rings), position);
                // Setting the ring, refreshing the lock screen and finishing the host all need
                // configManager; without it, only the row is updated.
                if(configManager != null) {
                    configManager.setRing(rings.get(position), ringType);
                    LockScreenHelper lockScreenHelper = ServiceLocator.getModule("lockscreen", LockScreenHelper.class);
                    if (lockScreenHelper != null) {
                        lockScreenHelper.refresh();
                    }

                    finishHost();
                }
            } else if (!getWpActivity().checkStorage(ring.getSize() / 1024)) {
                StatsTracker.getInstance().trackFailure(ring.getId(), "unmount", "");
            } else if (checkNetwork(R.string.global_net_error)) {
                StatsTracker.getInstance().track(ring.getId());
                ConnectivityManager connectivityManager = (ConnectivityManager) NewStoreFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // True on any mobile connection, not only 2G.
                boolean under2G = connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
                boolean mobileEnable = settings.getBoolean("download.mobile_enable");
                // The warning dialog appears only on mobile data when "download.mobile_enable" is
                // true. On Wi-Fi, or with the setting off, the download starts at once.
                if (!under2G || !mobileEnable) {
                    startDownload(ring);
                } else {
                    new WpDialog.WpDialogBuilder(getActivity()).setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(R.string.global_mobile_warning)
                            .setPositiveButton(R.string.download_action_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload(ring);
                                }
                            }).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        }
    };

    public void showProgressDialog() {
        if (progressDialog == null) {
            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(R.string.global_dialog_title);
            builder.setMessage(getString(R.string.theme_prepare_downloading));
            progressDialog = builder.create();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * If urlProvider throws, nothing is requested and false is returned. Otherwise the ring is
     * stored as pendingRing and the progress dialog is shown until the ring-URL reply or error
     * dismisses it.
     */
    private boolean startDownload(RingModel ring) {
        String url = "";
        try {
            url = urlProvider.getUrl();
        } catch (Exception e) {
            showToastRes(R.string.ring_store_ring_url_err);
            return false;
        }
        pendingRing = ring;
        showProgressDialog();
        apiClient.getService().requestRingUrl(url, ring.getSubId(), getLineTask());
        return true;
    }

    /**
     * Returns -1 when the ring cannot be found again. Otherwise it tags the ring with ringType and
     * returns DownloadTaskHelper's status: 1 toasts and tracks an event, 2 and 4 toast
     * "downloading", and only 3 starts a download.
     */
    private int checkDownloadStatus(RingModel ring) {
        RingModel resultRing = RingStoreUtils.findRing(ring);
        int checkTaskStatus = -1;
        if (resultRing == null) {
            showToast(getWpActivity().getString(R.string.ring_store_ring_url_err));
            return checkTaskStatus;
        }
        resultRing.setInt1(ringType);
        checkTaskStatus = DownloadTaskHelper.check(resultRing, downloadManager);
        // status codes as returned by DownloadTaskHelper.check
        switch (checkTaskStatus) {
            case 1:
                showToastRes(R.string.ring_store_down_load_ring);
                StatsTracker.getInstance().trackEvent("free_ringtong");
                break;
            case 2:
            case 4:
                showToastRes(R.string.download_action_downloading);
                break;
            case 3:
                DownloadTaskHelper.start(resultRing, downloadManager);
                break;
        }
        return checkTaskStatus;
    }

    /**
     * Saving runs off the UI thread in RingSaveTask; the task is not awaited.
     */
    private void processDownloadedTask(FileDownloadTask downloadTask) {
        new RingSaveTask(downloadTask).execute();
    }

    /**
     * The background step saves the finished download; on success, the UI step re-syncs ring
     * status.
     */
    private class RingSaveTask extends SimpleSafeTask {
        private FileDownloadTask downloadTask;
        private RingModel ringModel;

        @Override
        protected Object doInBackgroundSafely() throws Exception {
            return downloadInBackground();
        }

        @Override
        protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
            handleResult((Boolean) result, e);
        }

        private RingSaveTask(FileDownloadTask downloadTask) {
            super();
            this.downloadTask = downloadTask;
        }

        protected Boolean downloadInBackground() throws Exception {
            SimpleFile simpleFile = downloadTask.getSimpleFile();
            // The model is built from the downloaded file before the save is attempted.
            ringModel = new RingModel(simpleFile);
            return RingStoreUtils.saveDownloadedRing(downloadTask);
        }

        protected void handleResult(Boolean result, Exception e) throws Exception {
            super.onPostExecuteSafely(result, e);
            // Both a null and a false result skip the status refresh.
            if (result != null && result) {
                refreshRingStatus();
            }
        }
    }

    /**
     * Only remove and complete change state: remove re-syncs ring status, and complete saves the
     * file. Error and cancel are only logged.
     */
    AbsDownloadManager.DownloadUIHandler downloadUiHandler = new AbsDownloadManager.DownloadUIHandler() {
        @Override
        public void onAdd(long id) {
        }

        @Override
        public void onWait(long id) {
        }

        @Override
        public void onRemove(long id) {
            Logger.getInstance().e("remove ring");
            refreshRingStatus();
        }

        @Override
        public void onComplete(long id) {
            if (downloadManager != null) {
                // The task is looked up by id and cast to FileDownloadTask. A missing task is
                // skipped.
                FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(id);
                if (task != null) {
                    processDownloadedTask(task);
                }
            }
        }

        @Override
        public void onPrepare(long id) {
        }

        @Override
        public void onStart(long id, long startPosition, long endPostion) {
        }

        @Override
        public void onError(long id, int errorCode) {
            Logger.getInstance().e("download ring error ");
        }

        @Override
        public void onCancel(long id) {
            Logger.getInstance().e("download ring cancel ");
        }

        @Override
        public void onProgress(long id, long current, long total) {
        }
    };

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * The bus and download-handler registrations made while the view was created are removed here,
     * after the parent's teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        if (downloadManager != null) {
            downloadManager.unregistUIHandler(downloadUiHandler);
        }
    }
}
