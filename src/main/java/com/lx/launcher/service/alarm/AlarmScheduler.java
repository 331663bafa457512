package com.lx.launcher.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * 定时
 * 
 */
public abstract class AlarmScheduler {
	/**
	 * These are set once in initAlarm and reused, so cancel always targets the same PendingIntent
	 * that schedule registered.
	 */
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private long delayMillis = 1000;
	private Context context;
	private boolean started = false;

	public AlarmScheduler(Context context) {
		// Only the application context is kept, so a scheduler built from an Activity does not
		// hold that Activity alive.
		this.context = context.getApplicationContext();
		initAlarm();
	}

	public Context getContext() {
		return context;
	}

	protected void initAlarm() {
		this.alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// This runs inside the base constructor. A subclass's createPendingIntent therefore
		// executes before the subclass's own field initializers and constructor body.
		this.pendingIntent = createPendingIntent();
	}

	protected abstract PendingIntent createPendingIntent();

	public void schedule()  {
		// Cancelling first means each call replaces the previous alarm instead of adding a second
		// one.
		cancel();
		long interval = getInterval();
		long start = getStartTime();

		// A positive interval gives a repeating RTC_WAKEUP alarm that fires even while the device
		// sleeps. Zero or a negative interval gives a single alarm at start.
		if (interval > 0) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start, interval, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, start, pendingIntent);
		}
		
		started = true;
	}

	protected long getInterval() {
		return 0;
	}

	protected long getStartTime() {
		// The default start time is 10 seconds after the call.
		return System.currentTimeMillis() + 10000L;
	}

	public void cancel() {
		started = false;
		alarmManager.cancel(pendingIntent);
	}
}
