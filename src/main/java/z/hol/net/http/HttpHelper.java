/*
 * Sends form requests and returns each one's status, headers and body text as an HttpResult.
 * request encodes the parameters as UTF-8 form pairs and then either appends them to the URL for
 * GET or writes them as a fixed-length body for POST. It adds the shared headers and reads the
 * whole response into a string. An instance keeps only its latest connection, which the next
 * request or close() disconnects. The header map is static, shared by all instances, and locked on
 * itself.
 */
package z.hol.net.http;

import com.lansavik.general.base.http.line.HttpLineClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain form requests over HttpURLConnection: GET (method 0) with the parameters in the query,
 * or POST (method 1) with them as a form body. Headers set with {@link #setGlobalHeader} go with
 * every request that does not ask to leave them out. A failed request gives null.
 */
public class HttpHelper {

    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * All access is synchronized on the map itself, and the LinkedHashMap sends the headers in the
     * order they were first set.
     */
    private static final Map<String, String> globalHeaders = new LinkedHashMap<String, String>();

    private HttpURLConnection connection;

    /** Sets a header for all later requests; a null or empty value removes it. */
    public static void setGlobalHeader(String name, String value) {
        synchronized (globalHeaders) {
            if (value == null || value.length() == 0) {
                globalHeaders.remove(name);
            } else {
                globalHeaders.put(name, value);
            }
        }
    }

    /** Pairs names[i] with values[i]; the list may be added to. */
    @SuppressWarnings("unchecked")
    public static <T extends NameValuePair> List<T> buildParams(String[] names, String[] values) {
        List<T> params = new ArrayList<T>();
        // The loop stops at the shorter array, so any extra names or values are dropped.
        for (int i = 0; i < names.length && i < values.length; i++) {
            params.add((T) new BasicNameValuePair(names[i], values[i]));
        }
        return params;
    }

    public HttpResult request(int method, String url, List<? extends NameValuePair> params) {
        return request(method, url, params, true);
    }

    /**
     * @param withGlobalHeaders whether the headers set with {@link #setGlobalHeader} are sent
     */
    public HttpResult request(int method, String url, List<? extends NameValuePair> params,
                              boolean withGlobalHeaders) {
        // The previous request's connection is disconnected first, so an instance holds at most
        // one connection at a time.
        close();
        try {
            String query = encode(params);
            boolean post = method == POST;
            // Any method value other than POST is sent as a GET. For example, a url of a?x=1 with
            // the parameter b=2 becomes a?x=1&b=2, and an empty query leaves the url unchanged.
            if (!post && query.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            HttpURLConnection conn = HttpLineClient.open(url);
            connection = conn;
            if (withGlobalHeaders) {
                synchronized (globalHeaders) {
                    for (Map.Entry<String, String> e : globalHeaders.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            if (post) {
                // The POST body is the same encoded string. Fixed-length streaming sends exactly
                // body.length bytes without buffering the body in the connection.
                byte[] body = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Content-Type is set after the shared headers, so it replaces any Content-Type
                // set with setGlobalHeader.
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // For a code of 400 or more, the body comes from the error stream, which can be null.
            // A missing body becomes an empty string, so the caller still gets the status code.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String content = in == null ? "" : read(in);
            return new HttpResult(code, conn.getHeaderFields(), content);
        } catch (IOException e) {
            return null;
        }
    }

    public HttpResult post(String url, List<? extends NameValuePair> params) {
        return request(POST, url, params, true);
    }

    /** Lets go of the connection of the last request. */
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /** Same as {@link #close()}. */
    public void shutdown() {
        close();
    }

    private static String encode(List<? extends NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A pair with a null value is still sent as "name=" with an empty value.
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
