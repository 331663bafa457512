/*
 * Starts the splash screen with the shared preferences either marking a previous run or left
 * empty. A later run starts the home screen and finishes at once. A first run shows the welcome
 * panel, then the permission checklist, and only the checklist's done button starts the guide and
 * the home screen.
 */
package com.lansavik.module.launcher;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen under the real application: the first run and the runs after it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void laterRunsGoStraightToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // first_in set to false marks the install as already run; commit writes it before the
        // splash reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_in", false).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WpLauncher.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunShowsWelcomeThenChecklistThenTheHomeScreenAndGuide() {
        // No preference is set here, so this is a first run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View welcome = splash.findViewById(R.id.linearlayout_welcome);
        View checklist = splash.findViewById(R.id.linearlayout_setting);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // Nothing is started while the welcome panel is up.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.button_welcome_done).performClick();
        assertEquals(View.GONE, welcome.getVisibility());
        assertEquals(View.VISIBLE, checklist.getVisibility());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) splash.findViewById(R.id.recyclerview_permission))
                .getAdapter().getItemCount());

        splash.findViewById(R.id.button_setting_done).performClick();
        // getNextStartedActivity takes started intents in order, so the guide is started before
        // the home screen.
        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WpLauncher.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The done button also clears the first-run mark.
        assertFalse(splash.isFirstRun());
    }
}
