/*
 * Receives notification events through an accessibility service, turns each one that carries a
 * Notification into a NotificationItem and passes it to NotificationDispatcher as a posted item.
 * onServiceConnected creates the converter and a started work thread, limits the service to
 * notification-state events, and registers a NotificationObserver on that thread.
 * onAccessibilityEvent depends on the converter set there, so it only works after connection.
 * onUnbind unregisters the observer and stops the thread.
 */
package com.lansavik.module.app.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.lansavik.common.log.Logger;
import com.lansavik.modules.applist.model.NotificationItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class NotificationServiceForJB extends AccessibilityService {
	private NotificationConverter converter;

	private NotificationObserver listener;
	private WorkThread workThread;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onServiceConnected() {
		if (converter == null) {
			converter = new NotificationConverter();
		}

		if (workThread == null) {
			workThread = new WorkThread("NotificationServiceForJB:work");
			workThread.start();
		}
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		// The system waits at least 100 ms after the latest event of this type before delivering
		// it, so bursts of notification events are coalesced.
		info.notificationTimeout = 100;
		setServiceInfo(info);

		listener = new NotificationObserver(this, workThread);
		listener.register();
	}

	@Override
	public void onAccessibilityEvent(final AccessibilityEvent event) {
		// Other event types should already be filtered out by the service info; this check guards
		// against them anyway.
		if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			return;
		}

		final CharSequence packageName = event.getPackageName();
		if (Logger.isEnabled()) {
			Logger.debugLog().debug("event: " + event.getText());
			Logger.debugLog().debug("event: " + event.getEventTime());
		}

		int eventType = event.getEventType();

		Parcelable parcelableData = event.getParcelableData();

		// Events whose parcelable data is not a Notification, such as toast announcements, carry
		// nothing to convert and are dropped.
		if (packageName == null || !(parcelableData instanceof Notification)) {
			return;
		}

		final Notification notification = (Notification) parcelableData;
		// The package name and event time are read from the event here, before the pipeline runs,
		// because the pipeline stamps them onto the item.
		final long eventTime = event.getEventTime();

		// Both scheduling steps target the main thread, so conversion and dispatch run there. With
		// a single emitted value, skipWhile only drops a null conversion result, so nothing is
		// dispatched in that case.
		Observable.just(notification).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).map(new Func1<Notification, NotificationItem>() {
			@Override
			public NotificationItem call(Notification notification) {
				NotificationItem item = converter.fromNotification(notification, getApplicationContext());
				if(Logger.isEnabled()){
					Logger.debugLog().debug(item);
				}
				return item;
			}
		}).skipWhile(new Func1<NotificationItem, Boolean>() {
			@Override
			public Boolean call(NotificationItem item) {
				return item == null;
			}
		}).subscribe(new Action1<NotificationItem>() {
			@Override
			public void call(NotificationItem item) {
				// The event's package and time overwrite whatever the converter set on the item.
				item.setPackageName(packageName.toString());
				item.setTime(eventTime);
				NotificationDispatcher.getInstance().dispatchPosted(item);
			}
		});
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The observer is unregistered before the thread it was given is shut down.
		listener.unregister();
		if (workThread != null) {
			// quitSafely is only called on API 18 and up; older versions use quit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				workThread.quitSafely();
			} else {
				workThread.quit();
			}
			workThread.interrupt();
		}

		// Clearing the field makes the next onServiceConnected create and start a new thread,
		// because a stopped thread cannot be started again.
		workThread = null;
		return super.onUnbind(intent);
	}
}
