package com.lansavik.modules.toolbox.api;

/**
 * The "toolbox" module: the quick switches (wifi, data, ringer, torch...) and their panels.
 */
public interface ToolboxModule {

    Object getFloatPanel();

    ToolboxPanel getPanel();

    /** Runs a switch action (1 airplane .. 12), with a value for those that take one. */
    void sendAction(int action, Object value);

    void refresh();
}
