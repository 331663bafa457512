/*
 * Shows the remote font catalogue and runs downloads. onRestoreData builds the online adapter,
 * registers on the bus, starts FontDownloadManager and requests the first page; onDestroyView
 * undoes the registration and stops the manager. A tap does one of three things: offers to apply
 * an installed font, adds an already downloaded file to the local set, or checks storage, network
 * and the mobile-data setting before downloading. FontDownloadListener posts a FontDownloadEvent
 * for each progress step, and onFailed receives every one of them and hands it to the manager and
 * the adapter.
 */
package com.lansavik.module.fontmarket.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.callback.FontDownloadCallback;
import com.xinmei365.fontsdk.callback.FontListCallback;
import com.squareup.otto.Subscribe;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.fontmarket.FontDownloadEvent;
import com.lansavik.module.fontmarket.FontDownloadManager;
import com.lansavik.module.fontmarket.adapter.OnlineFontAdapter;
import com.lansavik.modules.configure.DownloadConfig;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.common.log.Logger;
import com.xinmei365.fontsdk.bean.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Desc: 在线字体列表
 * <p/>
 */
public class OnlineFontFragment extends BaseFontFragment {

    @Bind(value = "configure")
    DownloadConfig fontSettings;

    @Bind(value = "usercenter")
    UserCenterService userCenter;

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        // fontSettings and userCenter are dereferenced in onItemClick, so this injection must run
        // before the first tap.
        ServiceLocator.inject(this);
        fontAdapter = new OnlineFontAdapter(getActivity(), new ArrayList<Font>());
        pullToRefresh.getRefreshableView().setAdapter(fontAdapter);
        BusProvider.getInstance().register(this);
        // Started here and stopped in onDestroyView, alongside the bus registration and
        // unregistration.
        FontDownloadManager.getInstance().start();
        loadOnlineFonts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        FontDownloadManager.getInstance().stop();
    }

    @Override
    protected void requestData(boolean refresh) {
        // On a list with items, a pull-to-refresh only stops the spinner; the catalogue is fetched
        // again only when the adapter is empty.
        if (ListUtils.isEmpty(fontAdapter)){
            loadingState.startLoading();
            loadOnlineFonts();
        }else {
            loadingState.stopLoading();
            pullToRefresh.onRefreshComplete();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // A restricted user gets nothing beyond the base class's click handling.
        if (userCenter.isRestricted(getActivity(), "fontMarket")) {
            return;
        }
        if (fontAdapter != null && position >= 0) {
            final Font font = fontAdapter.getItem(position);
            // Installed fonts and the default entry (id 0xFFFFFFFF) go the apply path; tapping the
            // one already selected does nothing.
            if (font.isLocalFont() == true || font.getFontId() == 0xFFFFFFFF) {
                // 不是当前使用的字体则提示用户应用
                if (fontAdapter.getSelectedId() != font.getFontId()) {
                    showApplyDialog(R.string.font_do_apply, R.string.global_cancel, R.string.font_download_continue,
                            null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyFont(font);
                            StatsTracker.getInstance().trackApply("online");
                        }
                    });
                }

            } else if (((OnlineFontAdapter) fontAdapter).isDownloaded(font.getFileId())) { // 已下载
                // A file that is already downloaded is registered as a local font with no dialog
                // and no new download.
                FontCenter.getInstance().addLocalFont(font);
            } else { // 下载
                // The storage check is given the size in KB, truncated: 2,097,152 bytes becomes
                // 2048, and 1,500 bytes becomes 1.
                if (!getWpActivity().checkStorage(font.getFontSize() / 1024L)) {
                    StatsTracker.getInstance().trackError(font.getFileId(), "unmount");
                } else if (checkNetwork(R.string.global_net_error)) {

                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    // The mobile flag comes from the active network's type; any other type is
                    // tracked as "wifi".
                    boolean isMobile = ConnectivityManager.TYPE_MOBILE == connectivityManager.getActiveNetworkInfo().getType();
                    boolean dataEnable = fontSettings.isEnabled("download.mobile_enable");
                    // The warning appears only when both flags are true; it cannot be cancelled,
                    // and the download starts only from its positive button.
                    if (isMobile && dataEnable) {
                        new WpDialog.WpDialogBuilder(getActivity())
                                .setTitle(R.string.global_dialog_title)
                                .setCancelable(false)
                                .setMessage(R.string.global_mobile_warning)
                                .setPositiveButton(R.string.download_action_continue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatsTracker.getInstance().trackDownload(font.getFileId(), "mobiledata");
                                        StatsTracker.getInstance().trackDownloadResult(font.getFileId(), "deny");
                                        downloadFont(font);
                                    }
                                })
                                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatsTracker.getInstance().trackDownloadResult(font.getFileId(), "allow");
                                    }
                                })
                                .show();
                    } else {
                        StatsTracker.getInstance().trackDownload(font.getFileId(), isMobile ? "mobiledata" : "wifi");
                        downloadFont(font);
                    }
                }
            }
        }
    }

    private void loadOnlineFonts() {    // 加载列表
        FontCenter.getInstance().loadOnlineFonts(new FontListCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    // A null result shows the empty state only when the list has no items, and the
                    // page counter does not move.
                    showEmptyState();
                    return;
                }
                List<Font> onlineFonts = FontCenter.getInstance().toFonts((List) result);
                // Results are appended and the page counter advances only after a non-null
                // success, so each success adds exactly one page.
                onFontsLoaded(onlineFonts, false);
                pagingHelper.nextPage();
            }

            @Override
            public void onFailure(String msg) {
                showLoadError();
            }
        }, getFontKey());
    }

    private void showLoadError(){
        // The refresh spinner always stops; the error view appears only when the list is empty, so
        // a failed later page keeps the items already shown.
        pullToRefresh.onRefreshComplete();
        if (ListUtils.isEmpty(fontAdapter))
            loadingState.error();
    }

    public void showEmptyState() {
        if (ListUtils.isEmpty(fontAdapter))
            loadingState.empty();
    }

    private void downloadFont(Font font) {
        // A font that cannot be downloaded only shows a toast with its file id.
        if (font.isDownloadable()) {
            Logger.getInstance().debug("下载: " + font.getFontName());
            // A progress 0 event is posted before the download call, so the manager and adapter
            // see the download as started right away.
            BusProvider.getInstance().post(new FontDownloadEvent(font.getFileId(), 0));
            // Each download gets its own listener, so each keeps its own progress counter.
            FontCenter.getInstance().downloadFont(new FontDownloadListener(), font, getActivity());
            StatsTracker.getInstance().trackDownloadStart(font.getFileId());
        } else {
            showToast(font.getFileId() + getString(R.string.font_download_failed));
        }
    }

    @Subscribe
    public void onFailed(FontDownloadEvent event) {
        // Every progress value passes through here, not only failures; the manager and the adapter
        // each receive the event first.
        FontDownloadManager.getInstance().onDownloadEvent(event);
        ((OnlineFontAdapter)fontAdapter).syncDownloadProgress(event);
        // For -2 a toast appears only if the network check passes; when FontCenter does not know
        // the file id, the name falls back to an empty string.
        if (event.getProgress() == -2) {
            if (checkNetwork(R.string.global_net_error)) {
                String name = FontCenter.getInstance().getFontByFileId(event.getFileId()) == null ? "" : FontCenter.getInstance().getFontByFileId(
                        event.getFileId()).getFontName();
                showToast(name + getString(R.string.font_download_failed));
            }
        }
    }

    /**
     * Posts progress events: 0 to 100 while downloading, 100 when done, -2 on error, -1 from
     * onCancel and onPause.
     */
    private static class FontDownloadListener implements FontDownloadCallback {

        private int progress;

        @Override
        public void onStart(String fileId) {
        }

        @Override
        public void onProgress(String fileId, long currentLength, long totalLength) {
            // Progress only goes up: a lower percentage reposts the last value. Example: 512 of
            // 2048 bytes gives 25, and a later 500 of 2048 gives 24, so 25 is posted again.
            if (progress < currentLength * 100 / totalLength) {
                progress = Long.valueOf(currentLength * 100 / totalLength).intValue();
            }
            BusProvider.getInstance().post(new FontDownloadEvent(fileId, progress));
        }

        @Override
        public void onSuccess(String fileId, String dstPath) {
            // Completion posts exactly 100, which LocalFontFragment uses to reload its installed
            // list.
            BusProvider.getInstance().post(new FontDownloadEvent(fileId, 100));
            StatsTracker.getInstance().trackDownloadComplete(fileId);
        }

        @Override
        public void onFailed(String fileId, int statusCode, String errMsg) {
            BusProvider.getInstance().post(new FontDownloadEvent(fileId, -2));
            // The stats error text joins the literal "unkown" with the SDK's error message.
            StatsTracker.getInstance().trackError(fileId, StatsUtils.join("unkown", errMsg));
        }

        @Override
        public void onCancel(String fileId) {
            BusProvider.getInstance().post(new FontDownloadEvent(fileId, -1));

        }

        @Override
        public void onPause(String fileId) {
            BusProvider.getInstance().post(new FontDownloadEvent(fileId, -1));
        }

    }
}
