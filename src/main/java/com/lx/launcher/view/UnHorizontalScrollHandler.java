/*
 * On message 0, starts the owner's scrollAnimation on scrollTarget, but only when scrollAnimation,
 * scrollBackAnimation and scrollTarget are all set; otherwise the message is dropped.
 */
package com.lx.launcher.view;

import android.os.Handler;
import android.os.Message;

class UnHorizontalScrollHandler extends Handler {
    final UnHorizontalScrollView owner;

    UnHorizontalScrollHandler(UnHorizontalScrollView view) {
        owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (owner.scrollAnimation == null || owner.scrollBackAnimation == null || owner.scrollTarget == null) {
                return;
            }

            owner.scrollTarget.startAnimation(owner.scrollAnimation);
            break;
        }
    }
}
