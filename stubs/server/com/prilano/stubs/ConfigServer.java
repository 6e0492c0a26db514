/*
 * Stand-in for the config server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the config request for an app id from its folder's <id>.json, on both address forms
 * (/config?id=<id>&uid=<uid> and /config/<id>.txt), with 404 for an id that it has no config for,
 * and serves the folder's other files (the placeholder media). "{base}" in a config stands for the
 * server's own address.
 */
package com.prilano.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String id = null;
            if (path.equals("/config") && query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("id=")) {
                        id = pair.substring(3);
                    }
                }
            } else if (path.startsWith("/config/") && path.endsWith(".txt")) {
                id = path.substring("/config/".length(), path.length() - ".txt".length());
            }
            Path file = folder.resolve(id != null ? id + ".json" : path.substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && id != null) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
