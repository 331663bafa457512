package com.app.common.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lansavik.general.base.http.line.HttpLineClient;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP request of the legacy XML API and what came back: status, content type and length,
 * time taken and the body stream (inputStream), which the caller reads and closes. A request
 * that could not be made sets error and errorMessage instead.
 */
public class HttpResponse {

    public boolean connected;
    public boolean error;
    public String errorMessage;
    public int statusCode;
    public long contentLength;
    public String contentType;
    public long elapsedTime;
    public InputStream inputStream;

    private boolean wap;
    private HttpURLConnection connection;

    /** Sees whether there is a network, and whether it is a WAP access point. */
    public void checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        String extra = info == null ? null : info.getExtraInfo();
        wap = connected && info.getType() == ConnectivityManager.TYPE_MOBILE
                && extra != null && extra.toLowerCase().contains("wap");
    }

    /** Whether the network is a WAP access point, which reaches the web only through its proxy. */
    public boolean useProxy() {
        return wap;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.errorMessage = message;
    }

    /** Closes the body and the connection. */
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // already closed
            }
            inputStream = null;
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Escapes a query for a URL, keeping its "=" and "&" and the values the callers escaped
     * already ("%xx", "+").
     */
    public static String encode(String query) {
        return query == null ? "" : Uri.encode(query, "=&%+");
    }

    /** Escapes the names and values of "name=value&..." parameters. */
    public static String encodeParams(String params) {
        if (params == null || params.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : params.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                sb.append(Uri.encode(pair));
            } else {
                sb.append(Uri.encode(pair.substring(0, eq))).append('=')
                        .append(Uri.encode(pair.substring(eq + 1)));
            }
        }
        return sb.toString();
    }

    /**
     * Opens a connection to url, or gives null, with the reason in result, when there is no
     * network or the URL is bad.
     */
    public static HttpURLConnection openConnection(Context context, String url, HttpResponse result, boolean post) {
        result.checkNetwork(context);
        if (!result.connected) {
            result.setError(true);
            result.setMessage("no network");
            return null;
        }
        try {
            HttpURLConnection conn = HttpLineClient.open(url);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            return conn;
        } catch (IOException e) {
            result.setError(true);
            result.setMessage(e.toString());
            return null;
        }
    }

    public static HttpResponse get(Context context, String url, String query) {
        return send(context, withQuery(url, query), null, false);
    }

    /** POSTs the query as a form body. */
    public static HttpResponse post(Context context, String url, String query) {
        byte[] body = null;
        if (query != null) {
            body = strip(query).getBytes();
        }
        return send(context, url, body, true);
    }

    /**
     * POSTs a multipart form: the query's parameters go in the URL, params holds pairs of part
     * name and file path. The listener hears how many bytes of the files are sent.
     */
    public static HttpResponse upload(Context context, String url, String query, String[] params, ProgressListener listener) {
        HttpResponse response = new HttpResponse();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = openConnection(context, withQuery(url, query), response, true);
        if (conn == null) {
            return response;
        }
        response.connection = conn;
        String boundary = "----AppBoundary" + start;
        try {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            long total = 0;
            for (int i = 1; params != null && i < params.length; i += 2) {
                total += new File(params[i]).length();
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            long sent = 0;
            byte[] buffer = new byte[8192];
            for (int i = 0; params != null && i + 1 < params.length; i += 2) {
                File file = new File(params[i + 1]);
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"" + params[i]
                        + "\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (listener != null) {
                            listener.onProgress(total, sent);
                        }
                    }
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.close();
            readReply(conn, response);
        } catch (IOException e) {
            response.setError(true);
            response.setMessage(e.toString());
        }
        response.elapsedTime = System.currentTimeMillis() - start;
        return response;
    }

    private static HttpResponse send(Context context, String url, byte[] body, boolean post) {
        HttpResponse response = new HttpResponse();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = openConnection(context, url, response, post);
        if (conn == null) {
            return response;
        }
        response.connection = conn;
        try {
            if (post) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            readReply(conn, response);
        } catch (IOException e) {
            response.setError(true);
            response.setMessage(e.toString());
        }
        response.elapsedTime = System.currentTimeMillis() - start;
        return response;
    }

    private static void readReply(HttpURLConnection conn, HttpResponse response) throws IOException {
        response.statusCode = conn.getResponseCode();
        response.contentType = conn.getContentType();
        response.contentLength = conn.getContentLength();
        if (response.statusCode >= 400) {
            response.setError(true);
            response.setMessage("HTTP " + response.statusCode);
            response.inputStream = conn.getErrorStream();
        } else {
            response.inputStream = conn.getInputStream();
        }
    }

    private static String strip(String query) {
        while (query.startsWith("?") || query.startsWith("&")) {
            query = query.substring(1);
        }
        return query;
    }

    private static String withQuery(String url, String query) {
        if (query == null) {
            return url;
        }
        query = strip(query);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
