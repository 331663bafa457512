/*
 * Download listener that acts when a task completes with a positive points extra. It reads the
 * package name from the downloaded archive, records the points under that name in the owning
 * CreditManager's map, and then writes the whole map to the credit file. It needs Activity.current
 * for a PackageManager; without it, or when the archive cannot be read, nothing is recorded.
 */
package com.app.ads.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.common.Activity;
import com.app.common.util.FileStore;
import com.app.download.bean.DownloadListener;
import com.app.download.bean.DownloadTask;

/**
 * 下载任务回调，记录下载的安装包对应应用可获得的积分
 */
class CreditCallback implements DownloadListener {
    final CreditManager owner;

    CreditCallback(CreditManager credit) {
        this.owner = credit;
    }

    @Override
    public boolean onDownloaded(DownloadTask task) {
        Integer credit = (Integer) task.getExtra();
        // A missing extra counts as 0, and the task is skipped.
        int point = null != credit ? credit : 0;
        if (point > 0) {
            if (null != Activity.current) {
                String filePath = task.getSaveDir() + task.getFileName();
                PackageManager pm = Activity.current.getPackageManager();
                PackageInfo packgeInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                if (null != packgeInfo) {
                    ApplicationInfo ai = packgeInfo.applicationInfo;
                    // A later download of the same package overwrites its earlier points.
                    this.owner.creditsByPackage.put(ai.packageName, point);
                    FileStore.writeObject(this.owner.creditsByPackage, CreditManager.creditFilePath);
                }
            }
        }
        // Returns true on every path, whether or not anything was recorded.
        return true;
    }
}
