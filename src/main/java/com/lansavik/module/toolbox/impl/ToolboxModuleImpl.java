package com.lansavik.module.toolbox.impl;

import android.content.Context;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.toolbox.panel.FloatPanel;
import com.lansavik.module.toolbox.service.FloatWindowService;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.toolbox.api.ToolboxModule;
import com.lansavik.modules.toolbox.api.ToolboxPanel;

/**
 * The "toolbox" module: the switches run in FloatWindowService, which reports their state to the
 * one FloatPanel. The service runs while the "desktop.toolbox" setting is on, and actions are
 * sent to it as TOOL_CLICK intents.
 */
public class ToolboxModuleImpl implements ToolboxModule, ServiceLocator.Startable {

    private final FloatPanel panel = new FloatPanel();
    private Context context;

    @Override
    public void onStart(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    @Override
    public Object getFloatPanel() {
        return panel;
    }

    @Override
    public ToolboxPanel getPanel() {
        return panel;
    }

    /** The value is the level of action 11 (brightness); other actions take none. */
    @Override
    public void sendAction(int action, Object value) {
        if (context == null) {
            return;
        }
        Intent intent = createServiceIntent();
        intent.setAction("com.lansavik.wp.TOOL_CLICK");
        intent.putExtra("toolType", action);
        if (value instanceof Number) {
            intent.putExtra("toolValue", ((Number) value).intValue());
        }
        context.startService(intent);
    }

    /** Starts or stops the toolbox service after the "desktop.toolbox" setting. */
    @Override
    public void refresh() {
        if (context == null) {
            return;
        }
        ConfigService config = ServiceLocator.getModule("configure", ConfigService.class);
        if (config != null && config.getBoolean("desktop.toolbox")) {
            context.startService(createServiceIntent());
        } else {
            context.stopService(createServiceIntent());
        }
    }

    private Intent createServiceIntent() {
        return new Intent(context, FloatWindowService.class);
    }
}
