/*
 * Fetches the member roster asynchronously over HTTP with one shared client that has a 5 second
 * connect timeout. fetch() reads the base URL and token from AloftConfig on every call. If the
 * token is blank, it returns a failed future without sending a request. Otherwise it sends a GET
 * to /api/admin/roster with a bearer header and a 10 second request timeout. The body must be a
 * JSON object with ok set to true and a roster.players array. Each array element is mapped to a
 * Member, and the result is an unmodifiable list.
 */
package de.tordavia.createaloftutils.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.slf4j.Logger;

public final class RosterClient {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    private RosterClient() {}

    public static CompletableFuture<List<Member>> fetch() {
        String base = AloftConfig.BASE_URL.get();
        String token = AloftConfig.BEARER_TOKEN.get();
        if (token == null || token.isBlank()) {
            return CompletableFuture.failedFuture(
                    new IllegalStateException("roster.bearerToken is not configured"));
        }
        // Strip trailing slashes from the base URL before appending the endpoint path.
        URI uri = URI.create(base.replaceAll("/+$", "") + "/api/admin/roster");
        HttpRequest req = HttpRequest.newBuilder(uri)
                .header("Authorization", "Bearer " + token)
                .header("Accept", "application/json")
                .timeout(Duration.ofSeconds(10))
                .GET()
                .build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenApply(resp -> {
                    // Integer division keeps only the 2xx range: 204 / 100 is 2 and passes, while
                    // 301 / 100 is 3 and fails.
                    if (resp.statusCode() / 100 != 2) {
                        // The wrapper makes the returned future fail with the RuntimeException as
                        // its cause, carrying the status code.
                        throw new CompletionException(
                                new RuntimeException("Roster API HTTP " + resp.statusCode()));
                    }
                    JsonObject root = GSON.fromJson(resp.body(), JsonObject.class);
                    // An empty body makes Gson return null, so an empty body, a missing ok field
                    // and ok=false all fail the same way.
                    if (root == null || !root.has("ok") || !root.get("ok").getAsBoolean()) {
                        throw new CompletionException(
                                new RuntimeException("Roster API returned ok=false"));
                    }
                    JsonObject roster = root.getAsJsonObject("roster");
                    JsonArray players = roster.getAsJsonArray("players");
                    List<Member> out = new ArrayList<>(players.size());
                    for (JsonElement el : players) {
                        out.add(GSON.fromJson(el, Member.class));
                    }
                    LOGGER.info("Fetched roster: {} players", out.size());
                    // The copy is unmodifiable, so MemberData can share it between threads as its
                    // cache without it being altered.
                    return List.copyOf(out);
                });
    }
}
