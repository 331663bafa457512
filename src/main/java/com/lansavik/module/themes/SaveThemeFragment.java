/*
 * Saves a theme under a name the user types, and can also upload it as a share. The menu handler
 * checks the name and builds themeFilePath. SaveTask then parses the theme in the background
 * behind a progress dialog and, for a share, uploads the ".anall" file at that path through the
 * line task; the outcome arrives in onLineResult or onLineError. The state field links these steps
 * to the error dialog, and onClick reads it to decide what OK retries. Sharing needs a user token,
 * and without one a login prompt appears.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog.WpDialogBuilder;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.theme.event.ThemeSavedEvent;
import com.lansavik.modules.theme.bean.ThemeShareResult;
import com.lansavik.modules.themeparser.ParseProgressListener;
import com.lansavik.modules.themeparser.ThemeParseException;
import com.lansavik.modules.themeparser.ThemeParser;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo2;

import java.io.File;
import java.io.IOException;

import z.hol.utils.ThreadUtils;

/**
 * 保存主题
 *
 */
public class SaveThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    /**
     * Bound by ServiceLocator.inject and used for the user info, the login prompt and the
     * shared-theme report; each of these uses checks it for null first.
     */
    @Bind(name = "usercenter")
    private UserCenterService userCenter;
    /**
     * When this is null, SaveTask skips parsing and still returns true, so a share is then
     * uploaded with an empty id.
     */
    @Bind(name = "themeParsers")
    private ThemeParser themeParser;
    @Bind(name = "api")
    private ApiClient apiService;

    /**
     * Passed back unchanged in ThemeSavedEvent so the receiver can match the save to its request;
     * it stays -1 when no arguments set it.
     */
    private int requestCode = -1;
    /**
     * When false, prepareMenu removes the save-and-share item so that only a plain save is
     * offered.
     */
    private boolean hasShare = true;

    /**
     * Trimmed text of nameEdit, set on each menu action and again in SaveTask.onPreExecute.
     */
    private String themeName;
    /**
     * Built as ThemeStorage.themeDir plus a separator plus themeName, with no extension; ".anall"
     * is appended wherever the file itself is checked or uploaded.
     */
    private String themeFilePath; // 主题文件路径
    private EditText nameEdit;
    /**
     * Set to 1 by SaveTask.onPreExecute and to 2 in doInBackground just before a share upload. It
     * returns to 0 in onPostExecute (except after a failed share) and in onLineFinish.
     */
    private int state;
    /**
     * Read by shareTheme and reused by onClick when it sends the upload again.
     */
    private String shareToken;
    /**
     * Id of the parsed theme, sent with the upload and used as the key for the share stats and the
     * user-center report.
     */
    private String shareRequestId;

    @Override
    protected int getLayoutId() {
        ServiceLocator.inject(this);
        return R.layout.layout_theme_save;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this);
        // Starts idle, so OK on a leftover dialog retries nothing until a SaveTask has run.
        state = 0;
        setMenuEnabled(true);

        nameEdit = (EditText) findView(R.id.edit_theme_name);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Arguments are optional; a missing bundle keeps the defaults -1 and true.
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt("requestCode", -1);
            hasShare = args.getBoolean("hasShare", true);
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_save, menu);
        if (!hasShare) {
            // The item is looked up first, so removal only runs when the inflated menu contains
            // it.
            if (menu.findItem(R.id.menu_save_share) != null) {
                menu.removeItem(R.id.menu_save_share);
            }
        }
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        // The name and path are rebuilt from the current text on every menu action, so the checks
        // below use what is typed now.
        themeName = nameEdit.getText().toString().trim();
        themeFilePath = ThemeStorage.themeDir + File.separator + themeName;

        if (TextUtils.isEmpty(themeName)) {
            showToastRes(R.string.theme_name_message);
        } else if (new File(themeFilePath + ".anall").exists()) {
            checkNetwork(getString(R.string.theme_file_exist, themeName));
        } else {
            if (item.getItemId() == R.id.menu_save) {
                saveTheme();
            } else if (item.getItemId() == R.id.menu_save_share) {
                shareTheme();
            }

            // Only this branch hands the item to the base class; the rejected cases above return
            // true to consume it.
            return super.onWpMenuActionSelected(item);
        }

        return true;
    }

    @Override
    public void onLineFinish(int requestCode) {
        super.onLineFinish(requestCode);
        // Any finished request returns the fragment to idle, so a later OK on the error dialog no
        // longer sends the upload again.
        state = 0;
    }

    @Override
    public void onLineResult(int requestCode, int state, HttpResponse2 resp) {
        super.onLineResult(requestCode, state, resp);
        // Only successful responses are handled here. Each branch below reports to StatsTracker
        // under shareRequestId, and failure reasons come from the state argument, not the field.
        if (ApiResponseUtils.isSuccess(resp)) {
            ThemeShareResult shareResult = (ThemeShareResult) resp.getData();
            if (shareResult != null) {
                // status 1 means shared. Failure code 50 shows a warning, any other failure the
                // share error.
                if (shareResult.status == 1) {
                    showToastRes(R.string.theme_share_message);

                    if (userCenter != null) {
                        userCenter.reportThemeShared(getActivity(), shareRequestId);
                    }

                    StatsTracker.getInstance().onShareSuccess(shareRequestId);
                } else {
                    if (shareResult.code == 50) {
                        showToastRes(R.string.theme_share_warning);
                        StatsTracker.getInstance().onShareFailed(shareRequestId, StatsUtils.fromCode(state));
                    } else {
                        showToastRes(R.string.theme_share_error_message);
                        StatsTracker.getInstance().onShareFailed(shareRequestId, StatsUtils.fromCode(state));
                    }
                }
            } else {
                // A success without a result body counts as a failed share.
                showToastRes(R.string.theme_share_error_message);
                StatsTracker.getInstance().onShareFailed(shareRequestId, StatsUtils.fromCode(state));
            }
        }
    }

    @Override
    public void onLineError(int requestCode, int action, HttpResponse2 resp, Throwable e) {
        // Every request error is counted as a failed share, with the reason derived from the
        // action code.
        StatsTracker.getInstance().onShareFailed(shareRequestId, StatsUtils.fromCode(action));
        // For 401, a message asking the user to log in again is passed to checkNetwork; any other
        // code gets the generic share error toast.
        if (action == 401) {
            checkNetwork("用户验证失败，请重新登录");
        } else {
            showToastRes(R.string.theme_share_error_message);
        }
    }

    private void saveTheme() {
        // A plain save only parses; no token or upload is involved.
        ThreadUtils.compatAsyncTaskExecute(new SaveTask(false));
    }

    private void shareTheme() {
        // fetchShareToken shows its own login prompt when there is no token, so an empty result
        // simply ends the share here.
        shareToken = fetchShareToken();
        if (!TextUtils.isEmpty(shareToken)) {
            StatsTracker.getInstance().onSaveShareStart();
            ThreadUtils.compatAsyncTaskExecute(new SaveTask(true));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK acts. With state 2, the upload is sent again with the stored token and id. With
        // state 1, left over from a failed share, the whole save-and-share restarts and fetches
        // the token anew. Cancel and state 0 do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (state == 2) {
                apiService.themeApi().uploadTheme(shareToken, themeName, shareRequestId,
                        new File(themeFilePath + ".anall"), null, getLineTask());
            } else if (state == 1) {
                shareTheme();
            }
        }
    }

    /**
     * 保存主题任务
     *
     */
    private class SaveTask extends AsyncTask<Void, Integer, Boolean> implements ParseProgressListener {

        /**
         * Created in onPreExecute only for a valid name. A task cancelled there never reaches
         * onPostExecute, which is the only place the dialog is dismissed.
         */
        private WpProgressDialog progressDialog;
        /**
         * True for save-and-share; it decides whether doInBackground uploads and how progress is
         * shown.
         */
        private boolean isShare;

        private SaveTask(boolean share) {
            this.isShare = share;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Marks a save in progress before any failure can raise the error dialog.
            state = 1;
            // Re-reads and trims the name, so it matches the trimmed name that themeFilePath was
            // built from.
            themeName = nameEdit.getText().toString().trim();

            // After cancel(true) here, neither the background work nor onPostExecute runs, so no
            // dialog is created and state stays 1.
            if (TextUtils.isEmpty(themeName)) {
                showToastRes(R.string.theme_name_message);
                cancel(true);
            } else {
                progressDialog = new WpProgressDialog(SaveThemeFragment.this.getActivity());
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog.setMessage(R.string.theme_saving).showProgressBar().setCancelable(false).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays empty when there is no parser, and is then sent as the share id.
            String id = "";
            try {
                if (themeParser != null) {
                    StatsTracker.getInstance().onSaveStart();
                    // The task itself is the progress listener, so parse progress goes through
                    // onProgress to the dialog.
                    themeParser.parse(themeFilePath, this);
                    id = themeParser.getCurrentTheme().getId();
                }
            } catch (IOException | ThemeParseException | OutOfMemoryError e) {
                // Parse errors, I/O errors and running out of memory all end as a failed save,
                // which shows the retry dialog.
                return false;
            }

            if (isShare) {
                // Marks that the upload stage has been reached; onClick sends the upload again
                // while state is 2.
                state = 2;
                shareRequestId = id;

                File attachFile = new File(themeFilePath + ".anall");
                // Returning true below does not wait for this upload; its outcome is reported
                // through onLineResult or onLineError.
                apiService.themeApi().uploadTheme(shareToken, themeName, shareRequestId, attachFile, null, getLineTask());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            super.onPostExecute(successful);
            progressDialog.dismiss();

            // After a failed share, state stays 1 so that OK on the error dialog retries the share.
            if (successful || !isShare) {
                state = 0;
            }

            FragmentActivity activity = SaveThemeFragment.this.getActivity();
            if (successful) {
                // Posted for both modes, carrying requestCode so the listener can match it.
                BusProvider.getInstance().post(new ThemeSavedEvent(requestCode, themeName));

                // A share keeps the host open while the upload is pending; only a plain save
                // closes it and shows the saved toast.
                if (!isShare) {
                    finishHost();
                    showToastRes(R.string.theme_save_message);
                }

                StatsTracker.getInstance().onSaveSuccess();

                if (activity != null) {
                    // Tells the local theme list to refresh; skipped when the fragment has no
                    // activity anymore.
                    LocalThemeFragment.sendUpdateBroadcast(activity);
                }
            } else {
                StatsTracker.getInstance().onSaveFailed("unkown");
                if (activity != null) {
                    // Both buttons call this fragment's onClick, where OK retries according to
                    // state.
                    new WpDialogBuilder(activity).setTitle(R.string.global_dialog_title)
                            .setCancelable(false).setMessage(R.string.theme_save_error_message)
                            .setNegativeButton(R.string.global_cancel, SaveThemeFragment.this)
                            .setPositiveButton(R.string.global_ok, SaveThemeFragment.this).show();
                }
            }
        }

        @Override
        public void onProgress(int progress) {
            // Called from the parsing work; publishProgress hands the value to onProgressUpdate on
            // the UI thread.
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            int progress = values[0];

            // 分享时保存进度按比例缩放，接近完成时切换为分享提示
            if (isShare) {
                // Example: raw 50 shows 45, and raw 98 gives 89, which is still shown. Raw 99
                // gives 90, so from there on the bar is hidden and the sharing message replaces
                // it.
                progress = (int) (progress * 0.91f);
                if (progress >= 90) {
                    progressDialog.setMessage(R.string.theme_sharing);
                    progressDialog.hideProgressBar();
                    return;
                }
            }

            progressDialog.setProgress(progress);
        }
    }

    /**
     * 获取用户Token
     *
     */
    private String fetchShareToken() {
        // Returns null without any prompt when userCenter is missing. With no user info or an
        // empty token, it shows a login dialog and returns that empty value.
        String token = null;
        if (userCenter != null) {
            UserInfo2 info = userCenter.getUserInfo(getWpActivity());
            if (info != null) {
                token = info.token;
            }

            if (TextUtils.isEmpty(token)) {
                WpDialogBuilder db = new WpDialogBuilder(SaveThemeFragment.this.getWpActivity());
                db.setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(R.string.theme_tip_login_for_share);
                db.setPositiveButton(R.string.usercenter_login_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userCenter.startLogin(getActivity(), 7);
                    }
                });

                db.setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The dialog does not block: the empty token is returned at once, so shareTheme
                // starts nothing whichever button is pressed.
                db.create().show();
            }
        }

        return token;
    }
}
