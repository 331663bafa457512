package com.lansavik.module.store;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.Function;

/** A local server standing in for the content server: it answers each request path by a function. */
public class LocalServer {
    private final HttpServer server;
    public final String base;

    public LocalServer(Function<String, byte[]> replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] body = replies.apply(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty(HttpLineClient.SERVER_PROPERTY, base);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HttpLineClient.SERVER_PROPERTY);
    }
}
