/*
 * Posted by ThemeImageSaveThread once the theme is saved. On the UI thread it hands the same
 * progress dialog to startThemeLoad.
 */
package com.lx.launcher.setting;

class SaveFinishRunnable implements Runnable {
    final ThemeImageSaveThread parent;

    SaveFinishRunnable(ThemeImageSaveThread themeImageSaveThread) {
        this.parent = themeImageSaveThread;
    }

    @Override
    public void run() {
        this.parent.activity.startThemeLoad(this.parent.dialog);
    }
}
