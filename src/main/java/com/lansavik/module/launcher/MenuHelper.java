package com.lansavik.module.launcher;

import com.lansavik.general.utils.DeviceMenu;

/**
 * Keeps the legacy menu key available to the home screen, whose menu key opens the flow panel.
 */
public class MenuHelper {
    private final WpLauncher launcher;
    private final DeviceMenu deviceMenu = new DeviceMenu();

    public MenuHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void update() {
        deviceMenu.showMenuKey(launcher);
    }
}
