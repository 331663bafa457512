package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.RelativeLayout;

/** The close icon hides the ad bar it sits on. */
class AdCloseClickListener implements View.OnClickListener {
	final View adLayout;

	AdCloseClickListener(ThemeDetailView2 view, RelativeLayout adLayout) {
		this.adLayout = adLayout;
	}

	AdCloseClickListener(ThemeMainView view) {
		this.adLayout = view.adContainer;
	}

	@Override
	public void onClick(View v) {
		adLayout.setVisibility(View.GONE);
	}
}
