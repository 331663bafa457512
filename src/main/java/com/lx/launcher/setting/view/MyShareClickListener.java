/*
 * Opens the share screen when the user is logged in; otherwise it starts a login first.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.MyShareAct;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;

class MyShareClickListener implements View.OnClickListener {

	final ThemeMainView owner;

	MyShareClickListener(ThemeMainView mainView) {
		owner = mainView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, MyShareAct.class);
		if (!LoginUtils.isLoggedIn(owner.activity)) {
			// The flag lets ThemeMainView.notifyDataChanged open the share screen once the login
			// has succeeded; the login itself starts through the user-center module.
			owner.pendingShare = true;
			ServiceLocator.getModule("usercenter", UserCenterService.class).login(owner.activity);
		} else {
			owner.activity.startActivity(intent);
		}
	}
}
