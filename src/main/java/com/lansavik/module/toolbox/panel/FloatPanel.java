package com.lansavik.module.toolbox.panel;

import android.os.Handler;
import android.os.Looper;

import com.lansavik.modules.toolbox.api.ServiceCallback;
import com.lansavik.modules.toolbox.api.ToolboxPanel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The toolbox state as FloatWindowService reports it: each setToolState reaches the panels that
 * listen (such as the status bar panel) on the main thread.
 */
public class FloatPanel implements ToolboxPanel {

    private final CopyOnWriteArrayList<ServiceCallback> callbacks = new CopyOnWriteArrayList<ServiceCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void addCallback(ServiceCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeCallback(ServiceCallback callback) {
        callbacks.remove(callback);
    }

    /** The tool type (1 airplane .. 12 torch, 16 SIM) and its state (1 on, 0 off, or a level). */
    public void setToolState(final int toolType, final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ServiceCallback callback : callbacks) {
                    callback.onStateChanged(toolType, state);
                }
            }
        });
    }
}
