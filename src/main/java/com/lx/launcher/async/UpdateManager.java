/*
 * Drives the app's self-update. checkUpdate runs a CheckUpdateTask, which may show a dialog or
 * call startDownload. DownloadApkTask then fetches the apk into private storage, and installApk
 * hands it to the system installer. Dialogs are built once and reused, and a new check or download
 * cancels the one already kept. The listener is held weakly, and every event goes through the
 * notify methods, which do nothing once it is gone.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lx.launcher.R;
import com.lx.launcher.model.UpdateInfo;
import com.lx.launcher.ui.dialog.BaseDialog;
import com.lx.launcher.ui.dialog.DialogBuilder;
import com.lx.launcher.ui.dialog.ProgressDialog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import z.hol.net.download.DownloadListener;
import z.hol.utils.codec.DigestUtils;

public class UpdateManager {

    ProgressDialog2 checkingDialog;
    ProgressDialog2 downloadDialog;
    private BaseDialog needUpdateDialog;
    private BaseDialog newVersionDialog;
    /**
     * When set, a forced update asks before downloading. Otherwise the download starts straight
     * away.
     */
    boolean forceUpdate = false;
    /**
     * When set, the checking dialog is shown and the check is delayed by one second.
     */
    boolean showProgress = true;
    private boolean enabled = true;
    UpdateInfo updateInfo = null;
    private CheckUpdateTask checkTask;
    private DownloadApkTask downloadTask;
    private WeakReference<UpdateCallback> listenerRef;
    /**
     * Set by DownloadProgressCallback.onComplete or when a valid apk is reused. DownloadApkTask
     * installs only when this is true.
     */
    boolean downloadComplete = false;
    Context context;

    public UpdateManager(Context context, boolean isShowProgress,
            boolean isForceUpdate) {
        this.context = context;
        this.forceUpdate = isForceUpdate;
        this.showProgress = isShowProgress;
    }

    // true if an already downloaded apk matches the expected checksum
    public static boolean isApkValid(Context context, UpdateInfo info) {
        File f = getApkFile(context);
        boolean valid = false;
        // Returns false when info is null, its md5 is empty, or the file is missing or cannot be
        // opened. The comparison ignores case, so ABC and abc match.
        if (info != null && !TextUtils.isEmpty(info.md5) && f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return valid;
            }
            // The whole file is read to hash it. DownloadApkTask calls this from its background
            // thread.
            String md5 = DigestUtils.md5Hex(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (info.md5.equalsIgnoreCase(md5)) {
                valid = true;
            }
        }
        return valid;
    }

    // kept in the app's own storage, out of reach of other apps until the installer is granted it
    static File getApkFile(Context context) {
        return new File(context.getFilesDir(), "update/update.apk");
    }

    final void showUpdateDialog(final UpdateInfo info) {
        // The dialog is built once. Later calls show the same dialog, whose buttons keep the info
        // from the first call.
        if (needUpdateDialog != null) {
            needUpdateDialog.show();
            return;
        }

        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.dialog_title_need_update);
        builder.setMessage(R.string.dialog_message_need_update);
        builder.setPositiveButton(R.string.update2, new UpdateConfirmListener(this, info));
        builder.setNegativeButton(R.string.cancel, new UpdateCancelListener(this));
        needUpdateDialog = builder.show();
    }

    final void showCheckingDialog() {
        // The dialog is created on first use and shown again on each check.
        if (checkingDialog == null) {
            checkingDialog = new ProgressDialog2(context, null);
            checkingDialog.setProgressStyle(0);
            checkingDialog
                    .setMessage(context.getString(R.string.dialog_message_check_update));
        }
        checkingDialog.showDialog();
    }

    final void showNewVersionDialog(final UpdateInfo info) {
        // Same reuse as the update dialog. The message joins two string resources around ":" and
        // the version name.
        if (newVersionDialog != null) {
            newVersionDialog.show();
            return;
        }

        DialogBuilder builder = new DialogBuilder(context);
        String msg = context
                .getString(R.string.dialog_message_snippet_new_version)
                + ":"
                + info.versionName
                + context
                        .getString(R.string.dialog_message_snippet_can_update);
        builder.setTitle(R.string.dialog_title_new_version_found);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.update2,
                new NewVersionConfirmListener(this, info));
        builder.setNegativeButton(R.string.cancel,
                new NewVersionCancelListener(this));
        newVersionDialog = builder.show();
    }

    final void showDownloadProgress() {
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog2(context,
                    1,
                    context.getString((R.string.dialog_title_update_download)),
                    false, null);
            downloadDialog.setMessage(context.getString(
                    R.string.dialog_message_update_download));
        }
        // Reset to 0 each time so that a second download starts from empty.
        downloadDialog.setProgress(0);
        downloadDialog.showDialog();
    }

    final void startDownload(UpdateInfo info) {
        // An earlier download is cancelled both as a task and in its downloader. That task's
        // onCancelled then reports no update.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask.cancelDownload();
        }
        downloadTask = new DownloadApkTask(this, info);
        downloadTask.execute(info.downloadUrl);
    }

    final void installApk() {
        File updateFile = getApkFile(context);
        Intent install = new Intent();
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the file URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus ".intruder" and must match the FileProvider the
        // app declares.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".intruder", updateFile),
                "application/vnd.android.package-archive");
        context.startActivity(install);
        notifyInstall();
    }

    final void notifyCheckStart() {
        UpdateCallback listener = getListener();
        if (listener != null) {
            listener.onCheckStart();
        }
    }

    final void notifyNoUpdate() {
        UpdateCallback listener = getListener();
        if (listener != null) {
            listener.onNoUpdate();
        }
    }

    final void notifyUpdateError() {
        UpdateCallback listener = getListener();
        if (listener != null) {
            listener.onUpdateError();
        }
    }

    final void notifyDownloadStart() {
        UpdateCallback listener = getListener();
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    private void notifyInstall() {
        UpdateCallback listener = getListener();
        if (listener != null) {
            listener.onInstallReady();
        }
    }

    /**
     * Shared by every DownloadApkTask of this manager. Its events update downloadDialog and
     * downloadComplete.
     */
    DownloadListener downloadListener = new DownloadProgressCallback(
            this);

    public void checkUpdate() {
        // A running check is cancelled, so only the newest check delivers its result.
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        checkTask = new CheckUpdateTask(this);
        checkTask.execute();
    }

    public void setListener(UpdateCallback listener) {
        // Passing null drops the reference, and any other listener replaces the old one. The weak
        // reference does not keep the listener alive.
        if (listener == null && listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        } else {
            if (listenerRef != null) {
                listenerRef.clear();
            }
            listenerRef = new WeakReference<UpdateCallback>(listener);
        }
    }

    public UpdateCallback getListener() {
        // Returns null when no listener was set or it has been garbage-collected.
        return listenerRef != null ? listenerRef.get() : null;
    }
}
