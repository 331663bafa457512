/*
 * Message 0 starts a flip-out on the flip view at the index in msg.obj, and canFlip blocks any
 * further flip until the flip-in listener re-enables it.
 */
package com.lx.launcher.view;

import android.os.Handler;
import android.os.Message;

class ContactCellHandler extends Handler {
    final ContactCellView owner;

    ContactCellHandler(ContactCellView cellView) {
        owner = cellView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (owner.canFlip) {
                owner.canFlip = false;
                int where = (Integer) msg.obj;
                owner.flipViews[where].playFlipOut();
            }
        }
    }
}
