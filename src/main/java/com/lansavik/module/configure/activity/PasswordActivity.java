/*
 * Screen for setting a pattern password drawn on LocusPasswordView, whose completion goes to
 * PasswordCompleteListener. setupViews loads any stored password from the "hide_app" preferences
 * and sets passwordStatus to 1 when one exists and 0 otherwise; failCount starts at 0.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.LocusPasswordView;
import com.lansavik.modules.usercenter.UserCenterModule;

public class PasswordActivity extends BaseWpActivity {
	@NamedInject(name = "usercenter")
	UserCenterModule userCenterModule;
	LocusPasswordView passwordView;
	String savedPassword = "";
	int passwordStatus;
	int failCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("密码设置");
	}

	@Override
	protected void setupViews() {
		Injector.inject(this, PasswordActivity.class);
		setContentView(R.layout.layout_app_password);
		passwordView = (LocusPasswordView) findView(R.id.mPassWordView);
		passwordView.setOnCompleteListener(new PasswordCompleteListener(this));
		TextView tipView = (TextView) findView(R.id.title);
		// The stored password is read only when the user center module was injected; otherwise
		// savedPassword stays empty and passwordStatus becomes 0.
		if (userCenterModule != null) {
			SharedPreferences prefs = getSharedPreferences("hide_app", Context.MODE_PRIVATE);
			savedPassword = prefs.getString("password", "");
		}
		if (savedPassword != null && savedPassword.length() > 0) {
			passwordStatus = 1;
		} else {

			passwordStatus = 0;
		}
	}
}
