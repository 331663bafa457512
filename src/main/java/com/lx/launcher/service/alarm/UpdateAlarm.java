/*
 * Schedules the update check to repeat every 12 hours. The first run is at a random time of day,
 * so devices do not all check at once. Each alarm starts UpdateService with the action that the
 * service's onStartCommand looks for. Because schedule recomputes the start time, every reschedule
 * picks a new random time.
 */
package com.lx.launcher.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lx.launcher.service.UpdateService;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 自动更新
 */
public class UpdateAlarm extends AlarmScheduler {

	final int scheduleIndex = 9;

	public UpdateAlarm(Context context) {
		super(context);
	}

	/**
	 * Returns a value in [offset, limit). For example, randomInRange(12, 1) computes random × 11 +
	 * 1, a number in [1, 12), which truncates to 1 through 11.
	 */
	private int randomInRange(int limit, int offset) {
		return (int) (Math.random() * (limit - offset) + offset);
	}

	private long nextTriggerTime() {
		Date now = new Date();

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// The hour is 1 to 11 and the minute and second are 1 to 58, all on today's date in the
		// default time zone.
		int hour = randomInRange(12, 1);
		int minute = randomInRange(59, 1);
		int second = randomInRange(59, 1);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);

		// Adding 12 hours can still leave the time in the past. For example, at 23:30 a pick of
		// 11:10 becomes 23:10, so another 12 hours are added in that case.
		Date nextTime = calendar.getTime();
		// 已过去则推迟12小时
		if (nextTime.before(now))
			calendar.add(Calendar.HOUR_OF_DAY, 12);
		if (calendar.getTime().before(now))
			calendar.add(Calendar.HOUR_OF_DAY, 12);

		return calendar.getTimeInMillis();
	}

	@Override
	protected PendingIntent createPendingIntent() {
		Intent intent = new Intent(this.getContext(), UpdateService.class);  
		intent.setAction("");
		// The request code 9527 together with FLAG_UPDATE_CURRENT makes every UpdateAlarm resolve
		// to the same PendingIntent, so cancel and reschedule act on a single alarm.
		return PendingIntent.getService(getContext(), 9527 , intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected long getInterval() {
		// With a first trigger at, say, 03:20, the check then repeats at 15:20, 03:20 and so on.
		return AlarmManager.INTERVAL_HOUR * 12;// 12小时
	}

	@Override
	protected long getStartTime() {
		return nextTriggerTime();
	}

}
