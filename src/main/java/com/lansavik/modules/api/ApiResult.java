package com.lansavik.modules.api;

/**
 * Outcome of an API action without other data (favourites and the like): code 1 = done.
 */
public class ApiResult {

    public int status;
    public int code;
    public String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
