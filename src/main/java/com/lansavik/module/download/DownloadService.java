/*
 * Runs in the background to turn file-download events from the shared FileDownloadManager into
 * notifications and stats, and to react to network changes. onCreate injects the settings and
 * user-center services, starts a NetworkMonitor with a NetworkChangeListener, and starts a
 * HandlerThread. That thread's onLooperPrepared creates the TaskEventHandler and registers it with
 * the manager. The handler switches on the file type for add, prepare, progress, error and
 * completion events, keying each notification by the task id cast to int. The listener cancels
 * active downloads on mobile data and asks before resuming them, and resumes them on Wi-Fi when
 * enabled. onDestroy dismisses the dialog, releases the monitor, unregisters the handler and stops
 * the thread.
 */
package com.lansavik.module.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.notify.Notifier;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpToast;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.module.iconstore.IconDetailFragment;
import com.lansavik.module.iconstore.IconHelper;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.configure.ConfigureManager;
import com.lansavik.modules.ring.RingStoreService;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.modules.wallpaper.model.PaperInfo;
import com.lansavik.shua.network.monitor.NetworkMonitor;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.AbsDownloadManager.Task;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public class DownloadService extends Service {

    /**
     * Package-visible and injected with userCenter by ServiceLocator.inject; either may stay null,
     * and each use below checks for null first.
     */
    @Bind(name = "configure")
    ConfigureManager settings;

    @Bind(name = "usercenter")
    private UserCenterService userCenter;

    private NetworkMonitor networkMonitor;
    private NetworkMonitor.Listener networkListener;

    private FileDownloadManager downloadManager;

    private HandlerThread workerThread;
    /**
     * Set only inside the worker thread's onLooperPrepared, so it is null until that thread has
     * started its looper.
     */
    private TaskEventHandler uiHandler;
    private Notifier notifier;
    /**
     * Created in onCreate and so bound to that thread's looper; worker-side callbacks post toasts
     * through it.
     */
    private Handler mainHandler;
    /**
     * At most one mobile-network dialog is kept; showing a new one dismisses the previous one
     * first.
     */
    private WpDialog mobileDialog;

    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLocator.inject(this, DownloadService.class);

        context = this;

        networkMonitor = new NetworkMonitor(this);
        networkListener = new NetworkChangeListener();
        networkMonitor.addListener(networkListener);
        networkMonitor.start();

        downloadManager = FileDownloadManager.getInstance(this);
        mainHandler = new Handler();

        if (workerThread != null) stopWorker();
        workerThread = new HandlerThread("down") {
            @Override
            protected void onLooperPrepared() {
                // Built here rather than in onCreate so that the handler is created on the worker
                // thread once its looper exists.
                uiHandler = new TaskEventHandler();
                downloadManager.registUIHandler(uiHandler);
            }
        };
        workerThread.start();

        notifier = Notifier.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mobileDialog != null) mobileDialog.dismiss();
        if (networkMonitor != null) networkMonitor.release();
        // Skipped when the worker never got to create the handler, since there is nothing
        // registered to remove.
        if (uiHandler != null) downloadManager.unregistUIHandler(uiHandler);
        stopWorker();
    }

    private void stopWorker() {
        // quitSafely exists only from API 18 and lets messages that are already due run before the
        // looper stops; older versions fall back to quit, which drops pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workerThread.quitSafely();
        } else {
            workerThread.quit();
        }
    }

    private void resumeAllTasks() {
        ArrayList<Task> array = (ArrayList<Task>) downloadManager.getTasks();
        if (array == null) return;
        for (FileDownloadTask entry : (ArrayList<FileDownloadTask>) (ArrayList) array) {
            // Only tasks with status 4 or 2 are restarted; tasks in any other status are left as
            // they are.
            if (entry.getStatus() == 4 || entry.getStatus() == 2) {
                entry.start();
            }
        }
    }

    private void showToast(String text) {
        WpToast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    // Resolves the IP address of the host in the given URL.
    private String resolveHost(String urlString) throws MalformedURLException, UnknownHostException {
        // A malformed URL or a host that cannot be resolved surfaces as the declared exceptions,
        // which onError turns into the markers url_err and host_err.
        URL url = new URL(urlString);
        InetAddress address = InetAddress.getByName(url.getHost());
        return address.getHostAddress();
    }

    private class TaskEventHandler extends AbsDownloadManager.DownloadUIHandler {

        @Override
        public void onStart(long Id, long currentPos, long total) {

        }

        @Override
        public void onProgress(long taskId, long currentPos, long total) {
            // Progress is shown only for type 124 files; other types get no progress notification.
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task != null) {
                SimpleFile simpleFile = task.getSimpleFile();
                if (simpleFile == null) return;
                if (simpleFile.getType() == 124) {
                    // Takes the total first and the current position second; onPrepare uses the
                    // same call and the same notification id, so each update replaces the previous
                    // one.
                    int percent = FileDownloadManager.computePercent(task.getTotal(), task.getCurrentPos());
                    String title = simpleFile.getName();
                    String text = getString(R.string.download_file_percent, title, percent);
                    notifier.showProgress((int) taskId, title, text, null, percent, true, false);
                }
            }
        }

        @Override
        public void onError(long taskId, int errorCode) {
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task == null) {
                return;
            }
            final SimpleFile file = task.getSimpleFile();
            if (file == null) return;
            int type = file.getType();
            // The default label carries the raw error code; the listed codes overwrite it, and
            // only 10500 also looks up the host.
            String str = "unkown#" + errorCode;
            String host = "";
            switch (errorCode) {
                case 10404:
                    str = "unmount";
                    break;
                case 10500:
                    str = "unkown#get_file_size";
                    try {
                        // Runs a DNS lookup on the thread that delivered the callback; failures
                        // become marker strings instead of stopping the report.
                        host = resolveHost(file.getUrl());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        host = "url_err";
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        host = "host_err";
                    }
                    break;
                case 10804:
                    str = "unkown#url";
                    break;
                case 10805:
                    str = "net";
                    break;
                case 10806:
                    str = "unkown";
                    break;
            }
            if (type == 124) {
                // The toast is posted to mainHandler so that it is shown from the thread that ran
                // onCreate rather than from the thread running this callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.download_error, file.getName()));
                    }
                });
                String title = file.getName();
                String text = getString(R.string.download_exception, title);
                // Reusing the task id as the notification id replaces the progress notification
                // shown by onProgress for this download.
                notifier.showProgress((int) taskId, title, text, null, -1, false, true);
                // Each type sends its error label to a different tracker call; only type 124 also
                // tells the user, and types outside the listed ones are not tracked.
                StatsTracker.getInstance().trackAppDownloadError(file.getData1(), str);
            } else if (type == 121) {
                StatsTracker.getInstance().trackDownloadError(ThemeEntry.keyOf(file), str, host);
            } else if (type == 126) {
                StatsTracker.getInstance().trackDownloadError(String.valueOf(file.getSubId()), str, host);
            } else if (type == 122 ||
                    type == 123) {
                StatsTracker.getInstance().trackWallpaperDownloadError(PaperInfo.keyOf(file), str, host);
            }
        }

        @Override
        public void onComplete(long taskId) {
            Notifier noti = notifier;
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task == null) return;
            SimpleFile file = task.getSimpleFile();
            if (file == null) return;
            long addTime = file.getAddTime();
            // Milliseconds from the file's add time to now; for example, added at 1000 and
            // completed at 61000 gives a cost of 60000, which is sent as a string.
            long cost = System.currentTimeMillis() - addTime;
            int type = file.getType();
            if (type == 121) {
                StatsTracker.getInstance().trackThemeDownloaded(ThemeEntry.keyOf(file), task.getTotal(), String.valueOf(cost));
                // The themes module may be absent; then no notification appears, but the
                // completion stat and the user-center report still run.
                ThemeService module = ServiceLocator.getModule("themes", ThemeService.class);
                if (module != null) {
                    ThemeEntry entry = new ThemeEntry(file);
                    Intent in = module.createApplyIntent(getBaseContext(), entry);
                    // Every branch uses the task id as request code, so each notification keeps its
                    // own extras.
                    PendingIntent pending = PendingIntent.getActivity(getBaseContext(), (int) taskId, in, PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.showResult(
                            (int) taskId,
                            getString(R.string.download_file_success, file.getName()),
                            getString(R.string.download_apply_theme),
                            pending);
                    module.onDownloaded(getBaseContext());
                }
                StatsTracker.getInstance().trackDownloadComplete("themes_download");
                if (userCenter != null) {
                    userCenter.reportTheme(context, ThemeEntry.keyOf(file));
                }
            } else if (type == 122 ||
                    type == 123) {
                StatsTracker.getInstance().trackWallpaperDownloaded(PaperInfo.keyOf(file));
                StatsTracker.getInstance().trackDownloadComplete("wallpapers_download");
                WallpaperNavigator module = ServiceLocator.getModule(
                        "wallpaper", WallpaperNavigator.class);
                if (module != null) {
                    PaperInfo info = new PaperInfo(file);
                    info.setType(type);
                    Intent in = module.buildIntent(getBaseContext(), info);
                    // Same request-code pattern as the theme branch, so a wallpaper notification
                    // does not overwrite another download's intent extras.
                    PendingIntent pending = PendingIntent.getActivity(getBaseContext(), (int) taskId, in, PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.showResult(
                            (int) taskId,
                            getString(R.string.download_file_success, file.getName()),
                            getString(R.string.download_apply_wallpaper),
                            pending);
                    module.onDownloaded(getBaseContext());
                    // Only type 122 is reported to the user center, and only when the wallpaper
                    // module was found.
                    if (type == 122 && userCenter != null) {
                        userCenter.reportWallpaper(context, ThemeEntry.keyOf(file));
                    }
                }
            } else if (type == 124) {
                String path = file.getFileSavePath();
                // The progress notification for this id is removed before installing from the
                // saved path.
                notifier.cancel((int) taskId);
                ApkUtils.installApk(getApplicationContext(), path);
                StatsTracker.getInstance().trackAppDownloaded(String.valueOf(file.getData1()));
                StatsTracker.getInstance().trackApkInstall();
                StatsTracker.getInstance().trackDownloadComplete("special_app");
            } else if (type == 126) {
                StatsTracker.getInstance().trackDownloadComplete("ringtone_download");
                RingStoreService module = ServiceLocator.getModule("ringStore", RingStoreService.class);
                if (module != null) {
                    Intent in = module.createIntent(getBaseContext());
                    in.putExtra("com.lansavik.modules.ringstore.RING_TYPE", file.getInt1());
                    PendingIntent pending = PendingIntent.getActivity(getBaseContext(), (int) taskId, in, PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.showResult(
                            (int) taskId,
                            getString(R.string.download_file_success, file.getName()),
                            "",
                            pending);
                }
            } else if (type == 127) {
                StatsTracker.getInstance().trackDownloadComplete("icon_download");
                IconPackage iconPackage = IconHelper.toIconPackage(file);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.lansavik.module.iconstore.IconPackage", iconPackage);
                Intent i = CommonActivity.createIntent(getApplication(), IconDetailFragment.class.getName(), bundle);
                i.putExtra("com.lansavik.modules.ringstore.RING_TYPE", file.getInt1());
                PendingIntent pending = PendingIntent.getActivity(getBaseContext(), (int) taskId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                noti.showResult(
                        (int) taskId,
                        getString(R.string.download_file_success, file.getName()),
                        "",
                        pending);
            } else {
                // Unlisted types get the type number appended to the stats label and a plain
                // message instead of a result notification with an intent.
                StatsTracker.getInstance().trackDownloadComplete("other_download" + type);
                noti.showMessage(getString(R.string.download_file_success, file.getName()));
            }
        }

        @Override
        public void onCancel(long taskId) {
            // Cancel and remove both clear the notification that has the same task id.
            notifier.cancel((int) taskId);
        }

        @Override
        public void onAdd(long taskId) {
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task == null) return;
            SimpleFile file = task.getSimpleFile();
            if (file == null) return;
            int type = file.getType();
            // Records a start event for every added download; types 124, 121, 122 and 123 also
            // record an added event, while 126 and unlisted types record only the start.
            switch (type) {
                case 124:
                    StatsTracker.getInstance().trackAppDownloadAdded(String.valueOf(file.getData1()));
                    StatsTracker.getInstance().trackDownloadStart("special");
                    break;
                case 121:
                    StatsTracker.getInstance().trackThemeDownloadAdded(ThemeEntry.keyOf(file));
                    StatsTracker.getInstance().trackDownloadStart("themes_download");
                    break;
                case 122:
                case 123:
                    StatsTracker.getInstance().trackWallpaperDownloadAdded(PaperInfo.keyOf(file));
                    StatsTracker.getInstance().trackDownloadStart("wallpapers_download");
                    break;
                case 126:
                    StatsTracker.getInstance().trackDownloadStart("ringtone_download");
                    break;
                default:
                    StatsTracker.getInstance().trackDownloadStart("other_download122");
                    break;
            }
        }

        @Override
        public void onWait(long taskId) {

        }

        @Override
        public void onPrepare(long taskId) {
            // Uses the same percent computation and the same notification id as onProgress, but
            // with the prepare string, so a later progress update replaces it.
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task != null) {
                SimpleFile file = task.getSimpleFile();
                if (file == null) return;
                if (file.getType() == 124) {
                    int percent = FileDownloadManager.computePercent(task.getTotal(), task.getCurrentPos());
                    String title = file.getName();
                    String text = getString(R.string.download_prepare_percent, title, percent);
                    notifier.showProgress((int) taskId, title, text, null, percent, true, false);
                }
            }
        }

        @Override
        public void onRemove(long taskId) {
            notifier.cancel((int) taskId);
        }
    }

    /**
     * Proceeds only when a network is connected and networkInfo is not null. It does nothing until
     * downloadManager and settings are both present.
     */
    private class NetworkChangeListener implements NetworkMonitor.Listener {

        @Override
        public void onNetworkChanged(boolean hasNetwork, NetworkInfo networkInfo) {
            if (!hasNetwork || networkInfo == null) return;
            if (Logger.isEnabled()) Logger.getInstance().log((Object) networkInfo.toString());
            if (downloadManager == null || settings == null) return;
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // On mobile data, when the mobile setting is on and any task is running or
                    // waiting, all tasks are cancelled and a dialog offers to resume them; the
                    // wait button only closes it.
                    if (settings.getBoolean("download.mobile_enable") &&
                            (downloadManager.getRunningTaskCount() > 0 || downloadManager.getWaitingTaskCount() > 0)) {
                        downloadManager.cancelAllTask();

                        if (mobileDialog != null) {
                            mobileDialog.dismiss();
                        }

                        // The dialog_apply_font layout is used only for its text view, which gets
                        // the mobile-download tip.
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_apply_font, null);
                        TextView dialogText = (TextView) dialogView.findViewById(R.id.txt_font_dialog);
                        dialogText.setText(R.string.configure_download_mobile_tips);
                        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(context)
                                .setTitle(R.string.global_dialog_title)
                                .setView(dialogView)
                                .setNegativeButton(context.getString(R.string.configure_download_mobile_wait), null)
                                .setPositiveButton(context.getString(R.string.configure_download_mobile_continue), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        resumeAllTasks();
                                    }
                                });
                        mobileDialog = builder.create();
                        // A Service has no activity window, so the dialog uses the system alert
                        // window type; Android requires the SYSTEM_ALERT_WINDOW permission for it.
                        mobileDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        mobileDialog.show();
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    // On Wi-Fi no dialog is shown: when the Wi-Fi setting is on, resumable tasks
                    // restart directly. Other network types are ignored.
                    if (settings.getBoolean("download.wifi_enable")) {
                        resumeAllTasks();
                    }
                    break;
            }
        }
    }
}
