/*
 * Lets the signed-in user change their email address. onCreate loads the current user and fills
 * the field, or closes the screen if loading fails. Tapping the complete button sends a new,
 * non-empty address to the API, shows a blocking progress dialog, and on success updates the
 * cached user, broadcasts the change and finishes.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ModifyEmailActivity extends AbsUserCenterActivity implements View.OnClickListener {


    private EditText emailEdit;
    private Button completeButton;
    /**
     * Created anew for each request and set back to null once dismissed, so the response and error
     * paths can each safely check it.
     */
    private WpProgressDialog progressDialog;

    @Override
    protected void setupViews() {
        super.setupViews();
        setContentView(R.layout.layout_modify_email);
        emailEdit = (EditText) ViewFinder.find(this, R.id.email);
        completeButton = (Button) ViewFinder.find(this, R.id.btn_complete);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uc_email);
        // The loaded user becomes currentUser, which onClick compares against and modifyEmail
        // later changes.
        UserInfoLoader.getInstance().load(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        bindUser((UserInfo2) o);
                    }

                    public void bindUser(UserInfo2 userInfo2) {
                        currentUser = userInfo2;
                        emailEdit.setText(currentUser.email);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Closes the screen when the user can't be loaded, since there is nothing
                        // to edit without currentUser.
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        final String email = emailEdit.getText().toString();
        // An empty address and an address equal to the current one get the same "invalid" toast,
        // and no request is sent.
        if (!TextUtils.isEmpty(email) && !email.equals(currentUser.email)) {
            modifyEmail(email);
        } else {
            showToast(getString(R.string.email_invalid));
        }
    }

    private void modifyEmail(final String email) {
        SubjectApi.getInstance().modifyEmail(email)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The dialog is built when the request is subscribed, and is not
                        // cancelable, so the user can't leave the screen mid-request.
                        progressDialog = new WpProgressDialog(hostActivity);
                        progressDialog.prepare();
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.modifing));
                        progressDialog.show();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((ApiResponse<Object>) response);
                    }

                    public void handleResponse(ApiResponse<Object> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A code of 1 means success; only then is the new email written into
                        // currentUser and both change notifications sent before finishing.
                        // Otherwise a subCode of 3 gets its own toast and anything else gets a
                        // generic one.
                        if (response.code == 1) {
                            currentUser.email = email;
                            notifyUserChanged(currentUser);
                            postInfoChanged(currentUser);
                            finish();
                        } else if (response.subCode == 3) {
                            showToast(getString(R.string.tip_email_invlid));
                        } else {
                            showToast(getString(R.string.tip_modify_email_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Network and other stream errors also dismiss the dialog, then show the
                        // general network-error toast.
                        showToastRes(R.string.global_net_error);
                    }
                });
    }
}
