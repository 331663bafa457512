package com.lx.launcher.view;

import android.os.Handler;
import android.os.Message;

class CustomGalleryHandler extends Handler {
    final CustomGallery owner;

    CustomGalleryHandler(CustomGallery customgallery) {
        owner = customgallery;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            // Key codes 21 and 22 are DPAD left and right. Stepping left at the last item makes it
            // bounce between the last two items.
            if (owner.getSelectedItemPosition() >= owner.getCount() - 1) {
                owner.onKeyDown(21, null);
            } else {
                owner.onKeyDown(22, null);
            }
            break;
        }
    }

}
