package com.lx.launcher.view;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class CustomGalleryHandler extends Handler {
    final CustomGallery owner;

    CustomGalleryHandler(CustomGallery gallery) {
        owner = gallery;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            // Stepping left at the last item makes it bounce between the last two items.
            if (owner.getSelectedItemPosition() >= owner.getCount() - 1) {
                owner.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            } else {
                owner.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            break;
        }
    }

}
