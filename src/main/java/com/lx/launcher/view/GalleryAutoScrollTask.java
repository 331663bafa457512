/*
 * Timer task that posts message 1 to the gallery's handler, so the scroll step runs on that
 * handler's thread.
 */
package com.lx.launcher.view;

import java.util.TimerTask;

class GalleryAutoScrollTask extends TimerTask {
    final CustomGallery owner;

    GalleryAutoScrollTask(CustomGallery gallery) {
        owner = gallery;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(1);
    }
}
