package com.lx.launcher.setting.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.download.DownloadManager;

import java.io.File;

/** Deletes the theme the detail screen shows, then closes that screen. */
class ThemeDeleteConfirmListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	ThemeDeleteConfirmListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		LaunchTarget theme = view.themeAct.installedTheme;
		if (theme.isDefault()) {
			new File(ThemeStorage.getThemeFilePath(theme.name)).delete();
			DownloadManager.getInstance(view.themeAct).removeTask(ThemeStorage.getThemeDir(), theme.name + ".anall");
		} else {
			// an installed theme app is removed by the system's uninstaller
			view.themeAct.startActivity(new Intent(Intent.ACTION_DELETE,
					Uri.parse("package:" + theme.resolveInfo.activityInfo.packageName)));
		}
		view.themeAct.finish();
	}
}
