/*
 * Callback taking a total and a byte count, both as longs.
 */
package com.app.common.download;

public interface ProgressListener {
    void onProgress(long total, long bytes);
}
