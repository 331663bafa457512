/*
 * Starts a background contacts export after showing a refreshing toast.
 */
package com.lx.launcher.setting.view;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lx.launcher.R;

class RefreshClickListener2 implements View.OnClickListener {

	final CellEditView host;

	RefreshClickListener2(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(host.context,
				host.activity.getString(R.string.refreshing),
				300).show();
		// The handler is created on the click thread, so the worker's result message is handled on
		// this thread's looper.
		Handler handler = new RefreshHandler(this);
		new RefreshThread(this, handler).start();
	}
}
