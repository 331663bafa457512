// Local replacement of the program's content servers (*.example hosts): a small working server on the JDK.
package contentserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Stand-in for the program's content servers (the "*.example" hosts): a small working
 * replacement on the JDK's own HTTP server. It answers the JSON API (/api/...), the passport
 * requests, the older line's XML ".aspx" requests, and serves pictures and files, all computed
 * from the catalogue in its data folder; what users do (accounts, favourites, comments, coins,
 * translations, download counts) is kept in its store folder. Purchases stay unpaid.
 *
 * Start: {@code javac -d target/server stubs/server/java/contentserver/*.java && java -cp target/server
 * contentserver.ContentServer [port] [dataDir] [storeDir]} (port 8080, stubs/server/data and its
 * store sub folder by default).
 */
public final class ContentServer {

    /**
     * Shared by the route handlers as well as by this class; start and serve log each server start
     * and each request with its status.
     */
    static final Logger LOG = Logger.getLogger("contentserver");

    /**
     * The route handlers get this server in their constructors, so they can reach the catalogue
     * and store through these fields. A data folder without "themes.tsv" makes the Catalogue
     * constructor throw, so no server is created.
     */
    final Catalogue catalogue;
    final Store store;
    /**
     * Keys are either whole paths or first segments ending in "/", such as "/pictures/"; serve
     * tries both. The map is filled only in the constructor, before any request can arrive.
     */
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    /** Answers one kind of request. */
    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    ContentServer(File dataDir, File storeDir) {
        catalogue = new Catalogue(dataDir);
        store = new Store(storeDir);
        // All three route sets register into the one map that serve looks up.
        new Api(this).register(routes);
        new Passport(this).register(routes);
        new Legacy(this).register(routes);
    }

    /**
     * Starts a server on the port (0 = any free one) of this machine, serving the catalogue of
     * the data folder and keeping what users do in its "store" sub folder. Returns its base URL,
     * e.g. "http://127.0.0.1:8080".
     */
    public static String start(int port, File dataDir) throws IOException {
        // The default store is the data folder's "store" sub folder, as in main.
        return start(port, dataDir, new File(dataDir, "store"));
    }

    /** As {@link #start(int, File)}, keeping what users do in the store folder given. */
    public static String start(int port, File dataDir, File storeDir) throws IOException {
        ContentServer content = new ContentServer(dataDir, storeDir);
        // Bound to the loopback address only, so other machines cannot reach it; a backlog of 0
        // lets the system choose the default.
        content.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Up to four requests are handled at once. Daemon threads do not, by themselves, keep the
        // JVM alive.
        content.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        // Every request comes to serve, which does its own routing.
        content.server.createContext("/", content::serve);
        content.server.start();
        String base = "http://127.0.0.1:" + content.server.getAddress().getPort();
        RUNNING.put(base, content);
        LOG.info("content server at " + base + ", data " + dataDir + ", store " + storeDir);
        return base;
    }

    private static final Map<String, ContentServer> RUNNING = new HashMap<>();

    /** Stops the server started at that base URL. */
    public static void stop(String base) {
        // A base URL that was never started, or was already stopped, does nothing.
        ContentServer content = RUNNING.remove(base);
        if (content != null) {
            // A delay of 0 stops at once, without waiting for open exchanges to finish.
            content.server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        String base = start(port, data, new File(args.length > 2 ? args[2] : data.getPath() + "/store"));
        System.out.println("Content server running at " + base
                + "; start the program with -Dlauncher.server=" + base);
    }

    /**
     * Routing tries three keys in turn. For "/api/themes/list" these are the exact path, then
     * "/themes/list" (the "/api" prefix dropped), then "/api/" (the first segment). A
     * RuntimeException from parsing or handling, such as a malformed %-escape, becomes a 400
     * reply; an IOException is passed up.
     */
    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = new Request(exchange);
            String path = request.path;
            Handler handler = routes.get(path);
            if (handler == null && path.startsWith("/api/")) {
                handler = routes.get(path.substring(4));
            }
            if (handler == null && path.lastIndexOf('/') > 0) {
                handler = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            reply = handler == null ? Reply.status(404, "no such request: " + path) : handler.handle(request);
        } catch (RuntimeException e) {
            LOG.warning("failed " + exchange.getRequestURI() + ": " + e);
            reply = Reply.status(400, String.valueOf(e.getMessage()));
        }
        LOG.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        send(exchange, request, reply);
    }

    /**
     * Only file replies honour a Range header. For a 1000-byte body: "bytes=200-" sends 200-999
     * (800 bytes), "bytes=200-299" sends 100 bytes, and "bytes=-100" sends the last 100 (900-999).
     * A start at or past the end gets 416.
     */
    private static void send(HttpExchange exchange, Request request, Reply reply) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.contentType);
        // Extra headers are put after the content type, so they are added on top of it.
        headers.putAll(reply.headers);
        byte[] body = reply.body;
        int status = reply.status;
        int from = 0, to = body.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (reply.file) {
            headers.set("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                // For a suffix range that is longer than the body, the start is clamped to 0, so
                // the whole body is sent.
                from = bounds[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(bounds[1]))
                        : Integer.parseInt(bounds[0].trim());
                if (!bounds[0].isEmpty() && bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(bounds[1].trim()));
                }
                if (from >= body.length) {
                    headers.set("Content-Range", "bytes */" + body.length);
                    exchange.sendResponseHeaders(416, -1);
                    exchange.close();
                    return;
                }
                status = 206;
                headers.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
        }
        // For an empty body, to is -1, so length is 0.
        int length = to - from + 1;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            headers.set("Content-Length", String.valueOf(length));
        }
        // -1 tells HttpExchange that no body follows; passing 0 would instead mean a chunked body
        // of unknown length. For HEAD, the Content-Length header set above still reports the size.
        exchange.sendResponseHeaders(status, head || length == 0 ? -1 : length);
        if (!head && length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, length);
            }
        }
        exchange.close();
    }

    /** A request: its path, its parameters (query, form or multipart fields) and uploaded files. */
    static final class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            // HttpLineClient.resolve puts the placeholder host ("*.example") first in the path.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]+\\.example(:\\d+)?(?=/|$)", "");
            this.path = path.isEmpty() ? "/" : path;
            // The query is parsed first and the body second, so a body field replaces a query
            // parameter of the same name.
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                // Everything after "boundary=" is taken as the boundary, as is.
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                // Any other non-empty body is parsed as URL-encoded form fields, whatever its
                // content type.
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The base URL that the client reached this server by. */
        String base() {
            // Built from the Host header the client sent, so URLs made from it lead back the way
            // the client came.
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }

        String get(String name) {
            return params.get(name);
        }

        /**
         * An empty value counts as missing.
         */
        String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        /**
         * A value that is missing or not a number gives the fallback; e.g. "page=abc" with
         * fallback 0 gives 0.
         */
        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * A pair without "=" gets an empty value, "+" decodes to a space, and a repeated name
         * keeps its last value.
         */
        private void parseQuery(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char and back, so binary file content survives the
            // string split and the getBytes below.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                // The preamble and the closing "--" part have no header block and are skipped.
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                // Drops the CRLF that comes before the next boundary line.
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(head, "name");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    continue;
                }
                // Parts with a filename go to files as raw bytes; the other fields are decoded as
                // UTF-8 text.
                if (attribute(head, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String name) {
            // The leading space or semicolon keeps "name" from matching inside filename="...". For
            // ` name="avatar"`, start is at + 4 + 3, which is just past the opening quote.
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = head.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** What is sent back: a status, a content type, the body and extra headers. */
    static final class Reply {
        int status = 200;
        String contentType;
        byte[] body;
        /**
         * When true, send honours Range requests and advertises Accept-Ranges.
         */
        boolean file;
        /**
         * Copied into the response after the content type.
         */
        final Map<String, java.util.List<String>> headers = new HashMap<>();

        static Reply bytes(String contentType, byte[] body) {
            Reply reply = new Reply();
            reply.contentType = contentType;
            reply.body = body;
            return reply;
        }

        /** A file: sent whole or the byte range asked for. */
        static Reply file(String contentType, byte[] body) {
            Reply reply = bytes(contentType, body);
            reply.file = true;
            return reply;
        }

        static Reply text(String contentType, String text) {
            // Appends a UTF-8 charset to the type and encodes the text in UTF-8.
            return bytes(contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return text("application/json", Json.write(value));
        }

        static Reply status(int status, String message) {
            // The message is the plain-text body.
            Reply reply = text("text/plain", message);
            reply.status = status;
            return reply;
        }

        Reply header(String name, String value) {
            // Replaces any earlier value set under that name and returns the reply, so calls can
            // be chained.
            headers.put(name, java.util.Collections.singletonList(value));
            return this;
        }
    }
}
