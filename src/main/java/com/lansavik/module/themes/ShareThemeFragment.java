/*
 * Shares a theme file that already exists on the device. The arguments give the file path and
 * theme UUID, and initData fills the name field from the file name. The share menu item starts a
 * ShareTask, which gets the user's token, parses the file for its id and uploads it through the
 * line task. The server's reply arrives in onLineResult under request code 14, while code 67
 * carries text shown as a dialog. Failures are reported to StatsTracker under themeUuid through
 * reportShareError.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.DialogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.theme.bean.ThemeShareResult;
import com.lansavik.modules.themeparser.ThemeParseException;
import com.lansavik.modules.themeparser.ThemeParser;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo2;

import java.io.File;

import z.hol.utils.ThreadUtils;

/**
 * 用于分享本地主题
 *
 */
public class ShareThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    @Bind(name = "api")
    private ApiClient apiService;
    @Bind(name = "usercenter")
    private UserCenterService userCenter;

    /**
     * UUID taken from the arguments and used as the key for share stats and the user-center
     * report. It may be null, in which case the share start is not counted.
     */
    private String themeUuid;
    /**
     * Required argument; initData finishes the host when it is missing.
     */
    private String localThemePath;
    private EditText nameEdit;
    /**
     * Last started task, checked by shareTheme so that a second one is not started while it runs.
     */
    private ShareTask shareTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so the bus only holds the fragment
        // while it has a view.
        BusProvider.register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_share;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this);
        setMenuEnabled(true);

        nameEdit = (EditText) findView(R.id.edit_theme_name);
        Bundle args = getArguments();
        // Only the path key decides validity; themeUUID may still be absent and then stays null.
        if (args != null && args.containsKey("localThemePath")) {
            localThemePath = args.getString("localThemePath");
            themeUuid = args.getString("themeUUID");
        } else {
            Logger.get().error("参数错误");
            // Without a path nothing else can work, so the host is closed and the name is not
            // filled in.
            finishHost();
            return;
        }

        // Example: "/a/themes/Blue.anall" puts nameStart just after the last separator and nameEnd
        // at the last dot, so the field shows "Blue".
        int nameStart = localThemePath.lastIndexOf(File.separator) + 1;
        int nameEnd = localThemePath.lastIndexOf(".");
        String name = localThemePath.substring(nameStart, nameEnd);
        nameEdit.setText(name);
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_share, menu);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Checked trimmed here because ShareTask.onPreExecute only tests the untrimmed text,
            // so a name made only of spaces is rejected at this point.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                showToastRes(R.string.theme_name_message);
                return true;
            }

            shareTheme();
        } else if (item.getItemId() == R.id.menu_cancel) {
            // Both share and cancel still fall through to the base handler below.
            finishHost();
        }

        return super.onWpMenuActionSelected(item);
    }

    private void shareTheme() {
        // A new task starts only when ThreadUtils.isAsyncTaskRunning reports that the previous one
        // is not running, so repeated taps do not start a second upload.
        if (!ThreadUtils.isAsyncTaskRunning(shareTask)) {
            shareTask = new ShareTask();
            ThreadUtils.compatAsyncTaskExecute(shareTask);

            if (themeUuid != null) {
                // The start event is counted only when there is a UUID, while failures are still
                // reported with a null id.
                StatsTracker.getInstance().onShareStart(themeUuid);
            }
        }
    }

    @Override
    public void onLineError(int requestCode, int state, HttpResponse2 response, Throwable e) {
        super.onLineError(requestCode, state, response, e);
        // The stats reason comes from the state code. A 401 then gets the re-login message through
        // checkNetwork, and other codes get the generic share error.
        reportShareError(StatsUtils.fromCode(state));
        if (state == 401) {
            checkNetwork("用户验证失败，请重新登录");
        } else {
            showToastRes(R.string.theme_share_error_message);
        }
    }

    @Override
    public void onLineResult(int requestCode, int state, HttpResponse2 response) {
        switch (requestCode) {
            case 14:
                // Result 14 carries a ThemeShareResult, and status 1 means shared. Otherwise, code
                // 50 shows a warning and any other code shows the error; both are reported as
                // "api" joined with the code.
                if (ApiResponseUtils.isSuccess(response)) {
                    ThemeShareResult result = (ThemeShareResult) response.getData();
                    if (result != null) {
                        if (result.status == 1) {
                            showToastRes(R.string.theme_share_message);

                            if (userCenter != null) {
                                userCenter.reportThemeShared(getActivity(), themeUuid);
                            }

                            StatsTracker.getInstance().onShareSuccess(themeUuid);
                        } else {
                            if (result.code == 50) {
                                showToastRes(R.string.theme_share_warning);
                                reportShareError(StatsUtils.join("api", String.valueOf(result.code)));
                            } else {
                                showToastRes(R.string.theme_share_error_message);
                                reportShareError(StatsUtils.join("api", String.valueOf(result.code)));
                            }
                        }
                    } else {
                        // A missing result body or an unsuccessful response is reported as plain
                        // "api".
                        showToastRes(R.string.theme_share_error_message);
                        reportShareError("api");
                    }
                } else {
                    showToastRes(R.string.theme_share_error_message);
                    reportShareError("api");
                }
                break;
            // Result 67 is shown only when it succeeds and holds text; other cases are ignored
            // silently.
            case 67:
                if (ApiResponseUtils.isSuccess(response)) {
                    if (response.getData() != null) {
                        String data = response.getData().toString();

                        if (!TextUtils.isEmpty(data) && data.indexOf("+") >= 0) {
                            // The data string is split at the first "+": the title is the text
                            // before it, and the content starts at the "+" itself. For example,
                            // "A+B" gives title "A" and content "+B". A string without "+" shows
                            // nothing.
                            String title = data.substring(0, data.indexOf("+"));
                            String content = data.substring(data.indexOf("+"));

                            DialogHelper.showDialog(getWpActivity(), title, content);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * All share failure stats go through here so that they carry themeUuid.
     */
    private void reportShareError(String event) {
        StatsTracker.getInstance().onShareFailed(themeUuid, event);
    }

    /**
     * 分享任务
     *
     */
    private class ShareTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Created only when a token was found. onPostExecute, which dismisses it, does not run for
         * a task cancelled in onPreExecute.
         */
        private WpProgressDialog progressDialog;
        /**
         * The task injects its own user center and parser in its constructor, separately from the
         * fragment's fields.
         */
        @Bind(name = "usercenter")
        private UserCenterService userCenterService;
        @Bind(name = "themeParsers")
        ThemeParser themeParser;
        /**
         * Fetched in onPreExecute on the UI thread and then used by doInBackground for the upload.
         */
        String token;
        private String themeName;

        private ShareTask() {
            ServiceLocator.inject(this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read untrimmed, so the uploaded name keeps any surrounding spaces.
            themeName = nameEdit.getText().toString();

            if (TextUtils.isEmpty(themeName)) {
                showToastRes(R.string.theme_name_message);
                cancel(true);
                reportShareError("noname");
            } else {
                // When there is no token, fetchUserToken has already started the login screen.
                token = fetchUserToken();

                if (TextUtils.isEmpty(token)) {
                    cancel(true);
                    reportShareError("token");
                } else {
                    progressDialog = new WpProgressDialog(ShareThemeFragment.this.getActivity());
                    progressDialog.setMessage(R.string.theme_sharing).setCancelable(false).show();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A missing file is detected before parsing and reported as "nofound".
            File themeFile = new File(localThemePath);

            if (!themeFile.exists()) {
                reportShareError("nofound");
                return false;
            }

            try {
                // Parses only to obtain the theme id sent with the upload; a parse failure aborts
                // before anything is uploaded.
                String id = themeParser.parse(localThemePath).getId();
                apiService.themeApi().uploadTheme(token,
                        themeName,
                        id,
                        themeFile,
                        null, getLineTask());
            } catch (ThemeParseException e) {
                Logger.get().logThrowable(e);
                reportShareError("analyze");
                return false;
            }

            // True only means the upload was handed to the line task; the server's verdict comes
            // through onLineResult or onLineError.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            super.onPostExecute(successful);
            progressDialog.dismiss();
            // The failure reason was already reported in doInBackground; this only informs the
            // user.
            if (!successful) {
                showToastRes(R.string.theme_share_error_message);
            }
        }

        /**
         * 获取用户Token
         *
         */
        private String fetchUserToken() {
            String userToken = null;
            if (userCenterService != null) {
                UserInfo2 info = userCenterService.getUserInfo(getWpActivity());
                // A token counts only when it has at least one character. Otherwise the login flow
                // starts with code 7 and null is returned; null is also returned when there is no
                // user center service.
                if (info != null && info.token.length() > 0) {
                    userToken = info.token;
                } else {
                    userCenterService.startLogin(getWpActivity(), 7);
                }
            }

            return userToken;
        }
    }
}
