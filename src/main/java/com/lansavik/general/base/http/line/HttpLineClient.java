/*
 * Builds, sends and reads API requests. execute puts an HttpLine's params into the query string or
 * into a form or multipart body. It opens the connection through open, which rewrites placeholder
 * hosts via resolve, and reads the body as UTF-8 text. parse then fills an HttpResponse2 from the
 * JSON envelope. getGson, readText and intOf are shared helpers, and the only shared state is the
 * static DEBUG flag and the lazily built fallback Gson.
 */
package com.lansavik.general.base.http.line;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import z.hol.gq.GsonQuick;

/**
 * Sends the requests of the API layer over HttpURLConnection and reads their JSON envelope.
 * Every URL of the app goes through {@link #resolve(String)}: the hosts in the code are
 * placeholders ending in ".example"; when the system property {@value #SERVER_PROPERTY} is set
 * (e.g. "http://localhost:8080"), such URLs are sent to that server instead, same path and
 * query, with the placeholder host in the X-Forwarded-Host header, or, where no header goes
 * along (browsers, downloads, pictures), as the path's first step, so that such an address keeps
 * its site (e.g. the chosen search engine).
 */
public class HttpLineClient {

    /**
     * When true, execute logs each request's id, final URL, status and elapsed milliseconds after
     * the body is read.
     */
    public static boolean DEBUG = true;

    /** The one setting that points all placeholder hosts at a server. */
    public static final String SERVER_PROPERTY = "launcher.server";

    /** Base of the JSON API. */
    public static final String API_BASE = "https://api.launcher.example/api/";

    /**
     * Connect and read timeout in milliseconds (20 s), set on every connection made by open.
     */
    static final int TIMEOUT = 20000;

    /**
     * Separator between multipart parts: writeMultipart names it in the Content-Type header,
     * writes it before each part, and ends the body with it followed by "--".
     */
    private static final String BOUNDARY = "----LineBoundary7MA4YWxkTrZu0gW";

    /**
     * Built on first need when GsonQuick supplies none, then reused by later calls.
     */
    private static Gson fallbackGson;

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** Host of a URL when it is a placeholder host, else null. */
    static String placeholderHost(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return null;
        }
        start += 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        int colon = host.indexOf(':');
        String name = colon >= 0 ? host.substring(0, colon) : host;
        return name.endsWith(".example") ? host : null;
    }

    /** The URL the request really goes to (see {@link #SERVER_PROPERTY}), its host kept in the path. */
    public static String resolve(String url) {
        return resolve(url, true);
    }

    static String resolve(String url, boolean keepHost) {
        String server = getServer();
        if (url == null || server == null) {
            return url;
        }
        String host = placeholderHost(url);
        if (host == null) {
            return url;
        }
        // Searching from "://" lands on the host itself, and pathStart is the index just past host
        // and port, so path, query and fragment all carry over.
        int pathStart = url.indexOf(host, url.indexOf("://")) + host.length();
        return server + (keepHost ? "/" + host : "") + url.substring(pathStart);
    }

    /** Opens a connection to the resolved URL, timeouts and forwarded host set. */
    public static HttpURLConnection open(String url) throws IOException {
        // The host is dropped from the path here because it is sent in the X-Forwarded-Host header
        // instead.
        String real = resolve(url, false);
        HttpURLConnection connection = (HttpURLConnection) new URL(real).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // The URL only changes when a server is set and the host is a placeholder, so
        // placeholderHost(url) is non-null whenever this header is set.
        if (!real.equals(url)) {
            connection.setRequestProperty("X-Forwarded-Host", placeholderHost(url));
        }
        return connection;
    }

    /**
     * Joins UTF-8 form-encoded key=value pairs with '&' in the map's iteration order; URLEncoder
     * turns spaces into '+', and an empty map gives "".
     */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java must support UTF-8, so this wraps an exception that is not expected to occur.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * GsonQuick's Gson is preferred; the fallback maps camelCase fields to snake_case names, e.g.
     * a dataType field userName is read from "user_name".
     */
    public static Gson getGson() {
        Gson gson = GsonQuick.getGson();
        if (gson != null) {
            return gson;
        }
        if (fallbackGson == null) {
            fallbackGson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        }
        return fallbackGson;
    }

    /**
     * Copies the stream to its end in 4 KB chunks, closes it, and decodes the bytes once as UTF-8,
     * so a multi-byte character split across two chunks still decodes whole.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Sends the request and parses the reply; throws on no connection. */
    public static HttpResponse2 execute(HttpLine line) throws IOException {
        // Params go into the query for GET and into the body for POST, and any file forces a
        // multipart POST. E.g. a GET of ".../list?page=1" with {size=20} becomes
        // ".../list?page=1&size=20".
        String query = encode(line.params);
        String url = line.url;
        boolean post = line.post || !line.files.isEmpty();
        if (!post && query.length() > 0) {
            url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        long start = System.currentTimeMillis();
        // The unresolved url is passed so that open can both rewrite it and set X-Forwarded-Host.
        HttpURLConnection connection = open(url);
        try {
            // Caller headers are set first, so a POST's Content-Type set below replaces any the
            // line gave.
            for (Map.Entry<String, String> h : line.headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                if (line.files.isEmpty()) {
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                } else {
                    writeMultipart(connection, line);
                }
            }
            HttpResponse2 response = new HttpResponse2();
            response.statusCode = connection.getResponseCode();
            // For status 400 and above getInputStream throws, so the error stream is read instead;
            // it can be null, which leaves an empty body.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            response.body = in == null ? "" : readText(in);
            if (DEBUG) {
                Log.d("HttpLine", line.id + " " + url + " -> " + response.statusCode + " in "
                        + (System.currentTimeMillis() - start) + " ms");
            }
            // Error replies are parsed too, so an error envelope's code and message still reach
            // the caller.
            parse(response, line);
            return response;
        } finally {
            // Runs even when a write, read or parse throws; the exception still propagates to the
            // caller of execute.
            connection.disconnect();
        }
    }

    /**
     * Writes every param as a text part, then each file as an octet-stream part carrying its file
     * name, each part ending with CRLF, then the closing boundary. writeBytes keeps only the low
     * byte of each char, which is why values and file names go through getBytes("UTF-8").
     */
    private static void writeMultipart(HttpURLConnection connection, HttpLine line) throws IOException {
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> p : line.params.entrySet()) {
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n");
            out.write(p.getValue().getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        for (Map.Entry<String, File> f : line.files.entrySet()) {
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\"");
            out.write(f.getValue().getName().getBytes("UTF-8"));
            out.writeBytes("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The file is streamed in 8 KB chunks rather than loaded whole, and it is closed even
            // if copying fails.
            InputStream in = new FileInputStream(f.getValue());
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + BOUNDARY + "--\r\n");
        out.close();
    }

    /** Reads status, code, message and data from the body; data into the line's type. */
    static void parse(HttpResponse2 response, HttpLine line) {
        // A body that is not JSON ends up as the raw string in data; a JSON array or primitive is
        // converted whole; only an object is read as an envelope. E.g.
        // {"status":1,"msg":"ok","data":{...}} sets status 1, message "ok" and the converted data.
        JsonElement root;
        try {
            root = JsonParser.parseString(response.body);
        } catch (RuntimeException e) {
            response.data = response.body;
            return;
        }
        if (!root.isJsonObject()) {
            response.data = convert(root, line);
            return;
        }
        JsonObject object = root.getAsJsonObject();
        response.status = intOf(object, "status");
        response.code = intOf(object, "code");
        // "message" wins over "msg" when both are present; a non-primitive value leaves message
        // null.
        JsonElement message = object.has("message") ? object.get("message") : object.get("msg");
        if (message != null && message.isJsonPrimitive()) {
            response.message = message.getAsString();
        }
        JsonElement data = object.has("data") ? object.get("data") : null;
        // A missing or JSON-null data field gives null rather than a converted value.
        response.data = data == null || data.isJsonNull() ? null : convert(data, line);
    }

    private static Object convert(JsonElement data, HttpLine line) {
        // With no dataType, or with String, a primitive gives its text (the number 5 becomes "5")
        // and an object or array gives its JSON text.
        if (line.dataType == null || line.dataType == String.class) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return getGson().fromJson(data, line.dataType);
    }

    /**
     * A missing, non-primitive or non-numeric field gives 0, e.g. "status":"abc", so 0 also stands
     * for absent.
     */
    public static int intOf(JsonObject object, String name) {
        JsonElement e = object.get(name);
        if (e != null && e.isJsonPrimitive()) {
            try {
                return e.getAsInt();
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }
}
