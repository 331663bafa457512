package com.lansavik.modules.ring;

import android.content.Context;
import android.content.Intent;
import z.hol.model.SimpleFile;

/**
 * The "ringStore" module: applies a downloaded ring.
 */
public interface RingStoreService {

    void applyRing(Context context, SimpleFile file);

    void applyRing(SimpleFile file);

    Intent createIntent(Context context);
}
