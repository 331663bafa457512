/*
 * Soft bitmap reference carrying the key ReferenceCache removes once it is polled.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/* 引用对象 */
class CacheEntry extends SoftReference<Bitmap> {

    String key;

    protected CacheEntry() {
        super(null);
    }
}
