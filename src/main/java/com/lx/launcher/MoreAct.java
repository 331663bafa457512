package com.lx.launcher;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.config.AppConfig;
import com.lx.launcher.async.CheckUpdateTask;
import com.lx.launcher.setting.wp8.ViewPageAct;

/**
 * The old desk menu's "more" page, which the update notice also opens: the installed version and
 * a button that checks for a newer one.
 */
public class MoreAct extends ViewPageAct {

	@Override
	protected void initData() {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView version = new TextView(this);
		version.setText(getString(R.string.old_more_version, AnallApp.versionName));
		version.setTextColor(mTitleColorValue);
		page.addView(version);
		Button check = new Button(this);
		check.setText(R.string.old_more_check_update);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckUpdateTask(MoreAct.this, AppConfig.getSoftId(), false).exec();
			}
		});
		page.addView(check);
		addPage(getString(R.string.old_more), page);
	}
}
