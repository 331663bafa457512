/*
 * Handles the search button on ThemeMainPage's toolbar by opening ThemeOnlineListAct with the
 * "extral_search" flag set to true.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.ThemeOnlineListAct;

class ThemeSearchClickListener implements View.OnClickListener {

	final ThemeMainPage page;

	ThemeSearchClickListener(ThemeMainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.page.activity,
				ThemeOnlineListAct.class);
		intent.putExtra("extral_search", true);
		this.page.activity.startActivity(intent);
	}

}
