package com.lansavik.modules.toolbox.api;

/**
 * The toolbox state that panels listen to.
 */
public interface ToolboxPanel {

    void addCallback(ServiceCallback callback);

    void removeCallback(ServiceCallback callback);
}
