package com.lansavik.general.base.http.line;

/**
 * Receives the events of the requests that an {@link HttpLineTask} runs. The first argument of
 * every method is the request id the API call gave the request.
 */
public interface LineCallback {

    void onLineStart(int id);

    void onLineProgress(int id, int progress, int total);

    void onLineCancel(int id);

    /** The reply arrived and was parsed; data, status and body are in response. */
    void onLineResult(int id, int statusCode, HttpResponse2 response);

    void onLineSuccess(int id, int statusCode);

    /** The request failed (no connection, HTTP error or unreadable body). */
    void onLineError(int id, int statusCode, HttpResponse2 response, Throwable throwable);

    void onLineFinish(int id);
}
