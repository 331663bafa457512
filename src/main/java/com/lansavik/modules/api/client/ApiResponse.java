package com.lansavik.modules.api.client;

/**
 * Envelope of a JSON API reply: {"status","code","sub_code","error_code","result","message","data"}.
 */
public class ApiResponse<T> {

    public T data;
    public int code;
    public int subCode;
    public int errorCode;
    public int status;
    public int result;
    public String message;

    /** status 1 or code 0 (without an error code) mean the action was done. */
    public boolean isSuccess() {
        return errorCode == 0 && (status == 1 || code == 0);
    }

    public boolean hasError() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ApiResponse{status=" + status + ", code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
