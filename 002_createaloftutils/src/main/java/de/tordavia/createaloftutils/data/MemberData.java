package de.tordavia.createaloftutils.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class MemberData {
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Returns null on any read or parse failure. getMembers then caches an empty list.
     */
    private static JsonObject loadJsonBase() {
        try {
            var json = Files.readString(Path.of("members.json"), StandardCharsets.UTF_8);
            return GSON.fromJson(json, JsonObject.class);
        } catch (IOException e) {
            return null;
        }
    }

    private static List<Member> cache;

    /**
     * Loaded once from the top-level "players" array and kept until reload() clears it.
     */
    public static List<Member> getMembers() {
        if (cache != null) {
            return cache;
        }
        var obj = loadJsonBase();
        if (obj == null) {
            return cache = List.of();
        }
        var players = obj.getAsJsonArray("players");
        return cache = players.asList().stream().map(j -> GSON.fromJson(j, Member.class)).toList();
    }

    public static void reload() {
        cache = null;
    }
}
