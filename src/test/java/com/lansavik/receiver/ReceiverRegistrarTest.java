/*
 * Tests a receiver registrar subclass that listens for one test action. The first test sends the
 * broadcast before, during and after registration, and expects only one delivery despite the
 * doubled calls. The second test sets a callback and expects it to take the intent in place of
 * handleIntent.
 */
package com.lansavik.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverRegistrarTest {
    static final String ACTION = "com.lx.launcher.test.PING";

    /**
     * The subclass supplies the filter and records each action that reaches handleIntent.
     */
    static class Registrar extends ReceiverRegistrar {
        final List<String> seen = new ArrayList<>();

        Registrar(Context context) {
            super(context);
        }

        @Override
        protected IntentFilter createFilter() {
            return new IntentFilter(ACTION);
        }

        @Override
        public void handleIntent(Context context, Intent intent) {
            seen.add(intent.getAction());
        }
    }

    private void send(Context context) {
        context.sendBroadcast(new Intent(ACTION));
        // Robolectric delivers broadcasts to registered receivers through the main looper, so it
        // is idled here.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receivesOnlyWhileRegisteredAndToleratesRepeatedCalls() {
        Context context = RuntimeEnvironment.getApplication();
        Registrar registrar = new Registrar(context);
        send(context);
        registrar.register();
        registrar.register();
        send(context);
        registrar.unregister();
        registrar.unregister();
        send(context);
        assertEquals(1, registrar.seen.size());
    }

    @Test
    public void callbackTakesEachIntentInsteadOfHandleIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Registrar registrar = new Registrar(context);
        final List<Intent> called = new ArrayList<>();
        // With the callback set, the intent goes to it, and seen stays empty.
        registrar.callback = (c, intent) -> called.add(intent);
        registrar.register();
        send(context);
        assertEquals(1, called.size());
        assertEquals(0, registrar.seen.size());
    }
}
