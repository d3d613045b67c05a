/*
 * start reads each trimmed line of the file into a set once, then binds to the loopback address
 * only; the last pkg parameter wins, and a request without one gets "0".
 */
package gamecheck;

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
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the remote game-check service that MainActivity.DetectGames.isGame asks: an HTTP
 * server on this machine answering GET /v1/app?...&pkg=NAME with "1" when NAME is a line of its
 * data file, else "0".
 * Run: java -cp target/classes gamecheck.GameCheckServer PORT stubs/games.txt
 */
public class GameCheckServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Game check service on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path gamesFile) throws IOException {
        final Set<String> games = new HashSet<>();
        for (String line : Files.readAllLines(gamesFile)) {
            games.add(line.trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/app", exchange -> {
            String pkg = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("pkg=")) {
                    pkg = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
                }
            }
            byte[] body = (games.contains(pkg) ? "1" : "0").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
