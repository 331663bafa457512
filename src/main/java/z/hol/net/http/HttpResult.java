package z.hol.net.http;

import java.util.List;
import java.util.Map;

/**
 * The answer to an {@link HttpHelper} request: status code, headers and the body as text.
 */
public class HttpResult {

    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final String content;

    HttpResult(int statusCode, Map<String, List<String>> headers, String content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The first value of the named response header (any case), or null. */
    public String getHeader(String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The body, read as UTF-8 text. */
    public String getContent() {
        return content;
    }

    /** Same as {@link #getContent()}. */
    public String getBody() {
        return content;
    }
}
