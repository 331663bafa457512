/*
 * Android Handler that shows, on its own thread, a warning dialog offering a download when it
 * receives message code 10000. DownloadClickListener handles the dialog's positive button and
 * CancelClickListener its negative one.
 */
package com.lx.launcher.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

class ThemeHandler extends Handler {
	final ThemeStorage themeManager;
	final Context context;

	ThemeHandler(ThemeStorage themeManager, Context context) {
		this.themeManager = themeManager;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Other message codes match no case and are ignored.
		case 10000:
			new MessageDialog(context).setTitleText(
					context.getString(R.string.warning))
					.setMessageText(context
							.getString(R.string.theme_download_pro))
					.setPositiveButton(context.getString(R.string.download),
							new DownloadClickListener(this))
					.setNegativeButton(context.getString(R.string.cancel),
							new CancelClickListener(this)).show();
			break;
		}
	}
}
