// Stand-in for the app's properties server: serves GET /cgi-bin/getproperties.pl on
// 127.0.0.1 from local files, one <game>.properties per game. JDK only; run it from the repo
// root with `java stubs/com/melmerel/properties/PropertiesServer.java [port] [dir]`.
package com.melmerel.properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PropertiesServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DIR = "stubs/properties";
    public static final String SCRIPT_PATH = "/cgi-bin/getproperties.pl";

    /**
     * Starts a server on 127.0.0.1.
     * @param port - the port, or 0 for any free port (see getAddress().getPort())
     * @param dir - the folder holding the <game>.properties files
     * @return the running server; stop it with stop(0)
     */
    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Usage: [port] [dir]; defaults 8089 and stubs/properties. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dir = Paths.get(args.length > 1 ? args[1] : DEFAULT_DIR);
        HttpServer server = start(port, dir);
        System.out.println("Serving " + dir.toAbsolutePath() + " - URL base: http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "Method not allowed\n");
            return;
        }
        if (!SCRIPT_PATH.equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "Not found\n");
            return;
        }
        String game = queryParameter(exchange.getRequestURI().getRawQuery(), "game");
        // Only plain names, so the file looked up stays inside dir.
        if (game == null || !game.matches("[A-Za-z0-9_]+")) {
            send(exchange, 404, "No properties for that game\n");
            return;
        }
        Path file = dir.resolve(game + ".properties");
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "No properties for that game\n");
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(URLDecoder.decode(key, StandardCharsets.UTF_8))) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
