package com.app.common.request;

import android.content.Context;

import com.app.common.util.CacheRecorder;

import java.io.Serializable;

/**
 * How a legacy XML request went: the HTTP side (error, status, content type and length, time)
 * and the server's resultinfo (code, type, flag).
 */
public class ResultHeader implements Serializable {

    public boolean error;
    public String errorMessage;
    public int statusCode;
    public long contentLength;
    public String contentType;
    public long elapsedTime;
    public int resultCode;
    public int resultType;
    public int resultFlag;

    /** Whether the request reached the server and came back with 200. */
    public boolean isSuccess() {
        return !error && statusCode == 200;
    }

    /**
     * Records when the data behind cacheKey was last fetched (0 when the fetch failed). A
     * response without a header is no response.
     */
    public static boolean check(Context context, ResultHeader header, String cacheKey) {
        if (header == null) {
            return false;
        }
        CacheRecorder.record(context, cacheKey, header.isSuccess() ? System.currentTimeMillis() : 0);
        return true;
    }
}
