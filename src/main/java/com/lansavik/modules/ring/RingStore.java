package com.lansavik.modules.ring;

import android.content.Context;
import android.content.Intent;

/**
 * The "ringStore" module as the lock screen settings see it.
 */
public interface RingStore {
    Intent getRingStoreIntent(Context context);
}
