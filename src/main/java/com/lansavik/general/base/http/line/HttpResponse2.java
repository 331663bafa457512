package com.lansavik.general.base.http.line;

/**
 * Reply of an API request: the HTTP status, the raw body and the fields of the JSON envelope
 * {"status":..,"code":..,"message":..,"data":..}, data converted to the type the request asked for.
 */
public class HttpResponse2 {

    int statusCode;
    int status;
    int code;
    String message;
    Object data;
    String body;

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse2{statusCode=" + statusCode + ", status=" + status + ", code=" + code
                + ", message=" + message + ", data=" + data + "}";
    }
}
