/*
 * Handles taps on an ad by building a statistics URL from the ad's app id and using it as both the
 * download task id and the web page address. For a free ad, an existing task either has its file
 * opened or is reported as downloading, depending on its flags; with no existing task, a new task
 * starts that carries the ad's points as its extra. A paid ad opens the URL in a web view.
 * Subclasses supply the ad through getAdInfo.
 */
package com.app.ads.model;

import android.content.Context;
import android.view.View;

import com.app.ads.prefs.AdUrls;
import com.app.common.SimpleWebViewAct;
import com.app.common.download.HttpResponse;
import com.app.common.util.ToastUtils;
import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;

/**
 * 处理广告点击事件
 */
public abstract class AdClickListener implements View.OnClickListener {

    Context context;

    public AdClickListener(Context context) {
        this.context = context;
    }

    public abstract AdInfo getAdInfo();

    String buildUrl(AdInfo ai) {
        String url = AdUrls.downStatUrl + "?";
        // The parameter string is encoded before it is appended; the same ad always yields the
        // same URL, which lets find() match an earlier task.
        String params = "appid=" + ai.getAppId();
        url += HttpResponse.encodeParams(params);
        return url;
    }

    @Override
    public void onClick(View v) {
        AdInfo ai = getAdInfo();

        String taskId = buildUrl(ai);
        if (ai.isFree()) {
            DownloadTask dt = DownloadManager.getInstance().taskList.find(taskId);
            if (null != dt) {
                // Flags 32 or 8 open the file, and flags 16, 4 or 2 show a downloading toast; any
                // other flag state does nothing.
                if (dt.hasFlag(32) || dt.hasFlag(8)) {
                    DownloadManager.getInstance().openFile(context, dt);
                } else if (dt.hasFlag(16) || dt.hasFlag(4) || dt.hasFlag(2)) {
                    ToastUtils.showToast(context, String.format("%s正在下载中...", dt.getFileName()));
                }
            } else {
                dt = new DownloadTask(taskId, ai.getFileName());
                // The points travel as the task's extra, which CreditCallback reads back as an
                // Integer when the download completes.
                dt.setExtra(Integer.valueOf(ai.getPoints()));
                DownloadManager.getInstance().addTask(context, dt, true);
                ToastUtils.showToast(context, String.format("开始下载%s...", dt.getFileName()));
            }
        } else {
            SimpleWebViewAct.start(context, taskId);
        }
    }
}
