package com.lansavik.general.base.http.line;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One prepared API request: id, verb, URL, parameters, files to upload and the type its
 * "data" field is read into. {@link #execute(LineTask)} runs it on a task.
 */
public class HttpLine {

    final int id;
    final boolean post;
    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    Type dataType;
    Object failureData;

    public HttpLine(int id, boolean post, String url) {
        this.id = id;
        this.post = post;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** Adds a parameter; null values are left out. */
    public HttpLine param(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    public HttpLine file(String name, File file) {
        if (file != null) {
            files.put(name, file);
        }
        return this;
    }

    public HttpLine header(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** The type the envelope's data is converted to; null keeps the JSON text. */
    public HttpLine data(Type type) {
        this.dataType = type;
        return this;
    }

    /** The data a failed reply carries to onFailure (e.g. the id the request was for). */
    public HttpLine failureData(Object data) {
        this.failureData = data;
        return this;
    }

    public void execute(LineTask task) {
        task.execute(this);
    }

    /** Sends the request on the calling thread. */
    public HttpResponse2 call() throws IOException {
        return HttpLineClient.execute(this);
    }
}
