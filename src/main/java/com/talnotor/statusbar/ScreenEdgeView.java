/*
 * Invisible view that tells the bar service whether its height matches a full screen edge. The
 * service receives message 8 with arg1 1 for a match and 0 otherwise. Screen size is read once, at
 * construction.
 */
package com.talnotor.statusbar;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

class ScreenEdgeView extends View {

	final BarService barService;
	private final int screenHeight;
	private final int screenWidth;

	public ScreenEdgeView(BarService barService, Context context) {
		super(context);
		this.barService = barService;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
	}

	private boolean isNearSize(int screenSize, int size) {
		// Strict bounds accept sizes up to 4 px away. With screenSize 1920, heights 1916 to 1924
		// match.
		return size > screenSize - 5 && size < screenSize + 5;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero-size layouts are skipped, so no message is sent before the view is measured.
		if (w == 0 || h == 0)
			return;
		Message message = barService.handler.obtainMessage(8);
		// The height is tested against both screen dimensions, which covers either orientation of
		// the stored metrics.
		message.arg1 = isNearSize(screenWidth, h)
				|| isNearSize(screenHeight, h) ? 1 : 0;
		message.sendToTarget();
	}

}
