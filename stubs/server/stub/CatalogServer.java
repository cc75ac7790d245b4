/*
 * Stand-in for the app's catalog server, which can't be had here. It serves, from one folder:
 * GET /catalog: the catalog kept for the app that the X-BUNDLE header names (<bundle>.json; an
 * unknown bundle gets 404), and GET /files/<name>: a thumbnail or map file with its Content-Length
 * (404 when missing). Start: java stubs/server/stub/CatalogServer.java [port] [folder]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {

    public static final int PORT = 18080;
    public static final String FOLDER = "stubs/server/catalog";

    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/catalog", exchange -> {
            String bundle = exchange.getRequestHeaders().getFirst("X-BUNDLE");
            send(exchange, root, bundle == null ? null : bundle + ".json", "application/json");
        });
        server.createContext("/files/", exchange -> send(exchange, root,
                exchange.getRequestURI().getPath().substring("/files/".length()), "application/octet-stream"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, Path root, String name, String type) throws IOException {
        Path file = name == null ? null : root.resolve(name).normalize();
        boolean found = file != null && file.getParent().equals(root) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? type : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : FOLDER);
        start(port, folder);
        System.out.println("Catalog server on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
    }
}
