/*
 * Lets a signed-in user rate a theme and post a text comment. The theme id comes from the
 * "theme_id" argument. The comment menu action checks the text and calls submitComment, which
 * needs a user token and starts a login otherwise. It then shows a blocking progress dialog and
 * posts the comment while building a local ThemeComment copy. onLineResult either broadcasts that
 * copy through ThemeCommentFragment.sendCommentUpdate and closes the host, or offers a retry
 * dialog whose buttons come back to onClick.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.shua.sta.Statistics;
import com.lansavik.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发表主题评论
 *
 */
public class CommentThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    @Bind(name = "api")
    ApiClient apiService;
    RatingBar ratingBar;
    EditText commentInput;
    @Bind(name = "usercenter")
    private UserCenterService userCenter;
    /**
     * Stays 0 until initData reads the "theme_id" argument.
     */
    private long themeId;
    /**
     * Set only when the comment menu item is pressed; a retry from the dialog reuses the last
     * value.
     */
    private String commentText;
    /**
     * Built in submitComment and sent to the comment list only after the server reports success.
     */
    private ThemeComment comment;
    WpProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_comment;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this);
        setActivityTitle(R.string.theme_rating_and_ranking);
        ratingBar = (RatingBar) findView(R.id.rating);
        commentInput = (EditText) findView(R.id.edit_theme_comment);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, deletions included, once the current text has 499 or
                // more characters; it only warns and does not block input.
                if (s.length() >= 499) {
                    showToastRes(R.string.theme_rating_text_out);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setMenuEnabled(true);
        // Without a theme id the host is closed, since the comment would have nothing to attach
        // to.
        if (getArguments() != null && getArguments().containsKey("theme_id")) {
            themeId = getArguments().getLong("theme_id");
        } else {
            Logger.errorLogger().e("参数错误");
            finishHost();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These buttons belong to the retry dialog shown after a failed post: positive submits the
        // same text again, and negative closes the screen.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                submitComment();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                finishHost();
                break;
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_comment, menu);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_cancel) {
            finishHost();
        } else if (id == R.id.menu_comment) {
            // The text is trimmed, so whitespace-only input counts as empty; it then sets an error
            // and returns true without submitting or calling super.
            commentText = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(commentText)) {
                commentInput.setError(getString(R.string.theme_rating_hint));
                return true;
            }
            submitComment();
        }
        return super.onWpMenuActionSelected(item);
    }

    private String getUserToken() {
        String token = null;
        if (userCenter != null) {
            UserInfo2 userInfo = userCenter.getUserInfo(getActivity());
            if (userInfo != null) {
                token = userInfo.token;
            }

            // A missing token starts login with request code 7 and returns an empty token, so
            // submitComment stops; the user has to press comment again after logging in.
            if (TextUtils.isEmpty(token)) {
                Statistics.getInstance().onEvent("comments_skip");
                userCenter.startLogin(getActivity(), 7);
            }
        }

        return token;
    }

    private void submitComment() {
        String token = getUserToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Nothing is tracked or sent unless checkNetwork passes.
        if (checkNetwork(R.string.global_net_error)) {
            StatsTracker.getInstance().trackCommentSubmit(String.valueOf(themeId));
            // The progress dialog is reused across retries and cannot be cancelled; onLineFinish
            // dismisses it.
            if (progressDialog == null) {
                progressDialog = new WpProgressDialog(getActivity());
            }
            progressDialog.message(R.string.global_submit).indeterminate().cancelable(false).show();
            if (apiService != null) {
                // The rating is truncated to an int, so 3.5 stars is sent as 3.
                apiService.getThemeApi().postComment(token, themeId, commentText, (int) ratingBar.getRating(), Build.BRAND, getLineTask());
                // The local copy mirrors what was posted, but it uses a generic user name and the
                // device's local time in the form yyyy-MM-dd'T'HH:mm:ss with no zone.
                comment = new ThemeComment();
                comment.setUserName(getString(R.string.global_user));
                comment.setContent(commentText);
                comment.setDevice(Build.BRAND);
                comment.setRating((int) ratingBar.getRating());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                comment.setTime(dateFormat.format(new Date()));
            }
        }
    }

    @Override
    public void onLineFinish(int id) {
        super.onLineFinish(id);
        progressDialog.dismiss();
    }

    @Override
    public void onLineError(int id, int type, HttpResponse2 result, Throwable ex) {
        super.onLineError(id, type, result, ex);

        // Records the failure with the error type mapped by StatsUtils.fromCode before the auth
        // handling runs.
        StatsTracker.getInstance().trackCommentFail(String.valueOf(themeId), StatsUtils.fromCode(type));

        handleAuthError(type, true);
    }

    @Override
    public void onLineResult(int id, int type, HttpResponse2 result) {
        super.onLineResult(id, type, result);
        if (ApiResponseUtils.isSuccess(result)) {
            showToastRes(R.string.theme_rating_success);
            // Pushes the locally built comment so the comment list can show it without reloading.
            ThemeCommentFragment.sendCommentUpdate(getActivity(), comment);
            StatsTracker.getInstance().trackCommentSuccess(String.valueOf(themeId));
            finishHost();
        } else {
            StatsTracker.getInstance().trackCommentFail(String.valueOf(themeId), "api");
            // The retry dialog cannot be dismissed by tapping outside; both buttons route to
            // onClick on this fragment.
            new WpDialog.WpDialogBuilder(getActivity())
                    .setTitle(R.string.global_dialog_title)
                    .setCancelable(false)
                    .setMessage(R.string.theme_rating_retry)
                    .setNegativeButton(R.string.global_cancel, this)
                    .setPositiveButton(R.string.global_ok, this).show();
        }
    }
}
