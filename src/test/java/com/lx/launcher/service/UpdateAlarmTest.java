/*
 * Checks that simply starting the application leaves a repeating alarm for UpdateService: every 12
 * hours, first firing less than 12 hours from now. It also checks that the manifest declares that
 * service.
 */
package com.lx.launcher.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application schedules the update check twice a day, at a time in the coming 12 hours. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAlarmTest {

    @Test
    public void applicationSchedulesTheUpdateService() {
        Application app = RuntimeEnvironment.getApplication();
        // No test code schedules anything, so the only pending alarm must come from the
        // application's own startup.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() < AlarmManager.INTERVAL_HOUR * 12);
        // The alarm's PendingIntent keeps the intent it wraps, which shows which component the
        // alarm will start.
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
        // A null result here would mean the alarm points at a service the package does not
        // declare.
        assertNotNull(app.getPackageManager().resolveService(check, 0));
    }
}
