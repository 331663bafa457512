/*
 * Registers the push module with ServiceLocator, then checks lookup by key and field injection.
 * One object is found under two types and an unknown key gives null. @Bind fields are either set
 * or left null, to match.
 */
package com.lansavik.inject.core;

import android.app.Application;

import com.lansavik.module.push.plugin.ModulePushRegister;
import com.lansavik.modules.push.AppPushInterface;
import com.lansavik.modules.push.AppPushModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLocatorTest {

    /**
     * Two fields bound by key: one to a key that gets registered, one to a key nothing registers.
     */
    static class Screen {
        @Bind("AppPush")
        AppPushModule push;
        @Bind("missing")
        AppPushModule none;
    }

    @Test
    public void registeredModuleIsFoundByKeyAndInjectedIntoBoundFields() {
        // init receives the application before any module is registered.
        ServiceLocator.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceLocator.register(new ModulePushRegister());

        AppPushInterface registered = ServiceLocator.getModule("AppPush", AppPushInterface.class);
        assertNotNull(registered);
        // WpApplication reads the module back under the other interface it implements.
        assertSame(registered, ServiceLocator.getModule("AppPush", AppPushModule.class));
        assertNull(ServiceLocator.getModule("missing", AppPushModule.class));

        Screen screen = new Screen();
        ServiceLocator.inject(screen);
        assertSame(registered, screen.push);
        // An unknown key leaves the field at its default null, and injection does not throw.
        assertNull(screen.none);
    }
}
