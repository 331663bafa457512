/*
 * Shows the "More" settings. FAQ, feedback and about open fragments in CommonActivity, and other
 * rows share the app, open the market page, play the guide or open translations. On most channels
 * the update check runs fully here: bindPreferenceScreen queries the server on an IO thread and
 * shows the result on the main thread. downloadUpdate then installs a matching APK already on
 * disk, or queues a Wi-Fi-only download. DownloadReceiver is registered from onCreate to onDestroy
 * and installs the finished file when its id and MD5 match. The download id, path and MD5 are
 * static, so the static receiver can read the values the fragment set.
 */
package com.lansavik.module.configure.fragment;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.AppUtils;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.general.utils.NetworkUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.VolunteerActivity;
import com.lansavik.module.translate.TranslatesActivity;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.api.model.UpdateInfo;
import com.lansavik.modules.download.path.DownloadPaths;
import com.lansavik.modules.network.ApiConfig;
import com.lansavik.shua.sta.channel.ChannelUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import z.hol.utils.codec.DigestUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

public class MoreFragment extends PreferenceFragment implements Preference.ClickListener {
    /**
     * Inserted into the share text.
     */
    private final String websiteUrl = "http://www.homescreen.example";
    /**
     * Read from the "xinyi_id" metadata with a default of 1000. A value of 2020 sends the update
     * check to the market page instead of the server.
     */
    private int channelId;
    private WpProgressDialog progressDialog;
    private UserCenterState userCenterManager;
    /**
     * Stays -1 until a download is queued. The receiver reads the broadcast id with a default of
     * -2, so a broadcast carrying no id never matches this initial value.
     */
    private static long downloadId = -1;
    private static String apkPath;
    private static String apkMd5;
    DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_more);
        setPreferenceClickListener(this);

        // The update row's summary shows the installed version name.
        Preference updatePreference = getPreferenceAt(R.id.pref_check_update);
        updatePreference.setSummary(getString(R.string.setting_upgrade_result,
                AppUtils.getVersionName(getActivity())));
        channelId = AppUtils.getMetaInt(getHostActivity(), "xinyi_id", 1000);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the host activity and paired with the unregister in onDestroy, which must
        // run while the activity is still attached.
        getActivity().registerReceiver(downloadReceiver, filter);

        userCenterManager = ServiceLocator.getModule("usercenter", UserCenterState.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position) {
        // Rows are told apart by resource id, not by key.
        int id = preference.getResourceId();
        Logger.getInstance().debug(id + ":" + position);
        if (id == R.id.pref_faq) {
            Bundle args = new Bundle();
            args.putString("fragmentCategory", getString(R.string.configure_more));
            args.putString("fragmentTitle", getString(R.string.setting_fragment_faq));
            CommonActivity.start(getHostActivity(), FaqFragment.class.getName(), args);
        } else if (id == R.id.pref_feedback) {
            Bundle args = new Bundle();
            args.putString("fragmentCategory", getString(R.string.configure_more));
            args.putString("fragmentTitle", getString(R.string.setting_fragment_feedback));
            CommonActivity.start(getHostActivity(), FeedbackExFragment.class.getName(), args);
        } else if (id == R.id.pref_share) {
            // Sharing goes ahead only when checkNetwork returns true for the given error string.
            if (checkNetwork(R.string.global_net_error)) {
                String shareStr = getString(R.string.setting_launcher_introduce, websiteUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.application_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareStr);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent,
                        getString(R.string.theme_menu_share)));
            }
        } else if (id == R.id.pref_support) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + getHostActivity().getPackageName()));
                getHostActivity().startActivity(intent);
            } catch (RuntimeException e) {
                showToastRes(R.string.global_appstore_no_found);
            }
        } else if (id == R.id.pref_about) {
            Bundle args = new Bundle();
            args.putString("fragmentCategory", getString(R.string.configure_more));
            args.putString("fragmentTitle", getString(R.string.setting_fragment_about_us));
            CommonActivity.start(getHostActivity(), AboutUsFragment.class.getName(), args);
        } else if (id == R.id.pref_check_update) {
            if (channelId == 2020) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + getHostActivity().getPackageName()));
                    getHostActivity().startActivity(intent);
                } catch (RuntimeException e) {
                    showToastRes(R.string.global_appstore_no_found);
                }
            } else {
                bindPreferenceScreen();
            }
        } else if (id == R.id.pref_guide) {
            Intent intent = new Intent("com.lx.launcher.GUIDE_VIDEOS");
            startActivity(intent);
        } else if (id == R.id.pref_translation) {
            // Because && binds tighter than ||, a debug build always opens translations. With
            // debug off and no user center, the volunteer screen opens.
            if (userCenterManager != null && userCenterManager.isVolunteer() || Logger.isDebug()) {
                Intent intent = new Intent(getContext(), TranslatesActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), VolunteerActivity.class);
                startActivity(intent);
            }
        }

        // Every click returns false.
        return false;
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        // Each call returns a new adapter that loads no values.
        return new PreferenceAdapter() {
            @Override
            protected void loadValues(Map<String, Object> map) {

            }
        };
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {

    }


    /**
     * Nothing happens, and no message is shown, when offline or when updates are disabled. The
     * progress dialog is created once and reused for later checks.
     */
    public void bindPreferenceScreen() {

        Context context = getContext();

        if (NetworkUtils.isNetworkConnected(context) && !AppUtils.isUpdateDisabled(context)) {

            if (progressDialog == null) {
                progressDialog = new WpProgressDialog(context);
            }

            progressDialog.setMessage(R.string.setting_checking_update).show();

            SubjectApi.getInstance().checkUpdate(ApiConfig.PRODUCT_ID, AppUtils.getVersionCode(context),
                    channelId, ChannelUtils.getChannel(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ApiResponse<UpdateInfo>, UpdateInfo>() {
                        @Override
                        public UpdateInfo call(ApiResponse<UpdateInfo> response) {
                            // data may be null, and showUpdateDialog treats null as "already
                            // newest".
                            return response.data;
                        }
                    })
                    .subscribe(new ResultSubscriber<UpdateInfo>() {
                        @Override
                        public void onNext(UpdateInfo result) {
                            progressDialog.dismiss();
                            showUpdateDialog(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed on failure too, so it never stays open after an
                            // error.
                            super.onError(e);
                            progressDialog.dismiss();
                        }
                    });
        }
    }


    private void showUpdateDialog(final UpdateInfo info) {


        // A missing or empty MD5 is taken to mean there is no newer version.
        if (info == null || TextUtils.isEmpty(info.getMd5())) {
            showToastRes(R.string.setting_current_is_newest);
        } else {

            final Context context = getContext();
            String desc = info.getDescription();

            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity())
                    .setMessage(R.string.setting_get_new_version);

            // A server description replaces the default message and is rendered as HTML.
            if (!TextUtils.isEmpty(desc)) {
                builder.setMessage(Html.fromHtml(desc));
            }

            builder.setNegativeButton(R.string.global_next, null)
                    .setPositiveButton(R.string.setting_update_right_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadUpdate(context, info);
                        }
                    })
                    .show();

            StatsTracker.getInstance().onUpdateFound("user_inspect");
        }
    }


    private void downloadUpdate(final Context context, final UpdateInfo info) {
        StatsTracker.getInstance().onUpdateClick("user_inspect_click");
        // The file name joins the package name, version name and ".apk": package "a.b" with
        // version "2.1" gives "a.b2.1.apk", which is passed to DownloadPaths.getPath. Both statics
        // are set before the permission prompt so the receiver can check the file later.
        apkPath = DownloadPaths.getPath(context.getPackageName() + info.getVersionName() + ".apk");
        apkMd5 = info.getMd5();
        final String path = apkPath;
        RxPermissions.getInstance(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            File file = new File(path);
                            String md5 = null;
                            // A file already on disk is hashed. If it cannot be opened, md5 stays
                            // null and the download runs.
                            if (file.exists()) {
                                FileInputStream in = null;
                                try {
                                    in = new FileInputStream(file);
                                    md5 = DigestUtils.md5Hex(in);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    closeQuietly(in);
                                }
                            }
                            // An existing file whose MD5 matches is installed straight away
                            // without downloading again.
                            if (md5 != null && md5.equals(info.getMd5())) {
                                ApkUtils.installApk(context, path);
                            } else {
                                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                // The download is limited to Wi-Fi. Its id is kept for
                                // DownloadReceiver, and a denied permission skips all of this.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getDownloadUrl()))
                                        .setTitle(context.getPackageName() + ".apk")
                                        .setDestinationUri(Uri.fromFile(new File(path)))
                                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                                downloadId = manager.enqueue(request);
                                MoreFragment.this.showToastRes(R.string.setting_download_new_version);
                            }
                        }
                    }
                });
    }

    /**
     * Null-safe. Close errors are only printed, never thrown.
     */
    private static void closeQuietly(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every completion broadcast arrives here, and only the one whose id equals downloadId is
     * acted on. The file is installed only when its MD5 equals apkMd5, and on a mismatch nothing
     * happens.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) == downloadId && !TextUtils.isEmpty(apkPath)) {
                    String md5 = null;
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(new File(apkPath));
                        md5 = DigestUtils.md5Hex(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(in);
                    }
                    if (md5 != null && md5.equals(apkMd5)) {
                        ApkUtils.installApk(context, apkPath);
                    }
                }
            }
        }
    }

}
