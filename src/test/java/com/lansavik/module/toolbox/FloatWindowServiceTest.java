/*
 * Creates and then destroys the floating-window service, then scans every receiver still
 * registered on the application. The test fails if any of them is the service's SettingsReceiver.
 */
package com.lansavik.module.toolbox;

import com.lansavik.module.toolbox.service.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The toolbox service follows the system settings while it runs, and no longer once it is stopped. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    @Test
    public void stoppedServiceNoLongerHearsTheSettings() {
        Robolectric.buildService(FloatWindowService.class).create().destroy();
        // A run with no registered receivers at all also passes.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof FloatWindowService.SettingsReceiver);
        }
    }
}
