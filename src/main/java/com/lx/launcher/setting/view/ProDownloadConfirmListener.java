package com.lx.launcher.setting.view;

import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;

/** A pro theme is for VIP accounts: confirming opens the VIP page. */
class ProDownloadConfirmListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	ProDownloadConfirmListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		UserCenterService service = ServiceLocator.getModule("usercenter",
				UserCenterService.class);
		if (service != null) {
			service.openVip(view.themeAct);
		}
	}
}
