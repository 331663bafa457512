/*
 * Runs the phone-verification step that leads to ResetPasswordActivity. The user enters an
 * 11-digit phone number and requests a code, and typing a 6-digit code enables the next button.
 * Replies arrive in onLineResult by request code. Case 64 reports the outcome of a code request
 * and, on code 1, starts a 60-second countdown that keeps the request button disabled. Case 63
 * takes a token from a successful reply and submits it with the phone under the same requestId.
 * Case 65, on code 1, opens ResetPasswordActivity with the returned token and phone. appKey,
 * customerId and versionCode are set once in onCreate and shared by the request and submit calls.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.AppUtils;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.models.VerifyResult;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.app.common.config.AppConfig;

import z.hol.gq.GsonQuick;

public class AuthActivity extends BaseWpActivity{
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button verifyButton;
    private Button nextButton;
    private VerifyCountDownTimer countDownTimer;
    private String appKey;
    private String customerId;
    private String requestId;
    private String versionCode;

    /**
     * Filled by ServiceLocator.inject in setupViews; both click handlers skip their request when
     * it is still null.
     */
    @Bind("api")
    private ApiClient apiClient;

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AuthActivity.class);
        context.startActivity(intent);
    }

    /**
     * Injects apiClient and looks up the four views that the listeners set up in onCreate use.
     */
    @Override
    protected void setupViews(){
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_password);
        phoneEdit = (EditText) findView(R.id.password_edit_phone);
        verifyCodeEdit = (EditText) findView(R.id.password_edit_verify);
        verifyButton = (Button) findView(R.id.password_btn_verify);
        nextButton = (Button) findView(R.id.password_btn_next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.usercenter_module_name);
        appKey = AppConfig.getAppKey();
        // The "xinyi_id" setting, defaulting to 1000, is sent as a decimal string.
        customerId = Integer.toString(AppUtils.getInt(this, "xinyi_id", 1000));
        versionCode = Integer.toString(AppUtils.getVersionCode(this));
        // Runs 60 000 ms with one-second ticks. onTick shows the whole seconds left, so 45 500 ms
        // left shows 45.
        countDownTimer = new VerifyCountDownTimer(60*1000, 1000);
        // Leaving the phone field only warns about a length other than 11 and blocks nothing; the
        // real checks happen on click.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = phoneEdit.getText().toString().trim();
                    if(phone.length() != 11){
                        showToastRes(R.string.usercenter_phone_length_error);
                    }
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEdit.getText().toString().trim();
                if(phone.isEmpty()){
                    showToastRes(R.string.usercenter_error_phone_empty);
                }else if(phone.length() != 11){
                    showToastRes(R.string.usercenter_phone_length_error);
                }else {
                    // A false result from showNetworkErrorRes stops the request here.
                    if(!showNetworkErrorRes(R.string.global_net_error)) {
                        return ;
                    }
                    if(apiClient != null) {
                        // The current time in milliseconds becomes requestId and is kept, so the
                        // later submitVerifyCode call sends the same id as this request.
                        requestId = Long.toString(System.currentTimeMillis());
                        apiClient.getUserApi ().requestVerifyCode ( requestId, appKey, customerId,versionCode,"getpwd",getLineTask () );
                    }
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString().trim();
                // Exactly six characters after trimming enable next; any other length, such as
                // five or seven, disables it.
                if(code.length() == 6){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {//提交
            @Override
            public void onClick(View view) {
                if(!showNetworkErrorRes(R.string.global_net_error)) {
                    return ;
                }
                if(apiClient == null) {
                    return ;
                }

                String phone = phoneEdit.getText().toString().trim();
                String code = verifyCodeEdit.getText().toString().trim();
                apiClient.getUserApi ().checkVerifyCode ( phone, code, getLineTask () );
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps later ticks from touching the button after the activity is
        // gone.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onLineResult(int what, int statusCode, HttpResponse2 response) {
        super.onLineResult(what, statusCode, response);
        switch (what){
            // On a successful reply with a parsed body, its token is sent on to submitVerifyCode
            // with the trimmed phone and the requestId saved when the code was requested.
            case 63:
                if(ApiResponseUtils.isSuccess(response)){
                    VerifyResult result = GsonQuick.toObject(response.getBody(), VerifyResult.class);
                    if(result != null) {
                        String token = result.getToken();
                        String phone = phoneEdit.getText().toString().trim();
                        apiClient.getUserApi ().submitVerifyCode ( requestId, appKey, customerId, versionCode,"getpwd", phone, null, token, getLineTask () );
                    }
                }
                break;
            case 64:
                if(ApiResponseUtils.isSuccess(response)) {
                    VerifyResult result = GsonQuick.toObject ( response.getBody ( ), VerifyResult.class );
                    if (result != null) {
                        // Code 1 confirms the code request and starts the countdown, while 9 and
                        // 12 get their own toasts. Every other code gets the generic
                        // cannot-get-code toast.
                        switch (result.getCode ( )) {
                            case 1:
                                showToastRes ( R.string.usercenter_tip_verfify_code );
                                countDownTimer.start ( );
                                break;
                            case 9:
                                showToastRes ( R.string.usercenter_password_phone_unregister );
                                break;
                            case 12:
                                showToastRes ( R.string.usercenter_password_chance_out );
                                break;
                            default://其他问题简单归结为 不能获取验证码
                                showToastRes ( R.string.usercenter_error_get_verify_code );
                                break;
                        }
                    }
                }
                break;
            case 65:
                if(ApiResponseUtils.isSuccess(response)) {
                    VerifyResult result = GsonQuick.toObject ( response.getBody ( ), VerifyResult.class );
                    if (result != null) {
                        // Code 1 passes the returned token as "ot" and the trimmed phone to
                        // ResetPasswordActivity, then finishes so Back does not return here. Code
                        // 0 toasts a verification error, and other codes do nothing.
                        switch (result.getCode ( )) {
                            case 1:
                                String token = result.getToken ( );
                                Intent intent = new Intent ( this, ResetPasswordActivity.class );
                                intent.putExtra ( "ot", token );
                                intent.putExtra ( "phone", phoneEdit.getText ( ).toString ( ).trim ( ) );
                                startActivity ( intent );
                                finish ( );
                                break;
                            case 0:
                                showToastRes ( R.string.usercenter_password_verify_error );
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLineError(int what, int statusCode, HttpResponse2 response, Throwable ex) {
        super.onLineError(what, statusCode, response, ex);
        // Every request code gets the same generic load-error toast after the base class handles
        // the error.
        showToastRes(R.string.global_load_error);
    }

    /**
     * An inner class so its callbacks can reach verifyButton. Ticks keep the button disabled and
     * show the countdown, and onFinish re-enables it with the retry label.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyButton.setText(R.string.usercenter_verify_retry);
            verifyButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setEnabled(false);
            verifyButton.setText(getString(R.string.usercenter_verify_count, millisUntilFinished/1000));
        }
    }
}
