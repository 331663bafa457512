package com.lx.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lansavik.module.launcher.WpLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The home screen's Clock tile shows the bundled dial with its hands at the current time, in the current time zone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTileTest {

    @Test
    public void handsPointAtTheTime() throws Exception {
        assertHandsAtTheTime(clockTile());
    }

    @Test
    public void handsFollowAChangedTimeZone() throws Exception {
        View clock = clockTile();
        TimeZone before = TimeZone.getDefault();
        // half an hour away from the zone the tile started in, so the minute hand turns half round
        boolean wholeHours = before.getOffset(System.currentTimeMillis()) % 3600000 == 0;
        TimeZone.setDefault(TimeZone.getTimeZone(wholeHours ? "GMT+05:30" : "GMT"));
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertHandsAtTheTime(clock);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** The home screen's Clock tile once its dial and hands are loaded. */
    private static View clockTile() throws InterruptedException {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        View clock = HomeScreenTest.cells(launcher.getCellLayout(), "Clock", new ArrayList<String>());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return clock;
    }

    private static void assertHandsAtTheTime(View clock) {
        Bitmap shot = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
        clock.draw(new Canvas(shot));
        Calendar now = Calendar.getInstance();
        // The 64 px dial fills the tile's shorter side; the hour hand is 24 px long, the minute hand 30.
        float unit = Math.min(clock.getWidth(), clock.getHeight()) / 64f;
        float hour = (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) * 30;
        float minute = now.get(Calendar.MINUTE) * 6;
        assertEquals(0xFF1BA1E2, at(shot, minute, 26 * unit));
        if (Math.abs(((hour - minute) % 360 + 540) % 360 - 180) > 20) {
            assertEquals(0xFFFFFFFF, at(shot, hour, 16 * unit));
        }
        assertEquals(0xFF202020, at(shot, minute + 180, 26 * unit));
    }

    /** The pixel at this distance from the dial's centre, at this angle clockwise from twelve. */
    private static int at(Bitmap shot, float degrees, float distance) {
        double angle = Math.toRadians(degrees);
        return shot.getPixel((int) (shot.getWidth() / 2f + Math.sin(angle) * distance),
                (int) (shot.getHeight() / 2f - Math.cos(angle) * distance));
    }
}
