package com.lx.launcher.async;

import android.view.View;

import com.lx.launcher.AnallLauncher;
import com.lx.launcher.setting.ThemeMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desk's first-run help: step 1 shows over the desk a second after it gets focus; tapping the
 * tip goes on to step 2, whose box opens the theme store; skip ends the guide for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpGuideTest {

    @Test
    public void helpStepsOpenThemeStoreThenSkip() {
        HelpGuide.currentStep = 0;
        AnallLauncher desk = Robolectric.buildActivity(AnallLauncher.class).setup().visible()
                .windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, desk.helpLayout.getVisibility());
        assertEquals(1, HelpGuide.currentStep);

        View tip = desk.helpLayout.getChildAt(desk.helpLayout.getChildCount() - 1);
        tip.performClick();
        assertEquals(2, HelpGuide.currentStep);
        assertEquals(1, desk.settings.getHelpStepState(1));

        desk.helpLayout.getChildAt(0).performClick();
        assertEquals(ThemeMainAct.class.getName(),
                shadowOf(desk).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, desk.settings.getHelpMask());

        desk.helpSkipView.performClick();
        assertEquals(31, desk.settings.getHelpMask());
        assertEquals(View.GONE, desk.helpSkipView.getVisibility());
    }
}
