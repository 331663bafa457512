// Stand-in for the xinmei365 font SDK's font download callback.
package com.xinmei365.fontsdk.callback;

public interface FontDownloadCallback {
    void onStart(String fileId);

    void onProgress(String fileId, long currentLength, long totalLength);

    void onSuccess(String fileId, String dstPath);

    void onFailed(String fileId, int statusCode, String errMsg);

    void onCancel(String fileId);

    void onPause(String fileId);
}
