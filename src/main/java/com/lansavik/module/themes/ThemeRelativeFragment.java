/*
 * Shows the apps related to one theme, limited to packages not installed on the device, and opens
 * a store page when one is tapped. onCreate takes the ThemeEntry from the "detail" argument,
 * onRestoreData builds the list and calls requestData, and the reply handled under code 16
 * supplies package names; only uninstalled ones are sent to checkApps, whose reply, handled under
 * code 60, fills the adapter. onResume later drops entries that have since been installed. When no
 * app can open the store link, the user is offered a download and install of a store app through
 * the download module.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.logging.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.AppUtils;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.module.themes.adapter.RelativeAppAdapter;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.download.DownloadModule;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.AppDownloadItem;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.hol.net.download.file.FileDownloadManager;

public class ThemeRelativeFragment extends BaseListFragment {
    @Bind(value = "api")
    protected ApiClient apiManager;
    @Bind(value = "launcher")
    private LauncherBridge launcherManager;
    @Bind(value = "download")
    private DownloadModule downloadManager;
    private RelativeAppAdapter appAdapter;
    private ThemeEntry theme;
    private List<AppItem> relatedApps;
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (position >= 0 && position <= appAdapter.items.size()) {
                String pkg = appAdapter.getItem(position).getPackageName();
                if(channelId == 2020) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + pkg));
                        getHostActivity().startActivity(intent);
                    } catch (RuntimeException re) {
                        showToastRes(R.string.global_appstore_no_found);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + pkg));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getActivity().startActivity(intent);
                    } catch (RuntimeException r) {
                        // A result of 0 from ApkUtils.isApkNeedInstall leads to the install
                        // dialog; any other result launches the fixed store package directly.
                        boolean needDownloadAppCenter = ApkUtils.isApkNeedInstall(getActivity(), "com.mgyapp.android", 0, false) == 0;
                        if (needDownloadAppCenter) {
                            showInstallAppDialog();
                        } else {
                            ApkUtils.launchNativeApp("com.mgyapp.android", getActivity());
                        }
                    }
                }

            }
        }
    };
    /**
     * Read in onCreate with a default of 1000; only the value 2020 changes how taps open the
     * store.
     */
    private int channelId;


    /**
     * A missing "detail" argument or a null ThemeEntry finishes the host, so theme is only
     * assigned when a non-null entry was passed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("detail")) {
            ThemeEntry theme = (ThemeEntry) args.getSerializable("detail");
            if (theme == null) {
                LogUtil.log("theme is null");
                finishHost();
                return;
            }
            this.theme = theme;
            channelId = AppUtils.getInt(getHostActivity(),"xinyi_id",1000);
        } else {
            LogUtil.log("theme empty");
            finishHost();
        }
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Injection fills apiManager, launcherManager and downloadManager from their @Bind keys.
        // It has to run before requestData, which does nothing while apiManager is null.
        ServiceLocator.inject(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

        // This checks the adapter from before this call, since appAdapter is replaced a few lines
        // down.
        if (ListUtils.isEmpty(appAdapter)) {
            loadingState.startLoading();
            resetPaging();
        }

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // A fresh, empty adapter is built each time. It is attached before requestData so that the
        // later checkApps reply has an adapter to fill.
        appAdapter = new RelativeAppAdapter(getHostActivity(), new ArrayList());
        // The inherited touchListener is detached; taps reach itemClickListener through the
        // adapter instead.
        recyclerView.removeOnItemTouchListener(touchListener);
        appAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(appAdapter);

        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // relatedApps stays null until the checkApps reply arrives. Any app whose package now
        // resolves, for example one the user just installed from the store, makes buildPackageJson
        // return null and is removed, so the list shrinks when the user returns to the fragment.
        if (relatedApps != null) {
            Iterator<AppItem> it = relatedApps.iterator();
            while (it.hasNext()) {
                AppItem app = it.next();
                if (buildPackageJson(app.getPackageName()) == null) {
                    it.remove();
                    appAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Replaces the base empty view with the download-empty layout, hiding its no_record view
        // and showing a theme-specific message.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.layout_download_empty, loadingState, false);
        ViewFinder.find(empty, R.id.no_record).setVisibility(View.INVISIBLE);
        TextView emptyText = (TextView) ViewFinder.find(empty, R.id.seesee);
        emptyText.setText(R.string.theme_no_relative_app);

        empty.setVisibility(View.VISIBLE);
        loadingState.setEmptyView(empty);
    }

    public void updateEmptyState() {
        if (ListUtils.isEmpty(appAdapter)) {
            loadingState.empty();
        } else {
            loadingState.hideEmpty();
        }
    }


    @Override
    public void onEmptyReloading() {
        // With no launcher bridge injected, a fixed toast is shown instead.
        if (launcherManager != null) {
            launcherManager.tryLuck(getActivity());
        } else {
            showToast("试试手气功能在十万火急开发中");
        }

    }

    @Override
    protected void requestData(boolean isNew) {
        // The whole list comes from a single request keyed by theme.getId(); pull-to-refresh was
        // disabled in onRestoreData.
        if (apiManager != null) {
            apiManager.getThemeApi().getRelatedApps(theme.getId(), getLineTask());
        }
    }

    @Override
    public void onLineResult(int requestCode, int statusCode, HttpResponse2 response) {
        switch (requestCode) {
            // Package names of the related apps. For example, with three names of which one is
            // installed, the JSON array gets two entries of the form {"packagename": name,
            // "versioncode": 0} and is sent to checkApps. If all are installed, the array is empty
            // and is still sent.
            case 16:
                if (ApiResponseUtils.isSuccess(response)) {
                    String[] pkgs = (String[]) response.getData();
                    int length = pkgs != null ? pkgs.length : 0;
                    if (length == 0) {
                        updateEmptyState();
                    } else {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < length; i++) {
                            JSONObject json = buildPackageJson(pkgs[i]);
                            if (json != null) {
                                array.put(json);
                            }
                        }
                        apiManager.getAppApi().checkApps(getActivity(), array.toString(), getLineTask());
                    }
                } else {
                    updateEmptyState();
                }
                break;
            // On success the checked list replaces the adapter items and is kept in relatedApps
            // for onResume. The empty state is updated whether or not the call succeeded.
            case 60:
                if (ApiResponseUtils.isSuccess(response)) {
                    loadingState.stopLoading();
                    relatedApps = (List) response.getData();
                    appAdapter.setItems(relatedApps);
                }
                updateEmptyState();
                break;
        }
    }


    @Override
    public void onLineError(int requestCode, int statusCode, HttpResponse2 response, Throwable throwable) {
        // The error view only appears when nothing is listed, so a failed request keeps any items
        // already shown.
        pullToRefresh.onRefreshComplete();
        if (ListUtils.isEmpty(appAdapter)) {
            loadingState.error();
        }
    }

    /**
     * Returns an entry with version code 0 for a package that is not installed, otherwise null.
     */
    private JSONObject buildPackageJson(String pkg) {
        JSONObject json = null;
        // Without an attached activity there is no PackageManager, so null is returned, the same
        // result as for an installed package.
        if (getActivity() != null) {
            PackageInfo packageInfo = null;
            PackageManager pm = getActivity().getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(pkg, 0);
                if (packageInfo != null) {
                    int verCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // getPackageInfo throws NameNotFoundException for a package not on the device,
                // which is the only path that builds the entry.
                json = new JSONObject();
                try {
                    json.put("packagename", pkg);
                    json.put("versioncode", 0);
                } catch (JSONException j) {
                    j.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Offered when no activity handles the market link and the store package is not installed; the
     * positive button starts the download.
     */
    private void showInstallAppDialog() {
        new WpDialog.WpDialogBuilder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.global_dialog_title)
                .setMessage(getActivity().getResources().getString(R.string.app_store_cannot_find_app))
                .setPositiveButton(R.string.launcher_download_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAppCenter();
                    }
                })
                .show();
    }

    /**
     * Describes the store app as an "app" download item with a fixed URL. Its sub-id is the hash
     * of "app", so each call describes the same item. The state returned by
     * DownloadHelper.requestDownload picks the outcome: 1 or 2 show the started toast, and 4 shows
     * the in-progress toast. State 3 installs the saved file when it exists and otherwise restarts
     * the download. Nothing happens without an injected download module.
     */
    private void downloadAppCenter() {
        AppDownloadItem entry = new AppDownloadItem();
        entry.setType("app");
        entry.setSubId("app".hashCode());
        entry.setUrl("https://www.appcenter.example/down/4624?loc=wp8launcher&ext=tile");
        entry.setName(getActivity().getResources().getString(R.string.launcher_cell_appcenter));

        if (downloadManager != null) {
            FileDownloadManager dm = downloadManager.getDownloadManager();

            int state = DownloadHelper.requestDownload(entry, dm);

            switch (state) {
                case 1:
                case 2:
                    showToastRes(R.string.download_tip_begin_download);
                    break;
                case 3:
                    String filePath = entry.getFileSavePath();
                    File file = new File(filePath);
                    if (!file.exists()) {
                        showToastRes(R.string.download_action_downloading);
                        DownloadHelper.restartDownload(entry, dm);
                    } else {
                        showToastRes(R.string.download_tip_finish_download);
                        ApkUtils.installApk(getActivity(), filePath);
                    }
                    break;
                case 4:
                    showToastRes(R.string.download_action_downloading);
                    break;
            }
        }
    }
}
