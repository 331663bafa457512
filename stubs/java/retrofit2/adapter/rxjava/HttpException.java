// Stand-in for Retrofit 2's retrofit2.adapter.rxjava.HttpException: a non-2xx HTTP response as an error.
package retrofit2.adapter.rxjava;

public class HttpException extends RuntimeException {
    private final int code;
    private final String message;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
