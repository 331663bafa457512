package com.app.common.net;

/**
 * Names of the legacy upload requests.
 */
public class UHttp {

    /** Hears how far the files of an upload are sent. */
    public interface OnPostedListener {
        void onPosted(long total, long posted);
    }
}
