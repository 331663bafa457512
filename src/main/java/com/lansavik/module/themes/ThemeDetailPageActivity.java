/*
 * Shows a paged detail screen for one theme passed in the launching intent, and drives its
 * download, purchase, apply, favourite and rating actions from the menu. A small state machine in
 * actionState is recomputed from the download manager's task state whenever the menu is prepared.
 * It decides what the main download item does: apply a saved file, open the download manager,
 * request a download URL or start a purchase. Network calls are sent through the api client with
 * getLineTask(), and their replies arrive in onLineResult or onLineError keyed by numeric request
 * ids, which update favourite, price, purchase and download state and then invalidate the menu. A
 * registered download UI handler filters events to this theme's task and refreshes the menu on
 * each change; it and the event-bus registration are undone in onDestroy.
 */
package com.lansavik.module.themes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.CoinToast;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.CommonPagerActivity;
import com.lansavik.module.store.PageInfo;
import com.lansavik.module.store.VipHelper;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.module.themes.manager.ThemeManager;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.api.ApiResult;
import com.lansavik.modules.configure.ConfigReader;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.notify.EventNotifyService;
import com.lansavik.modules.notify.api.EventReceiver;
import com.lansavik.modules.theme.model.BuyResult;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.shua.sta.Statistics;

import java.io.File;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;
import z.hol.utils.ThreadUtils;

public class ThemeDetailPageActivity extends BaseWpPagerActivity {

    @Bind(name = "download")
    private DownloadService downloadService;
    /**
     * onCreate overwrites this injected value with userCenterService.getUserState() once the theme
     * has been read.
     */
    @Bind(name = "usercenter")
    private UserCenterState userCenterState;
    @Bind(name = "eventNotify")
    private EventNotifyService eventNotifier;
    @Bind(name = "api")
    private ApiClient apiClient;
    @Bind(name = "configure")
    private ConfigService configService;
    @Bind(name = "usercenter")
    private UserCenterService userCenterService;
    /**
     * Read only for the "download.mobile_enable" flag, which decides whether starting a download
     * on mobile data asks for confirmation first.
     */
    @Bind(name = "configure")
    ConfigReader config;

    /**
     * Taken from the "detail" intent extra; purchase and download paths also change it, setting
     * its price to 0, its save path and its url.
     */
    private ThemeEntry theme;
    /**
     * Stays null when no download service was bound; updateMenuItem, filterId and showBuyDialog
     * check for that before using it.
     */
    private FileDownloadManager downloadManager;
    /**
     * Set to true in updateMenuItem whenever a saved theme file is found, and never set back to
     * false, so once the delete item is shown it stays visible.
     */
    private boolean canDelete;
    private WpProgressDialog progressDialog;
    private WpDialog preparingDialog;
    /**
     * Null until refreshUserState runs; onResume compares it with the current VIP flag to decide
     * whether user-dependent data must be queried again.
     */
    private Boolean cachedVip = null;
    private boolean isFree = false;
    /**
     * Mirrors the download manager's task state as last read in updateMenuItem for the download
     * item, with -1 when there is no task. startDownload, handleDownloadState and canComment
     * branch on it, so they act on the state as of the last menu preparation.
     */
    private int downloadState = -1;
    /**
     * Cached alongside downloadState so filterId can still recognise this theme's task after the
     * manager no longer returns a task object for it.
     */
    private long downloadTaskId = -1;
    /**
     * Updated from the favourite query and from add/remove replies; it picks both the favourite
     * item's title and whether selecting it adds or removes.
     */
    private boolean favorite = false;
    /**
     * True while the bought-status query started in refreshUserState is outstanding; startDownload
     * then shows a progress dialog instead of the buy dialog, and the reply with id 6 clears it.
     */
    private boolean buying = false;
    /**
     * Set when the user chooses to log in from the purchase prompt, so that onRestart refreshes
     * user state exactly once after returning.
     */
    private boolean loginPending = false;
    /**
     * Holds one of the constants below and drives performDownloadAction; the initial indicator
     * state means selecting the download item may start a download or purchase.
     */
    private int actionState = THEME_INDICATOR;
    /**
     * Apply means a saved file exists; downloading means a task is queued or running; get-url and
     * purchasing mean a request is outstanding, and both share the busy toast with the literal
     * state 5.
     */
    private static final int THEME_APPLY = 1;
    private static final int THEME_DOWNLOADING = 2;
    private static final int THEME_GET_URL = 3;
    private static final int THEME_INDICATOR = 4;
    private static final int THEME_PARCHASING = 0;
    /**
     * Cancelled in onDestroy through ThreadUtils.cancelAsyncTask.
     */
    private AsyncTask<?, ?, ?> loadTask;

    /**
     * Does nothing for a null context; the theme travels as the Serializable "detail" extra that
     * onCreate reads back.
     */
    public static void start(Context context, ThemeEntry theme) {
        if (context != null) {
            Intent intent = new Intent(context, ThemeDetailPageActivity.class);
            intent.putExtra("detail", theme);
            // Starting an activity from a non-Activity context such as a service or application
            // context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound field is used, which is everything below.
        ServiceLocator.inject(this);

        // Paired with BusProvider.unregister in onDestroy.
        BusProvider.register(this);

        Bundle args = getIntent().getExtras();
        // Without a "detail" extra, or with a null theme in it, the activity finishes without
        // building any pages or registering the download handler.
        if (!args.containsKey("detail")) {
            finish();
        } else {
            ThemeEntry theme = (ThemeEntry) args.getSerializable("detail");
            if (theme == null) {
                finish();
                return;
            }
            this.theme = theme;
            userCenterState = userCenterService.getUserState();
            refreshMenu();

            // When a file already sits at the theme's save path, the screen starts in the apply
            // state and records that path on the theme, which handleDownloadState later checks
            // before applying.
            String themeSavePath = DownloadHelper.getSavePath(this.theme);
            File file = new File(themeSavePath);
            if (file.exists()) {
                actionState = THEME_APPLY;
                this.theme.setFileSavePath(themeSavePath);
            }
            if (downloadService != null) {
                // The handler is registered here and unregistered in onDestroy; the null check
                // there covers the case where no download service was bound.
                downloadManager = downloadService.getDownloadManager();
                downloadManager.registUIHandler(downloadUiHandler);
            }

            // All three pages receive the same extras bundle, so each fragment can read the
            // "detail" theme from its arguments.
            addPage(R.string.global_summary, new ThemeDetailFragment(), args);
            addPage(R.string.global_rating, new ThemeCommentFragment(), args);
            addPage(R.string.theme_relative_app, new ThemeRelativeFragment(), args);

            showNetworkErrorRes(R.string.global_net_error);
            invalidateMenu();
            new DeviceMenu().showMenuKey(this);

            // Records the detail view labelled "free" or "pay" according to theme.isFree().
            StatsTracker.getInstance().trackDetailShow(ThemeEntry.statKey(this.theme), this.theme.isFree() ? "free" : "pay");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // loginPending is set only by the login choice in checkLoginBeforePurchase; refreshing
        // here re-queries VIP, bought and favourite status after the login screen returns.
        if (loginPending) {
            refreshUserState();
            loginPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.unregistUIHandler(downloadUiHandler);
        }
        ThreadUtils.cancelAsyncTask(loadTask);
        BusProvider.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: request 1 reopens the buy dialog for a paid theme, and
        // request 2 re-queries the favourite flag when a token is available. Other codes, such as
        // 170 from the rating page, reach only the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (!theme.isFree()) {
                    showBuyDialog();
                }
            } else if (requestCode == 2) {
                UserInfo2 loginInfo = userCenterService.getLoginInfo(this);
                String ssoLogin = loginInfo == null ? null : loginInfo.ssoToken;
                // Logs only whether a token exists, masking it as "***".
                Logger.getInstance().debug("ssoLogin=" + (ssoLogin != null ? "***" : null));
                if (ssoLogin != null) {
                    apiClient.getApi().queryFavorite(userCenterService.getLoginInfo(this).ssoToken, theme.getThemeId(),
                            getLineTask());
                }
            }
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menus, WpMenuInflater inflater) {
        // The presence of the download item shows that the menu was already inflated, so a
        // repeated call does not add duplicate items.
        if (menus.findItem(R.id.menu_down) == null) {
            inflater.inflate(R.menu.menu_theme_detail, menus);
        }
        return super.onCreateWpMenu(menus, inflater);
    }

    @Override
    public boolean onPrepareWpMenu(WpMenu menus) {
        // updateMenuItem on the download item also recomputes downloadState, downloadTaskId,
        // actionState and canDelete, so every invalidateMenu re-derives what the download action
        // will do.
        updateMenuItem(menus.findItem(R.id.menu_down));
        updateMenuItem(menus.findItem(R.id.menu_add_favourite));
        updateMenuItem(menus.findItem(R.id.menu_comment));
        // The delete item is only ever made visible here, never hidden.
        if (canDelete) {
            WpMenuItem deleteMenu = menus.findItem(R.id.menu_delete);
            if (deleteMenu != null)
                deleteMenu.setVisible(true);
        }
        return super.onPrepareWpMenu(menus);
    }

    /**
     * True only in the apply state, which updateMenuItem sets when a saved theme file exists.
     */
    public boolean isLocalAvailable() {
        return actionState == THEME_APPLY && theme != null;
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // The download item and the download-manager item consume the event; the other branches
        // fall through to the superclass call at the end, except the offline favourite case, which
        // returns false.
        if (item.getItemId() == R.id.menu_down) {
            performDownloadAction();
            return true;
        } else if (item.getItemId() == R.id.menu_download_manager) {
            if (downloadService != null)
                downloadService.showDownloadManager(this);
            return true;
        } else if (item.getItemId() == R.id.menu_add_favourite) {
            // showNetworkErrorDialog returns false when offline, and the favourite action is then
            // abandoned.
            if (!showNetworkErrorDialog(getString(R.string.global_net_error)))
                return false;
            if (this.userCenterService != null) {
                UserInfo2 loginInfo = this.userCenterService.getLoginInfo(this);
                String ssoLogin = loginInfo == null ? null : loginInfo.ssoToken;
                if (Logger.isEnabled()) {
                    Logger.getInstance().debug("ssoLogin=" + (ssoLogin != null ? "***" : null));
                }
                // Without a token the user is offered login with request code 7; otherwise the
                // current favorite flag chooses removeFavorite or addFavorite, and the reply
                // updates the flag in onLineResult.
                if (ssoLogin == null || ssoLogin.length() == 0) {
                    new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false)
                            .setMessage(R.string.theme_tip_login_for_favorite)
                            .setPositiveButton(R.string.usercenter_login_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    userCenterService.login(ThemeDetailPageActivity.this, 7);
                                }
                            }).setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    if (favorite) {
                        if (apiClient != null) {
                            apiClient.getApi().removeFavorite(ssoLogin, theme.getThemeId(), getLineTask());
                        }
                    } else {
                        if (apiClient != null) {
                            apiClient.getApi().addFavorite(ssoLogin, theme.getThemeId(), getLineTask());
                        }
                    }
                }
            }
        } else if (item.getItemId() == R.id.menu_comment) {
            // When no local file is available this item acts as a VIP entry, matching the VIP
            // titles set in updateMenuItem. A null user state or a VIP user opens VIP through the
            // service, a logged-in non-VIP user opens the VIP page, and otherwise checkLogin is
            // tried, with the menu refreshed if it returns true.
            if (!isLocalAvailable()) {
                if (userCenterState == null || userCenterState.isVip()) {
                    if (userCenterService != null) {
                        Statistics.getInstance().onEvent("themes_detail_vip");
                        userCenterService.openVip(hostActivity);
                    }
                    StatsTracker.getInstance().trackVipClick("theme");
                } else if (userCenterState.isLoggedIn()) {
                    VipHelper.openVipPage(this, "theme");
                } else if (VipHelper.checkLogin(this, "theme")) {
                    refreshMenu();
                }
                return true;
            }
            // With a local file, rating needs the network and canComment; the rating page opens
            // with request code 170, and otherwise a tip dialog is shown.
            if (!showNetworkErrorDialog(getString(R.string.global_net_error)))
                return true;
            StatsTracker.getInstance().trackRatingClick(String.valueOf(theme.getThemeId()));
            if (canComment()) {
                Bundle args = new Bundle();
                args.putLong("theme_id", theme.getThemeId());
                PageInfo page = new PageInfo(
                    getString(R.string.theme_rating),
                    CommentThemeFragment.class.getName(), args);

                startActivityForResult(CommonPagerActivity.createIntent(this, theme.getName(), page), 170);
            } else {
                new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false)
                        .setMessage(R.string.theme_tip_rating)
                        .setNegativeButton(R.string.global_get_it, null).show();
            }
        } else if (item.getItemId() == R.id.menu_delete) {
            new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false)
                    .setMessage(R.string.theme_delete_message)
                    .setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getSavePath prefers the path stored on the download task; if the delete
                    // fails, nothing is shown and the screen stays open.
                    String path = getSavePath();
                    if (path != null) {
                        if (new File(path).delete()) {
                            showToastRes(R.string.wallpaper_delete_success);
                            // Broadcasting before finishing lets the local theme list drop the
                            // deleted file.
                            LocalThemeFragment.sendUpdateBroadcast(hostActivity);
                            finish();
                        }
                    }
                }
            }).show();
        } else if (item.getItemId() == R.id.menu_setting) {
            configService.openSettings(hostActivity, 0);
        }
        return super.onWpItemSelected(item);
    }

    private void performDownloadAction() {
        // Switches on actionState as last derived in updateMenuItem; for example, after a paid
        // theme's bought query starts, actionState is purchasing and selection only shows the busy
        // toast until the reply arrives.
        switch (actionState) {
            case THEME_APPLY:
                // Applies the file at the helper-derived save path, not the task's recorded path.
                applyTheme(DownloadHelper.getSavePath(theme));
                break;
            case THEME_DOWNLOADING:
                if (downloadService != null) {
                    downloadService.showDownloadManager(this);
                }
                break;
            case THEME_GET_URL:
            case THEME_PARCHASING:
            case 5:
                showToastRes(R.string.global_tip_processing);
                break;
            case THEME_INDICATOR:
                if (theme != null) {
                    // In the indicator state the order is: network check, click tracking, storage
                    // check, then either a mobile-data confirmation or an immediate start.
                    if (!showNetworkErrorDialog(getString(R.string.global_net_error)))
                        return;
                    StatsTracker.getInstance().trackDownloadClick(ThemeEntry.statKey(theme));
                    // A failed storage check is tracked as the "unmount" download failure and
                    // nothing starts.
                    if (!checkStorage(51200L)) {
                        StatsTracker.getInstance().trackDownloadFail(ThemeEntry.statKey(theme), "unmount", "");
                        return;
                    }
                    ConnectivityManager netManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    boolean mobileNetwork = netManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
                    boolean mobileConfig = config.getBoolean("download.mobile_enable");
                    // Captured as final so the dialog listener below can pass it to startDownload
                    // after the user confirms.
                    final boolean directDownload = theme.isFree();

                    // The warning appears only when the config flag is on and the active network
                    // reports TYPE_MOBILE; otherwise the download starts at once and the network
                    // type is tracked as "wifi".
                    if (mobileConfig && mobileNetwork) {
                        new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title)
                                .setCancelable(false)
                                .setMessage(R.string.global_mobile_warning)
                                .setPositiveButton(R.string.download_action_continue,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StatsTracker.getInstance().trackNetworkType(ThemeEntry.statKey(theme), "mobiledata");
                                            StatsTracker.getInstance().trackMobileWarning(ThemeEntry.statKey(theme), "deny");
                                            startDownload(directDownload);
                                        }
                                    })
                                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StatsTracker.getInstance().trackMobileWarning(ThemeEntry.statKey(theme), "allow");
                                        }
                                    })
                                    .show();
                    } else {
                        StatsTracker.getInstance().trackNetworkType(ThemeEntry.statKey(theme), "wifi");
                        startDownload(directDownload);
                    }
                }
                break;
        }
    }

    private void startDownload(boolean directDownload) {
        // Free themes, and any theme whose task already exists (downloadState not -1), go straight
        // to handleDownloadState. A paid theme with no task first needs a login token, then waits
        // for the bought query if one is pending, or offers the buy dialog.
        if (directDownload || downloadState != -1) {
            handleDownloadState();
            StatsTracker.getInstance().trackEvent("free_themes");
        } else {
            if (checkLoginBeforePurchase()) {
                if (buying) {
                    showProgress(getString(R.string.wallpaper_buying));
                } else {
                    showBuyDialog();
                }
            }
        }
    }

    private void applyTheme(String path) {
        String key = ThemeEntry.statKey(theme);
        StatsTracker.getInstance().trackApply(key);
        // The stats key is computed once so the apply tracking and the ThemeApplier call use the
        // same value.
        new ThemeApplier().apply(this, path, key);
    }

    @Override
    public void onLineStart(int tag) {
        // Tag 8 is the download-URL request; the preparing dialog it opens is closed in
        // onLineError for id 8 or in downloadFromUrl.
        if (tag == 8) {
            showPreparingDialog();
        }
    }

    private void showProgress(String text) {
        // The dialog is built once with the first text; later calls reuse it and ignore the text
        // passed in.
        if (progressDialog == null) {
            progressDialog = new WpProgressDialog(this).setMessage(text);
        }
        progressDialog.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes when VIP status has never been cached or has changed. For example, on first
        // resume cachedVip is null and a refresh runs; if the user then becomes VIP elsewhere,
        // true differs from the cached false and it runs again.
        boolean isVip = userCenterState != null && userCenterState.isVip();
        if (cachedVip == null || cachedVip.booleanValue() != isVip) {
            refreshUserState();
        }
    }

    private void refreshUserState() {
        // Without an api client, user service or login info, it returns before caching the VIP
        // flag, so each later onResume tries again.
        if (apiClient == null || userCenterService == null || userCenterService.getLoginInfo(this) == null)
            return;
        boolean isVip = userCenterState != null && userCenterState.isVip();
        cachedVip = isVip;
        isFree = theme.isFree();
        // A paid theme for a non-VIP user enters the purchasing state until the bought reply (id
        // 6) returns it to indicator. For a VIP user the price is set to 0 locally and the menu
        // refreshed, so the item no longer shows a price.
        if (!theme.isFree()) {
            if (!isVip) {
                buying = true;
                actionState = THEME_PARCHASING;
                // user is not a vip
                apiClient.getApi().queryBought(userCenterService.getLoginInfo(this).ssoToken, theme.getThemeId(), null,
                        getLineTask());
            } else {
                // user is a vip
                actionState = THEME_INDICATOR;
                theme.setPrice(0);
                refreshMenu();
            }
        }
        // The favourite flag is queried for free and paid themes alike.
        apiClient.getApi().queryFavorite(userCenterService.getLoginInfo(this).ssoToken, theme.getThemeId(),
                getLineTask());
    }

    @Override
    public void onLineError(int id, int tag, HttpResponse2 response, Throwable exception) {
        // Id 8 closes the preparing dialog and records a URL failure joined with the tag; id 7
        // records a buy failure from the tag before auth handling, and ids 22 and 23 go only to
        // auth handling.
        switch (id) {
            case 8:
                dismissPreparingDialog();
                StatsTracker.getInstance().trackDownloadFail(ThemeEntry.statKey(theme),
                        StatsUtils.join("url", String.valueOf(tag)), "");
                break;
            case 7:
                StatsTracker.getInstance().trackBuyFail(ThemeEntry.statKey(theme),
                        StatsUtils.fromCode(tag));
                handleAuthError(tag, true);
                break;
            case 22:
            case 23:
                handleAuthError(tag, true);
                break;
        }
        // Runs for every failed id, so a progress dialog shown while waiting for a purchase is
        // always closed on error.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void onLineResult(int id, int tag, HttpResponse2 response) {
        String statsKey = null;
        switch (id) {
            case 22:
                // A transport success is not enough: the ApiResult code must be 1 to count as
                // added; only then is a bus event posted and the "settings" receiver sent event 5.
                if (ApiResponseUtils.isSuccess(response)) {
                    ApiResult bean = (ApiResult) response.getData();
                    if (bean.getCode() == 1) {
                        showToastRes(R.string.theme_add_favorite_success);
                        BusProvider.getInstance().post(BusProvider.getBaseEvent(id));
                        favorite = true;
                        if (eventNotifier != null) {
                            EventReceiver core = (EventReceiver) eventNotifier
                                    .getReceiver("settings");
                            if (core != null) {
                                core.onEvent(5, 0, null);
                            }
                        }
                        invalidateMenu();
                    } else {
                        showToastRes(R.string.theme_add_favorite_fail);
                        favorite = false;
                        invalidateMenu();
                    }
                }
                break;
            case 23:
                if (ApiResponseUtils.isSuccess(response)) {
                    // Here the payload is an Integer, and only 1 counts as removed; on failure
                    // favorite is left unchanged.
                    int result = (Integer) response.getData();
                    if (result == 1) {
                        showToastRes(R.string.theme_remove_favorite_success);
                        BusProvider.getInstance().post(BusProvider.getBaseEvent(id));
                        favorite = false;
                        if (eventNotifier != null) {
                            EventReceiver core = (EventReceiver) eventNotifier
                                    .getReceiver("settings");
                            if (core != null) {
                                core.onEvent(5, 0, null);
                            }
                        }
                        invalidateMenu();
                    } else {
                        showToastRes(R.string.theme_remove_favorite_fail);
                    }
                }
                break;
            case 24:
                // A null payload leaves the favorite flag as it was.
                if (ApiResponseUtils.isSuccess(response) && response.getData() != null) {
                    boolean res = (Boolean) response.getData();
                    favorite = res;
                    invalidateMenu();
                }
                break;
            case 67:
                if (ApiResponseUtils.isSuccess(response) && response.getData() != null) {
                    // The payload is split at its first "+", so "20+5" shows "20" and "+5" in the
                    // coin toast; a string without "+" shows nothing.
                    String gold = response.getData().toString();
                    if (!TextUtils.isEmpty(gold) && gold.indexOf("+") >= 0)
                        CoinToast.show(this, gold.substring(0, gold.indexOf("+")),
                            gold.substring(gold.indexOf("+")));
                }
                break;
            case 7:
                // The state returns to indicator whatever the reply says, so a finished buy
                // request never leaves the download action stuck on the busy toast.
                actionState = THEME_INDICATOR;
                if (ApiResponseUtils.isSuccess(response)) {
                    BuyResult res = (BuyResult) response.getData();
                    String key = ThemeEntry.statKey(theme);
                    // The purchase counts as successful when status is 1 or code is 103. Otherwise
                    // the stats key is "api", or for a result with status 0 and code 100 it
                    // becomes "api" joined with "0" and "100", and code 100 also switches the
                    // dialog title to not-enough-coins.
                    if (res == null
                            || (res.getStatus() != 1 && res.getCode() != 103)) {
                        statsKey = "api";
                        int code = 0;
                        if (res != null) {
                            code = res.getCode();
                            statsKey = StatsUtils.join(
                                    "api",
                                    String.valueOf(res.getStatus()),
                                    String.valueOf(code));
                        }
                        StatsTracker.getInstance().trackBuyFail(key, statsKey);
                        StatsTracker.getInstance().trackBuyFailDialog(key);
                        String title = getString(R.string.global_buy_failure);
                        if (res != null) {
                            if (res.getCode() == 100) {
                                title = getString(R.string.global_coins_not_enough);
                            }
                        }
                        String message = getString(R.string.theme_order_full, theme.getName(),
                            theme.getPrice(), res.getCoins());
                        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        // Both buttons add the theme to favourites when the user has a token and
                        // it is not yet a favourite; the positive button then starts login with
                        // request code 4.
                        builder.setPositiveButton(R.string.global_get_coins, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (userCenterService != null) {
                                    UserInfo2 loginInfo = userCenterService.getLoginInfo(ThemeDetailPageActivity.this);
                                    String ssoLogin = loginInfo == null ? null : loginInfo.ssoToken;
                                    if (TextUtils.isEmpty(ssoLogin)) {
                                        Statistics.getInstance().onEvent("goldbuy_skip");
                                    } else {
                                        if (!favorite && apiClient != null) {
                                            apiClient.getApi().addFavorite(ssoLogin, theme.getThemeId(),
                                                    getLineTask());
                                        }
                                    }
                                    userCenterService.login(ThemeDetailPageActivity.this, 4);
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserInfo2 loginInfo = userCenterService.getLoginInfo(ThemeDetailPageActivity.this);
                                String ssoLogin = loginInfo == null ? null : loginInfo.ssoToken;
                                if (!TextUtils.isEmpty(ssoLogin)) {
                                    if (!favorite && apiClient != null) {
                                        apiClient.getApi().addFavorite(ssoLogin, theme.getThemeId(), getLineTask());
                                    }
                                }
                            }
                        });
                        builder.create().show();
                    } else {
                        StatsTracker.getInstance().trackBuySuccess(key);
                        showToastRes(R.string.global_buy_success_start_download);
                        // Continues with the cached downloadState, which for a theme with no task
                        // is -1, so the next step is a download-URL request.
                        handleDownloadState();
                    }
                }
                break;
            case 6:
                actionState = THEME_INDICATOR;
                if (ApiResponseUtils.isSuccess(response)) {
                    Boolean bought = (Boolean) response.getData();
                    // A confirmed earlier purchase sets the price to 0 locally; either way buying
                    // is cleared and the progress dialog closed.
                    if (bought != null && bought) {
                        theme.setPrice(0);
                    }
                    buying = false;
                    if (progressDialog != null) {
                        progressDialog.dismissDialog();
                    }
                }
                break;
            case 8:
                actionState = THEME_INDICATOR;
                if (ApiResponseUtils.isSuccess(response)) {
                    // An unsuccessful URL reply is passed to onLineError with tag 0, so it gets
                    // the same dialog cleanup and failure tracking.
                    downloadFromUrl((String) response.getData());
                } else {
                    onLineError(id, 0, response, null);
                }
                break;
        }
    }

    private boolean canComment() {
        // A finished task (state 3) allows rating. When storage is reported available and the
        // theme is known, an existing file also allows it, but the result is then ANDed with
        // isValidTheme. For example, state 3 with a missing or invalid file gives true | false,
        // then & false = false. With storage status 0 that block is skipped and only the task
        // state counts.
        boolean canComment = false;
        if (downloadState == 3) {
            canComment |= true;
        }
        if (theme != null && getStorageStatus(0L) != 0) {
            String path = DownloadHelper.getSavePath(theme);
            File file = new File(path);
            canComment |= file.exists();
            canComment &= ThemeManager.getInstance().isValidTheme(path);
        }
        return canComment;
    }

    public void showPreparingDialog() {
        // Built once and non-cancelable; it is shown only if not already showing, so repeated
        // starts do not stack dialogs.
        if (preparingDialog == null) {
            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.global_dialog_title);
            builder.setMessage(getString(R.string.theme_prepare_downloading));
            preparingDialog = builder.create();
        }
        if (!preparingDialog.isShowing()) {
            preparingDialog.show();
        }
    }

    public void dismissPreparingDialog() {
        if (preparingDialog != null && preparingDialog.isShowing()) {
            preparingDialog.dismiss();
        }
    }

    private String getSavePath() {
        // Uses the save path recorded on this theme's download task, looked up by sub id and type,
        // and falls back to the helper's path when no task exists.
        long taskId = downloadManager.getTaskIdWithSubId(theme.getSubId(),
            theme.getType());
        AbsDownloadManager.Task task = downloadManager.getTask(taskId);
        String path = null;
        if (task != null) {
            FileDownloadTask fileTask = (FileDownloadTask) task;
            path = fileTask.getFileSavePath();
        } else {
            path = DownloadHelper.getSavePath(theme);
        }
        return path;
    }

    private AbsDownloadManager.DownloadUIHandler downloadUiHandler = new AbsDownloadManager.DownloadUIHandler() {

        // Only events for which this returns true reach the callbacks below. If the manager no
        // longer knows the task, the id is compared with the cached downloadTaskId so this theme's
        // removed or cancelled task still matches. Otherwise the task's file must have type 121
        // and this theme's sub id.
        @Override
        protected boolean filterId(long taskId) {
            if (downloadManager == null || theme == null)
                return false;
            AbsDownloadManager.Task task = downloadManager.getTask(taskId);
            if (task == null) {
                return taskId == downloadTaskId;
            }
            FileDownloadTask fileTask = (FileDownloadTask) task;
            SimpleFile file = fileTask.getSimpleFile();

            if (file.getType() == 121
                    && file.getSubId() == theme.getSubId())
                return true;
            return false;
        }

        @Override
        public void onAdd(long taskId) {
            invalidateMenu();
        }

        @Override
        public void onRemove(long taskId) {
            invalidateMenu();
        }

        @Override
        public void onPrepare(long taskId) {
            invalidateMenu();
        }

        // Left empty, so progress ticks do not rebuild the menu.
        @Override
        public void onProgress(long taskId, long total, long current) {
        }

        @Override
        public void onStart(long taskId, long total, long current) {
            invalidateMenu();
        }

        @Override
        public void onWait(long taskId) {
            invalidateMenu();
        }

        @Override
        public void onError(long taskId, int errorCode) {
            invalidateMenu();
        }

        @Override
        public void onComplete(long taskId) {
            // After the menu refresh, the broadcast lets the local theme list pick up the new file
            // before the finish toast.
            invalidateMenu();
            LocalThemeFragment.sendUpdateBroadcast(hostActivity);
            showToastRes(R.string.download_tip_finish_download);
        }

        @Override
        public void onCancel(long taskId) {
            invalidateMenu();
        }
    };

    /**
     * Besides setting titles, preparing the download item caches the task id and state and derives
     * actionState and canDelete; the other two items only read state.
     */
    public void updateMenuItem(WpMenuItem item) {
        if (item == null)
            return;
        if (item.getItemId() == R.id.menu_add_favourite) {
            String title = getString(R.string.theme_add_favorite);
            if (favorite) {
                title = getString(R.string.theme_remove_favorite);
            }
            item.setTitle(title);
        } else if (item.getItemId() == R.id.menu_down) {
            if (downloadManager == null || theme == null)
                return;
            // Looks up this theme's task by sub id and type and caches its id and state for
            // startDownload, handleDownloadState, canComment and filterId.
            long taskId = downloadManager.getTaskIdWithSubId(theme.getSubId(),
                theme.getType());
            int taskState = downloadManager.getTaskState(taskId);
            downloadState = taskState;
            downloadTaskId = taskId;
            String title = null;
            switch (downloadState) {
                case -1: // 未开始下载
                    // 查看下载目录中是否存在文件
                    if (!theme.isFree()) { // 付费
                        // For example, a paid theme priced 3 is titled with the formatted price 3,
                        // unless a saved file exists, in which case the title becomes apply.
                        title = getString(R.string.theme_price, theme.getPrice());
                    } else { // 免费
                        title = getString(R.string.download_action_download);
                    }
                    String path = DownloadHelper.getSavePath(theme);
                    if (!TextUtils.isEmpty(path)) {
                        if (new File(path).exists()) {
                            canDelete = true;
                            // 检查下载目录存在文件,设置为应用主题
                            // 应用主题状态
                            actionState = THEME_APPLY;
                            title = getString(R.string.global_apply);
                        } else {
                            // 指示器状态
                            actionState = THEME_INDICATOR;
                        }
                    } else {
                        // 指示器状态
                        actionState = THEME_INDICATOR;
                    }
                    break;
                case 3: // 下载完成
                    // A finished task whose file has been removed is cancelled so the next
                    // selection starts from the no-task state rather than applying a missing file.
                    String savePath = getSavePath();
                    File file = new File(savePath);
                    boolean exists = file.exists();
                    if (exists) {
                        canDelete = true;
                        // 应用主题状态
                        actionState = THEME_APPLY;
                        title = getString(R.string.global_apply);
                        break;
                    }
                    // 指示器状态
                    actionState = THEME_INDICATOR;
                    // reset task
                    downloadManager.cancelTask(taskId);
                    title = getString(R.string.download_action_download);
                    break;
                case 2: // 停止
                    // 下载状态
                    actionState = THEME_INDICATOR;
                    title = getString(R.string.download_action_continue);
                    break;
                case 0:
                case 1:
                case 4:
                    // 下载状态
                    actionState = THEME_DOWNLOADING;
                    title = getString(R.string.download_action_downloading);
                    break;
                // Any other task state is treated as downloading, so selection opens the download
                // manager.
                default:
                    actionState = THEME_DOWNLOADING;
                    title = getString(R.string.download_action_download);
                    break;
            }
            item.setTitle(title);
        } else if (item.getItemId() == R.id.menu_comment) {
            String title = null;
            if (isLocalAvailable()) {
                title = getString(R.string.global_rating);
                item.setTitle(title);
            } else {
                // With a null theme the comment item keeps its previous title.
                if (theme != null) {
                    title = theme.isFree() ? getString(R.string.menu_vip)
                            : getString(R.string.menu_vip_download);
                    item.setTitle(title);
                }
            }
        }
    }

    /**
     * Returns the id cached during the last menu preparation, or -1 before the first one.
     */
    public long getDownloadTaskId() {
        return downloadTaskId;
    }

    public void handleDownloadState() {
        switch (downloadState) {
            // Checks the save path recorded on the theme, set in onCreate or downloadFromUrl; if
            // it is empty or its file is gone, the task is downloaded again, otherwise the
            // helper-derived path is applied.
            case 3:
                // apply
                String path = theme.getFileSavePath();
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    long taskId = downloadManager.getTaskIdWithSubId(
                        theme.getSubId(), theme.getType());
                    downloadManager.redownload(taskId);
                } else {
                    applyTheme(DownloadHelper.getSavePath(theme));
                }
                break;
            case 4:
            case 1:
            case 0:
                // Queued or running tasks only open the download manager.
                Logger.getDefault().error("wait");
                if (downloadService != null) {
                    downloadService.showDownloadManager(this);
                }
                break;
            case 2:
                Logger.getDefault().error("pause");
                // A stopped task is resumed with the existing theme data.
                DownloadHelper.startDownload(theme, downloadManager);
                break;
            case -1:
                // With no task yet, the state becomes get-url so further selections show the busy
                // toast until the URL reply (id 8) resets it and calls downloadFromUrl. Any state
                // not listed here does nothing.
                if (apiClient != null) {
                    actionState = THEME_GET_URL;
                    apiClient.getApi().requestDownloadUrl(theme.getThemeId(), getLineTask());
                }
                break;
        }
    }

    private void downloadFromUrl(String url) {
        // The preparing dialog closes even when the url is empty, in which case no download
        // starts.
        dismissPreparingDialog();
        if (!TextUtils.isEmpty(url)) {
            String path = DownloadHelper.getSavePath(theme);
            // The save path and url are stored on the theme before DownloadHelper.startDownload,
            // which receives the theme; storage is checked again since it may have changed since
            // the click.
            theme.setFileSavePath(path);
            theme.setUrl(url);
            if (checkStorage(51200L)) {
                DownloadHelper.startDownload(theme, downloadManager);
            }
        }
    }

    public void showBuyDialog() {
        // Without a theme or a download manager no dialog appears at all.
        if (theme == null || downloadManager == null)
            return;
        assert (userCenterService != null);
        // The price is formatted as a string into the order message together with the theme name.
        String msg = getString(R.string.theme_order, theme.getName(),
            Integer.toString(theme.getPrice()));
        new WpDialog.WpDialogBuilder(this)
                .setTitle(R.string.theme_confirm_buy)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatsTracker.getInstance().trackBuyConfirm(ThemeEntry.statKey(theme), "allow");
                    }
                })
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The buy request is sent only with login info and a token; its reply is
                        // handled as id 7 in onLineResult, while the two stats calls below run
                        // either way.
                        if (userCenterService.getLoginInfo(ThemeDetailPageActivity.this) != null) {
                            String sso = userCenterService.getLoginInfo(ThemeDetailPageActivity.this).ssoToken;
                            if (apiClient != null && sso != null) {
                                StatsTracker.getInstance().trackBuyRequest(ThemeEntry.statKey(theme));
                                apiClient.getApi().buy(sso, theme.getThemeId(),
                                    null, getLineTask());
                            }
                        }

                        StatsTracker.getInstance().trackBuyConfirm(ThemeEntry.statKey(theme), "deny");
                        StatsTracker.getInstance().trackEvent("themes_download");
                    }
                }).show();
        // Tracked right after the dialog is shown, not when a button is chosen.
        StatsTracker.getInstance().trackBuyDialog(ThemeEntry.statKey(theme));
    }

    private boolean checkLoginBeforePurchase() {
        // Returns true when there is no user service or a token exists. Otherwise it shows a login
        // prompt and returns false, so startDownload stops there; choosing login sets loginPending
        // so onRestart refreshes user state afterwards.
        if (userCenterService != null) {
            UserInfo2 loginInfo = userCenterService.getLoginInfo(this);
            String ssoLogin = loginInfo == null ? null : loginInfo.ssoToken;
            if (TextUtils.isEmpty(ssoLogin)) {
                WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
                builder.setTitle(R.string.global_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.global_tip_login_for_shopping);
                builder.setPositiveButton(R.string.usercenter_login_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatsTracker.getInstance().trackLoginChoice(ThemeEntry.statKey(theme), "deny");
                                userCenterService.login(ThemeDetailPageActivity.this, 7);
                                loginPending = true;
                            }
                        });
                builder.setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatsTracker.getInstance().trackLoginChoice(ThemeEntry.statKey(theme), "allow");
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        }
        return true;
    }
}
