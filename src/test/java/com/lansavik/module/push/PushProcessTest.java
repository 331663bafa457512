/*
 * Starting the application is expected to start the push SDK's service, and running in that
 * service's declared process is expected to make the application report itself as a sub-process.
 */
package com.lansavik.module.push;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.lansavik.module.launcher.WpApplication;
import com.umeng.message.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application brings up the push service, whose process the application treats as push's. */
@RunWith(RobolectricTestRunner.class)
public class PushProcessTest {

    @Test
    public void pushServiceStartsInASubProcess() throws Exception {
        WpApplication app = (WpApplication) RuntimeEnvironment.getApplication();
        boolean started = false;
        // Drains every service the application has started so far and notes whether any of them is
        // the push service; the order does not matter.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started |= PushService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);

        // The process name comes from the service's manifest entry and is set as the current
        // process name before the check.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0);
        ShadowApplication.setProcessName(info.processName);
        assertTrue(app.isSubProcess());
    }
}
