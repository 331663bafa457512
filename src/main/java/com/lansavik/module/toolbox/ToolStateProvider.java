package com.lansavik.module.toolbox;

import com.lansavik.modules.launcher.model.ToolStateModel;

/**
 * Holds the one state model of the toolbox switches.
 */
public final class ToolStateProvider {

    private static ToolStateModel model;

    private ToolStateProvider() {
    }

    public static synchronized ToolStateModel getModel() {
        if (model == null) {
            model = new ToolStateModel();
        }
        return model;
    }
}
