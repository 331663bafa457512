/*
 * Lists download tasks in a ListView and keeps the list current. onPageShown loads the tasks,
 * attaches the adapter and calls registerDownloadReceiver. That call starts the handler's
 * once-a-second message 200 and registers a receiver for download broadcasts, and release stops
 * both. The handler reads loading, adapter, category and filterInstalled and writes downloadItems,
 * so those fields are package-visible. Each registration replaces the previous receiver, so at
 * most one receiver is registered.
 */
package com.lx.launcher.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lx.launcher.download.DownloadChangeBroadcast;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.setting.ViewPageAct;
import com.lx.launcher.setting.view.TabPage;
import com.app.common.util.ViewUtils;

import java.util.List;

public class DownloadTabPage implements TabPage {
    private View rootView;
    /**
     * True while the message 200 loop should keep re-posting itself.
     */
    boolean loading;

    @SuppressLint("HandlerLeak")
    public Handler handler = new DownloadTabHandler(this);

    // 布局相关
    private int paddingPx;

    /**
     * Passed as the first argument to queryDownloads; the constructor sets it to 8.
     */
    int category;
    private DownloadChangeBroadcast receiver;
    /**
     * Passed as the third argument to queryDownloads on every reload.
     */
    boolean filterInstalled;

    // 数据、界面相关
    ViewPageAct activity;
    Resources resources;
    private ListView listView;
    DownloadListAdapter adapter;
    List<DownloadTask> downloadItems;

    /** showType 0 lists every download task, 1 leaves out apps already installed. */
    public DownloadTabPage(ViewPageAct downloadAct, int showType) {
        activity = downloadAct;
        resources = activity.getResources();

        category = 8;

        // Any showType other than 1 leaves this false, the same as 0.
        if (showType == 1) {
            filterInstalled = true;
        }

        // 初始化ListView
        initListView();
    }

    /**
     * 判断已安装的版本是否与任务的版本相同
     */
    final boolean isInstalledVersion(DownloadTask task) {
        // Every path below overwrites the initial true. The result is true only when the package
        // is installed with a versionName equal to the task's; a missing package or a null
        // versionName gives false.
        boolean judgeResult = true;

        PackageManager pManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(task.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            judgeResult = packageInfo != null && packageInfo.versionName != null
                    && packageInfo.versionName.equals(task.getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            judgeResult = false;
        }

        return judgeResult;
    }

    private void initListView() {
        // Left padding is 12dp converted to pixels; top and bottom use 10 raw pixels, and right
        // padding is 0.
        int margin = (int) ViewUtils.dp2px(activity, 12.0F);
        paddingPx = margin;
        int topPaddingPx = 10;
        int bottomPaddingPx = 10;

        ListView listView = new ListView(activity);
        listView.setPadding(paddingPx, topPaddingPx, 0, bottomPaddingPx);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // An empty ColorDrawable together with zero divider height leaves no visible divider.
        listView.setDivider(new ColorDrawable());
        listView.setSelector(new ColorDrawable(activity.getSelectorColor()));

        this.listView = listView;
        // The list itself is the root view that getView returns.
        rootView = this.listView;
    }

    // 注册下载状态广播，并开始定时刷新
    private void registerDownloadReceiver() {
        // The guard keeps repeated calls from starting a second poll chain while one is running.
        if (!loading) {
            loading = true;

            // The first 200 runs right away; the handler schedules every later one.
            handler.sendEmptyMessage(200);
        }

        // Unregistering the earlier receiver first means repeated calls, such as from
        // notifyDataChanged, do not stack registrations.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new DownloadChangeBroadcast(this);
        activity.registerReceiver(receiver, new IntentFilter("app_download_broadcast_action"));
    }

    // 取消下载状态广播，并停止定时刷新
    private void unregisterDownloadReceiver() {
        // removeMessages drops the queued poll, and with loading false nothing posts it again.
        loading = false;
        handler.removeMessages(200);

        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void notifyDataChanged() {
        // Does nothing before onPageShown has created the adapter; after that it also restarts
        // polling and re-registers the receiver.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            registerDownloadReceiver();
        }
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
        // Reloads tasks every time the page is shown, while the adapter is created once and
        // reused.
        downloadItems = AppDatabase.getInstance().queryDownloads(category, 1, filterInstalled);

        if (adapter == null) {
            adapter = new DownloadListAdapter(this);
        }

        listView.setAdapter(adapter);

        registerDownloadReceiver();
    }

    /**
     * Without this call the poll keeps re-posting and the receiver stays registered.
     */
    public void release() {
        unregisterDownloadReceiver();
    }
}
