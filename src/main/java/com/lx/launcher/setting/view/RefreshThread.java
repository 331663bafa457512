/*
 * Exports the contacts data file on a worker thread and reports the outcome back through the
 * handler.
 */
package com.lx.launcher.setting.view;

import android.os.Handler;

import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.GalleryPathUtil;

class RefreshThread extends Thread {

	final RefreshClickListener2 owner;
	final Handler handler;

	RefreshThread(RefreshClickListener2 listener, Handler resultHandler) {
		owner = listener;
		handler = resultHandler;
	}

	@Override
	public void run() {
		// Each run sends exactly one message: 1 when exportDat returns true, and 0 when it returns
		// false or throws any exception.
		try {
			GalleryPathUtil galleryUtil = GalleryPathUtil.getInstance();
			boolean exported = galleryUtil.exportDat(owner.host.context,
					AppPaths.getDatPath("contacts"));
			if (exported) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
}
