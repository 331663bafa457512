/*
 * Each receiver serves exactly one owner, set by the constructor that built it; the other three
 * fields stay null. The intent's extras are not read, so every broadcast causes a full reload. Two
 * owners are sent message 200 on their handlers, so their reload runs where those handlers run;
 * the other two are called directly from onReceive.
 */
package com.lx.launcher.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lx.launcher.setting.TopAppDetailAct;
import com.lx.launcher.setting.TopAppSearchAct;
import com.lx.launcher.setting.view.TopAppPageView;
import com.lx.launcher.view.DownloadTabPage;

/**
 * Registered for "app_download_broadcast_action" (sent by DownloadJob) by the screens that show
 * download states; each change makes its owner reload the tasks and redraw.
 */
public class DownloadChangeBroadcast extends BroadcastReceiver {
    private TopAppSearchAct searchAct;
    private TopAppDetailAct detailAct;
    private TopAppPageView pageView;
    private DownloadTabPage tabPage;

    public DownloadChangeBroadcast(TopAppSearchAct owner) {
        searchAct = owner;
    }

    public DownloadChangeBroadcast(TopAppDetailAct owner) {
        detailAct = owner;
    }

    public DownloadChangeBroadcast(TopAppPageView owner) {
        pageView = owner;
    }

    public DownloadChangeBroadcast(DownloadTabPage owner) {
        tabPage = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The owner fields are checked in a fixed order, and only the first one that is not null
        // acts.
        if (searchAct != null) {
            searchAct.handler.sendEmptyMessage(200);
        } else if (detailAct != null) {
            detailAct.initViews();
        } else if (pageView != null) {
            pageView.refreshDownloads();
        } else if (tabPage != null) {
            tabPage.handler.sendEmptyMessage(200);
        }
    }
}
