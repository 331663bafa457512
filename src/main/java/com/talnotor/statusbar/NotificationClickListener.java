/*
 * Closes the panel and then fires the PendingIntent stored in the clicked view's tag.
 */
package com.talnotor.statusbar;

import android.app.PendingIntent;
import android.view.View;

class NotificationClickListener implements View.OnClickListener {

	final NotificationService service;

	NotificationClickListener(NotificationService service) {
		this.service = service;
	}

	@Override
	public void onClick(View view) {
		service.collapse();
		PendingIntent pendingIntent = (PendingIntent) view.getTag();
		if (pendingIntent != null) {
			try {
				// A cancelled intent is swallowed, so the click only closes the panel.
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				;
			}
		}
	}
	
}
