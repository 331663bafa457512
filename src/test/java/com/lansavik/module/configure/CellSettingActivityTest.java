/*
 * Starts the launcher, then opens CellSettingActivity, turns off its long-press switch from its
 * checked start and presses Back. It then checks that the screen finishes and that the configure
 * module reads 0 for the setting. find digs the switch out of the row's view tree.
 */
package com.lansavik.module.configure;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.activity.CellSettingActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.configure.ConfigureModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tile settings screen keeps the long-press switch and saves it when left with Back. */
@RunWith(RobolectricTestRunner.class)
public class CellSettingActivityTest {

    @Test
    public void backSavesTheLongPressSwitch() {
        // the save reloads the home screen that is running
        Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup();
        CellSettingActivity screen = Robolectric.buildActivity(CellSettingActivity.class).setup().visible().get();
        CompoundButton longPress = find(screen.findViewById(R.id.cell_longtouch_edit));
        assertTrue(longPress.isChecked());
        longPress.performClick();

        // onKeyDown is called directly with Back rather than through key dispatch.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        ConfigureModule config = ServiceLocator.getModule("configure", ConfigureModule.class);
        // After the flip, the stored value must read 0.
        assertEquals(0, config.getValue(screen, 7, 1));
    }

    /**
     * Searches depth-first, checking the view itself first and then each child in order. The first
     * CompoundButton found is returned, and null comes back for a leaf or a tree without one.
     */
    private static CompoundButton find(android.view.View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (!(view instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton found = find(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
