package com.lx.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/** The old desk's base screen: full screen content without a title bar. */
public class MianActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
