package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.HttpResponse2;

/**
 * Checks on API replies.
 */
public class ApiResponseUtils {

    /** The server answered with HTTP 200 (what the reply says is up to the caller). */
    public static boolean isSuccess(HttpResponse2 response) {
        return response != null && response.getStatusCode() == 200;
    }

    public static boolean isSuccessful(HttpResponse2 response) {
        return isSuccess(response);
    }

    /** Answered with HTTP 200 and carries data. */
    public static boolean isValid(HttpResponse2 response) {
        return isSuccess(response) && response.getData() != null;
    }
}
