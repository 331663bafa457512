/*
 * Click handler that ignores every click.
 */
package com.lx.launcher.async;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	}
}
