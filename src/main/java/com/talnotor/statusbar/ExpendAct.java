package com.talnotor.statusbar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * A screen with no view of its own that opens the system notification panel: it hides the
 * launcher's status bar (HideBarRunnable), then expands the panel (ExpandPanelRunnable), and closes
 * when the panel is closed and the window has focus again.
 */
public class ExpendAct extends Activity {

	/** 2: the system panel was asked to expand. */
	int flags;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler.post(new HideBarRunnable(this));
		handler.postDelayed(new ExpandPanelRunnable(this), 100L);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && (flags & 2) != 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
