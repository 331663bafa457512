package com.lansavik.module.ringstore.impl;

import android.content.Context;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.ringstore.activity.RingStoreActivity;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.lockscreen.LockScreenHelper;
import com.lansavik.modules.ring.RingStore;
import com.lansavik.modules.ring.model.RingModel;

import z.hol.model.SimpleFile;

/**
 * The "ringStore" module: opens RingStoreActivity (the caller adds the ring type extra, 343 lock
 * or 454 unlock sound) and applies a downloaded ring to the type stored in its int1.
 */
public class RingStoreService implements RingStore, com.lansavik.modules.ring.RingStoreService {

    @Override
    public Intent getRingStoreIntent(Context context) {
        return new Intent(context, RingStoreActivity.class);
    }

    @Override
    public Intent createIntent(Context context) {
        return getRingStoreIntent(context);
    }

    @Override
    public void applyRing(Context context, SimpleFile file) {
        applyRing(file);
    }

    /** Stores the ring as the lock screen's sound of its type and refreshes the lock screen. */
    @Override
    public void applyRing(SimpleFile file) {
        LockConfig2 config = ServiceLocator.getModule("configure", LockConfig2.class);
        if (config == null || file == null) {
            return;
        }
        RingModel ring = new RingModel(file);
        ring.setDownloaded(true);
        config.setRing(ring, file.getInt1());
        LockScreenHelper lockScreen = ServiceLocator.getModule("lockscreen", LockScreenHelper.class);
        if (lockScreen != null) {
            lockScreen.refresh();
        }
    }
}
