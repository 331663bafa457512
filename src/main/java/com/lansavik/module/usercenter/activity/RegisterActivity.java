/*
 * Phone-number registration screen. The code button sends a verification code for an 11-digit
 * number and, on success, starts a 60-second countdown that disables the button. The register menu
 * item checks the form and submits it through the injected API client. Replies arrive in
 * onLineResult, keyed by request id: one branch handles the code reply, the other the registration
 * result, which on success signs the new account in and finishes with RESULT_OK.
 * ServiceLocator.inject must run in setupViews before apiService is read; every request path
 * checks it for null.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.account.model.RegisterParams;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;

import java.util.Locale;

public class RegisterActivity extends BaseWpActivity{

    private UserInfo2 registerResult; // 注册返回信息
    /**
     * Built once by showLoading and reused; dismissLoading hides it but keeps the instance.
     */
    private WpProgressDialog loadingDialog; // 等待对话框

    // UI控件
    private EditText phoneEdit;
    private EditText nicknameEdit;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    private EditText countryEdit;
    private TextView countryText;
    private EditText verifyCodeEdit;
    private Button codeButton;

    // 验证码倒计时
    private VerifyCodeTimer verifyCodeTimer;

    /**
     * Filled by ServiceLocator.inject; it stays null if nothing is bound under "api", and every
     * request path then does nothing.
     */
    @Bind(value = "api")
    private ApiClient apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.usercenter_module_name);
        showNetworkErrorDialog(getString(R.string.global_net_error));
    }

    @Override
    protected void setupViews() {
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_register);
        phoneEdit = (EditText) findView(R.id.register_edit_phone);
        nicknameEdit = (EditText) findView(R.id.register_edit_nickname);
        passwordEdit = (EditText) findView(R.id.register_edit_password);
        passwordConfirmEdit = (EditText) findView(R.id.register_edit_password_ensure);
        verifyCodeEdit = (EditText) findView(R.id.register_edit_verify);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once six or more characters are entered, the countdown stops and the button
                // re-enables with retry text, so a user who has the code isn't kept waiting.
                if (s.length() > 5) {
                    if (verifyCodeTimer != null) {
                        verifyCodeTimer.cancel();
                    }
                    if (codeButton != null) {
                        codeButton.setText(R.string.usercenter_verify_retry);
                        codeButton.setClickable(true);
                    }
                }
            }
        });

        countryEdit = (EditText) findView(R.id.register_edit_country);
        countryText = (TextView) findView(R.id.register_text_country);
        TextView agreementText = (TextView) findView(R.id.register_text_agreement);
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String language = Locale.getDefault().getLanguage().trim().toLowerCase();
                // The locale's language code is compared with "zh", which picks one agreement
                // page; every other language opens the other.
                if(language != null && language.equals("zh")){
                    intent.setData(Uri.parse("http://links.example/fw/609"));
                }else{
                    intent.setData(Uri.parse("http://links.example/fw/610"));
                }
                startActivity(intent);
            }
        });

        // 获取验证码
        codeButton = (Button) findView(R.id.register_btn_code);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneEdit.getText().toString();
                // Only the length is checked: exactly 11 characters. For example, a 10-digit entry
                // gets the hint toast and no request is sent.
                if (phoneNum.length() != 11) {
                    showToastRes(R.string.usercenter_tip_phone_input);
                } else if (apiService != null && showNetworkErrorDialog(getString(R.string.global_net_error))) {
                    apiService.getUserApi().sendVerifyCode(phoneNum, "register", getLineTask());
                }
            }
        });

        // 60 000 ms total with 1 000 ms ticks, so the button counts down from about 59s.
        verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
        verifyCodeEdit.post(new Runnable() {
            @Override
            public void run() {
                // Posted so a layout pass is requested after the first frame of the form.
                getWindow().getDecorView().requestLayout();
            }
        });
    }

    @Override
    public void onLineResult(int requestId, int responseCode, HttpResponse2 response) {
        switch (requestId) {
            case 25: {
                if (ApiResponseUtils.isValid(response)) {
                    Integer result = (Integer) response.getData();
                    // A result of 0 means the code was sent: a toast appears and the countdown
                    // starts.
                    if (result.intValue() == 0) {
                        showToastRes(R.string.usercenter_tip_verfify_code);
                        verifyCodeTimer.start();
                    } else {
                        int errorMsgId;
                        String errorMsg = getString(R.string.usercenter_error_get_verify_code);
                        // Failure codes map to specific messages: 11, 12 and 13 each have their
                        // own, and 7 and 8 share one. Any other code falls back to the generic
                        // message with the number appended, for example result 5 gives "<generic>
                        // (5)".
                        switch (result) {
                            case 0:
                                errorMsgId = R.string.verify_code_error_0;
                                break;
                            case 11:
                                errorMsgId = R.string.verify_code_error_1;
                                break;
                            case 12:
                                errorMsgId = R.string.verify_code_error_2;
                                break;
                            case 13:
                                errorMsgId = R.string.verify_code_error_3;
                                break;
                            case 7:
                            case 8:
                                errorMsgId = R.string.verify_code_error_4;
                                break;
                            default:
                                errorMsgId = -1;
                                break;
                        }
                        if (errorMsgId != -1) {
                            errorMsg = getString(errorMsgId);
                        } else {
                            errorMsg += " (" + result + ")";
                        }

                        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
                        builder.setTitle(R.string.global_dialog_title).setMessage(errorMsg).setPositiveButton(R.string.global_close, null).show();
                    }
                }
                break;
            }

            case 26: {
                // The loading dialog is hidden before the reply is checked, so it closes even for
                // an invalid response.
                dismissLoading();
                if (ApiResponseUtils.isValid(response)) {
                    registerResult = (UserInfo2) response.getData();
                    if (registerResult != null) {
                        // A code of 0 shows the server's message in a dialog and keeps the screen
                        // open; any other code counts as success.
                        if (registerResult.code == 0) {
                            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
                            builder.setTitle(R.string.global_dialog_title).setMessage(registerResult.getMessage()).setPositiveButton(R.string.global_close, null).show();
                        } else {
                            showToastRes(R.string.usercenter_register_success);
                            // the new account is the signed-in one
                            UserCenterService users = ServiceLocator.getModule("usercenter", UserCenterService.class);
                            if (users != null) {
                                // Signs the new account in through the user-center module, if it
                                // is registered, before returning RESULT_OK to the caller.
                                users.onLogin(this, registerResult);
                            }
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLineError(int requestId, int responseCode, HttpResponse2 response, Throwable throwable) {
        // Any failed request closes the loading dialog; no request id gets further handling.
        dismissLoading();
        switch (requestId) {
            default:
                break;
        }
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new WpProgressDialog(this);
            // The message is set only on first creation, so a later call with different text still
            // shows the first message.
            loadingDialog.setMessage(message).prepare().setCancelable(true);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void submitRegister() {
        if (showNetworkErrorDialog(getString(R.string.global_net_error))) {

            // 隐藏软键盘
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }

            // Each failing check overwrites errorMsg, so the check that runs last wins: phone,
            // then verify code, nickname, password and confirmation, with the agreement last in
            // priority. For example, an empty phone and an unchecked agreement show only the
            // phone-empty message.
            boolean errorFlag = false;
            String errorMsg = "";

            CheckBox agreementCheckBox = (CheckBox) findView(R.id.register_checkbox_agreement);
            if (!agreementCheckBox.isChecked()) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_confirm_agreement);
            }

            String password = passwordEdit.getText().toString().trim();
            String passwordEnsure = passwordConfirmEdit.getText().toString().trim();
            if (!passwordEnsure.equals(password)) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_error_dismatch_password);
            }

            if (passwordEnsure.length() == 0) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_confirm_password);
            }

            // An empty password fails this length check too, but the emptiness check below runs
            // later, so its message replaces this one.
            if (password.length() < 6 || password.length() > 20) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_error_wrong_password);
            }

            if (password.length() == 0) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_tip_empty_password);
            }

            String nickname = nicknameEdit.getText().toString().trim();
            if (nickname.length() == 0) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_tip_empty_nickname);
            }

            String verifyCode = verifyCodeEdit.getText().toString().trim();
            if (verifyCode.length() == 0) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_tip_empty_code);
            }

            String phoneNum = phoneEdit.getText().toString().trim();
            if (phoneNum.length() == 0) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_error_phone_empty);
            } else if (phoneNum.length() != 11) {
                errorFlag = true;
                errorMsg = getString(R.string.usercenter_tip_phone_input);
            }

            if (!errorFlag) {
                // With no connection or no API client, a valid form is silently not submitted.
                if (hasNetworkConnection()) {
                    if(apiService != null){
                        // The countdown is cancelled before submitting; onFinish is not called, so
                        // the button keeps its current text and clickable state.
                        verifyCodeTimer.cancel();
                        RegisterParams params = new RegisterParams();
                        params.setNickname(nickname);
                        params.setPhone(phoneNum);
                        params.setPassword(password);
                        params.setVerifyCode(verifyCode);
                        apiService.getUserApi().register(params,getLineTask());
                        // The dialog is shown after the call is queued and is closed in
                        // onLineResult or onLineError.
                        showLoading(getString(R.string.usercenter_registering));
                    }
                }
            } else {
                showToast(errorMsg);
            }
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_register, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // Only the register item triggers submission; the selection is still passed to the base
        // class.
        if (item.getItemId() == R.id.menu_register) {
            submitRegister();
        }
        return super.onWpItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.getInstance().flush();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching codeButton after the activity is
        // gone.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码倒计时
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with retry text so another code
            // can be requested.
            codeButton.setText(R.string.usercenter_verify_retry);
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setClickable(false);
            // Integer division drops the remainder, so 59 999 ms shows as "59s"; the button stays
            // disabled on every tick.
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
