/*
 * Cancel handler of the overwrite dialog; clicking it does nothing, so the file stays.
 */
package com.lx.launcher.download;

import android.view.View;

class CancelOverwriteListener implements View.OnClickListener {
	CancelOverwriteListener(DownloadManager anonymous) {
	}

	@Override
	public void onClick(View v) {
		// 选择取消，不覆盖已有文件
	}
}
