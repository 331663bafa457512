package com.lx.launcher.setting;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** A local server answering the legacy XML requests; the placeholder hosts are sent to it. */
class LegacyServer {
    final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** answer gives the XML body for a request path. */
    LegacyServer(Function<String, String> answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.add(path + "?" + exchange.getRequestURI().getRawQuery());
            byte[] bytes = answer.apply(path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(HttpLineClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        server.stop(0);
        System.clearProperty(HttpLineClient.SERVER_PROPERTY);
    }
}
