/*
 * Checks that the screen-off broadcast, once LockScreenService is running, starts WPLockAct, and
 * that the lock screen's date label matches a string built from ToolClass for today's date. Then
 * it checks the lunar text that ToolClass gives for one fixed day. The activity is built from the
 * exact intent the service started, so any extras the service adds reach it.
 */
package com.lx.launcher.service;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.WPLockAct;
import com.lx.launcher.util.ToolClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old lock screen: once its service runs, the screen going off opens WPLockAct, which shows
 * the date in Chinese; the lunar date of a day comes from the old line's calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class LockScreenServiceTest {

    @Test
    public void screenOffOpensLockScreenWithDate() {
        Application app = RuntimeEnvironment.getApplication();
        // Only creating the service is needed; the broadcast below has to reach whatever receiver
        // it registers on creation.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it must be drained before the started
        // activity can be read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WPLockAct.class.getName(), started.getComponent().getClassName());
        WPLockAct lock = Robolectric.buildActivity(WPLockAct.class, started).setup().visible().get();
        Calendar now = Calendar.getInstance();
        ToolClass tool = ToolClass.getInstance();
        TextView date = (TextView) lock.findViewById(R.id.act_lock_screen_date);
        // Calendar.MONTH counts from 0, so January gives 0 and needs the +1 before ToolClass turns
        // it into Chinese numerals.
        assertEquals(tool.getChinese(now.get(Calendar.MONTH) + 1) + "月" + tool.getChinese(now.get(Calendar.DAY_OF_MONTH)) + "日",
                date.getText().toString());

        // February 10, 2024 is the Lunar New Year, so the month argument counts from 1, and the
        // day maps to the first day of the first lunar month.
        assertEquals("甲辰(龙)年 正月初一", tool.getChineseTime(2024, 2, 10));
    }
}
