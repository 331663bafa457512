/*
 * Lets a user choose a new password, then logs them in with it. Both fields are checked by length
 * and must match before the finish button sends a reset request that carries the "ot" extra.
 * Server results arrive in onLineResult as a chain. A successful reset result (case 62) stores the
 * phone and a password hash and starts a login. A login result (case 27) keeps the UserInfo2 and
 * starts an SSO login. An SSO result (case 1) hands the user to UserCenterService and opens
 * UserCenterActivity.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.common.log.Logger;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.models.PasswordResult;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.bean.LoginResult;
import com.lansavik.modules.usercenter.model.UserInfo2;

import org.apache.commons.codec.digest.DigestUtils;

import z.hol.gq.GsonQuick;

public class ResetPasswordActivity extends BaseWpActivity {

    private EditText passwordEdit;
    private EditText passwordConfirmEdit;

    private Button nextButton;

    @Bind("usercenter")
    private UserCenterService userCenterService;
    @Bind("api")
    private ApiClient apiService;
    private WpProgressDialog loadingDialog;
    /**
     * Filled by the case 27 result and read again in case 1, where it gets the SSO token before
     * being passed to onLogin; it stays null if case 27 never succeeded.
     */
    private UserInfo2 loginInfo;
    private String origin;
    /**
     * Read from the "phone" extra and used later as the login name and the stored "userName".
     */
    private String phone;
    /**
     * Set only when the reset request is sent, so case 62 logs in and hashes with the password
     * that was actually submitted.
     */
    private String newPassword;

    @Override
    protected void setupViews() {
        // Injection runs first so the @Bind services are set before onCreate's listeners and the
        // result callbacks use them; each use still null-checks them.
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_password);
        passwordEdit = (EditText) findView(R.id.password_edit_phone);
        passwordEdit.setHint(R.string.usercenter_hint_password);
        // The 30-character input cap is looser than the 20-character rule enforced later, so 21 to
        // 30 characters can be typed but are rejected on focus loss and on click.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        passwordConfirmEdit = (EditText) findView(R.id.password_edit_verify);
        passwordConfirmEdit.setHint(R.string.usercenter_password_confirm_hint);
        passwordConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordConfirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        nextButton = (Button) findView(R.id.password_btn_next);
        nextButton.setText(R.string.global_finish);

        // The shared password layout also holds phone and verification-code widgets; they are
        // hidden so only the two password fields remain.
        findView(R.id.password_layout_country).setVisibility(View.GONE);
        findView(R.id.password_edit_phone_prefix).setVisibility(View.GONE);
        findView(R.id.password_btn_verify).setVisibility(View.GONE);
        ((TextView)findView(R.id.password_text_phone)).setText(R.string.usercenter_password_title);
        ((TextView)findView(R.id.password_text_verify)).setText(R.string.usercenter_confirm_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.usercenter_module_name);

        // The "ot" extra is passed unchanged to resetPassword as its first argument.
        origin = getIntent().getStringExtra("ot");
        phone = getIntent().getStringExtra("phone");

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Length is only checked when the field loses focus; a 4-character entry shows the
                // 6-character warning, and a 25-character entry shows the 20-character one.
                if (!hasFocus) {
                    int length = passwordEdit.getText().toString().trim().length();
                    if (length < 6) {
                        showToastRes(R.string.usercenter_password_length_6);
                    } else if (length > 20) {
                        showToastRes(R.string.usercenter_password_length_20);
                    }
                }
            }
        });

        // Both fields get the same watcher so an edit to either one re-evaluates the finish
        // button.
        passwordEdit.addTextChangedListener(new PasswordWatcher());
        passwordConfirmEdit.addTextChangedListener(new PasswordWatcher());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString().trim();
                String verify = passwordConfirmEdit.getText().toString().trim();
                // Mismatch is checked before length, so "abcdefg" vs "abcdefh" reports a mismatch
                // even though both are valid lengths.
                if (!password.equals(verify)) {
                    showToastRes(R.string.usercenter_password_confirm_error);
                } else if (verify.length() > 20) {
                    showToastRes(R.string.usercenter_password_length_20);
                } else if (showNetworkErrorRes(R.string.global_net_error)) {
                    newPassword = verify;
                    if (apiService != null)
                        apiService.getUserApi().resetPassword(origin, newPassword, getLineTask());
                }

            }
        });
    }

    /**
     * The dialog is created once and reused, so repeated calls across the login chain update one
     * dialog instead of stacking new ones.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new WpProgressDialog(this);
        }
        loadingDialog.setMessage(text).setSpinner(true).setCancelable(true);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLineResult(int task, int code, HttpResponse2 response) {
        super.onLineResult(task, code, response);
        // Tasks not listed here are ignored after the superclass handles them; a failed response
        // in any case leaves the screen open with the loading dialog hidden.
        switch (task) {
            case 1:
                hideLoading();
                if (ApiResponseUtils.isSuccess(response)) {
                    LoginResult result = (LoginResult) response.getData();
                    // Only code 1 counts as a successful SSO login; any other code, or a null
                    // result, just closes the screen.
                    if (result != null && result.getCode() == 1) {

                        StatsTracker.getInstance().trackLogin();
                        Logger.getInstance().write("ssoLogin");
                        if (loginInfo != null) {
                            loginInfo.setSsoToken(result.getSsoToken());
                            if (userCenterService != null) {
                                userCenterService.onLogin(this, loginInfo);
                            }
                        }

                        Intent intent = new Intent(ResetPasswordActivity.this, UserCenterActivity.class);
                        // CLEAR_TOP brings an existing UserCenterActivity forward and removes the
                        // screens stacked above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case 62:
                if (ApiResponseUtils.isSuccess(response)) {
                    // This result's data is a JSON string, unlike the other cases, so it is parsed
                    // into a PasswordResult here.
                    PasswordResult passwordResult = GsonQuick.toObject((String) response.getData(), PasswordResult.class);
                    if (passwordResult != null) {
                        switch (passwordResult.getCode()) {
                            case 1:
                                showToastRes(R.string.usercenter_password_find_success);
                                if (apiService != null) {
                                    PreferenceUtils.put(this, "userName", phone);
                                    // Stores the SHA-256 hex digest of the new password, not the
                                    // password itself, next to the phone saved as "userName".
                                    PreferenceUtils.put(hostActivity, "WW_TOKEN", DigestUtils.sha256Hex(newPassword));
                                    showLoading(getString(R.string.usercenter_logining));
                                    apiService.getUserApi().login(phone, newPassword, getLineTask());
                                }
                                break;
                            case 5:
                                showToastRes(R.string.usercenter_password_verify_overdue);
                                break;
                            default:
                                showToast(passwordResult.getMessage());
                        }
                    }
                }
                break;
            case 27:
                hideLoading();
                if (ApiResponseUtils.isSuccess(response)) {
                    loginInfo = (UserInfo2) response.getData();
                    if (loginInfo != null) {
                        // Status 0 ends the flow here without an SSO login; any other status
                        // continues, and status 1 also records a stats event.
                        if (loginInfo.status == 0) {
                            hideLoading();
                            finish();
                            return;
                        }
                        showLoading(getString(R.string.usercenter_logining));
                        if (loginInfo.status == 1) {
                            StatsTracker.getInstance().trackEvent("xinyi_login");
                        }
                        if (userCenterService != null) {
                            userCenterService.reportAction(this, 3, 20);
                        }
                        if (apiService != null)
                            apiService.getUserApi().ssoLogin(loginInfo.getToken(), getLineTask());
                    }
                }
        }
    }

    @Override
    public void onLineError(int task, int code, HttpResponse2 response, Throwable error) {
        super.onLineError(task, code, response, error);
        hideLoading();
        showToastRes(R.string.global_load_error);
    }

    class PasswordWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = passwordEdit.getText().toString().trim();
            String verify = passwordConfirmEdit.getText().toString().trim();
            // The button is enabled only when both trimmed fields have at least 6 characters;
            // matching is left to the click handler.
            if (password == null || verify == null) {
                nextButton.setEnabled(false);
            } else if (password.length() < 6 || verify.length() < 6) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }
}
