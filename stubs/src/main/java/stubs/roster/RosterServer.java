// Stand-in for the roster web API the mod polls: GET /api/admin/roster with a bearer token answers
// {"ok":true,"roster":{"players":[...]}} with the players read from a JSON file at each request.
// Usage: java -cp ... stubs.roster.RosterServer --port 8765 --token secret --file stubs/roster-players.json
package stubs.roster;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class RosterServer {
    private RosterServer() {}

    public static HttpServer start(int port, String token, Path file) throws IOException {
        // Bound to loopback only; port 0 gives a free port, which the caller reads back from the
        // returned server.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The context answers any HTTP method and any path beginning with this prefix; only the
        // bearer header is checked.
        http.createContext("/api/admin/roster", ex -> {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                reply(ex, 401, "{\"ok\":false,\"error\":\"unauthorized\"}");
                return;
            }
            JsonObject roster = new JsonObject();
            roster.add("players", JsonParser.parseString(Files.readString(file)).getAsJsonArray());
            JsonObject body = new JsonObject();
            body.addProperty("ok", true);
            body.add("roster", roster);
            reply(ex, 200, body.toString());
        });
        http.start();
        return http;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        String token = "";
        Path file = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--token" -> token = args[i + 1];
                case "--file" -> file = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException(args[i]);
            }
        }
        HttpServer http = start(port, token, file);
        System.out.println("Roster API on http://localhost:" + http.getAddress().getPort() + "/api/admin/roster");
    }
}
