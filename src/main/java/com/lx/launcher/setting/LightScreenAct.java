/*
 * Turns the screen into a white lamp. onCreate fills the window with a white view, sets window
 * brightness to its maximum, keeps the screen on and posts message 101 to its handler with a
 * delay. onDestroy withdraws that message.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/** The screen as a light: all white at full brightness, for a minute or until tapped. */
public class LightScreenAct extends Activity {

	private final Handler handler = new LightScreenHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View light = new View(this);
		light.setBackgroundColor(Color.WHITE);
		light.setOnClickListener(new LightScreenClick(this));
		setContentView(light);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = 1f;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(params);
		// The delay is 60000 ms, one minute.
		handler.sendEmptyMessageDelayed(101, 60000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending message keeps the handler from receiving it after the activity is
		// gone.
		handler.removeMessages(101);
		super.onDestroy();
	}
}
