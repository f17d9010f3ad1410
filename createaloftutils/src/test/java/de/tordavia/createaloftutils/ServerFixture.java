package de.tordavia.createaloftutils;

import com.sun.net.httpserver.HttpServer;

import de.tordavia.createaloftutils.event.PlayerTickHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.roster.RosterServer;

/**
 * Starts the roster stand-in with the example players and the stand-in server on a fresh world
 * whose config points at it, and waits for the start-up roster sync.
 */
abstract class ServerFixture {
    @TempDir
    Path world;
    Path players;
    HttpServer roster;
    MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        // A fresh JVM in the game: no ceremony pending, nobody bypassed.
        PlayerTickHandler.ceremonyTpIn = 0;
        PlayerTickHandler.bypass.clear();
        players = world.resolve("players.json");
        Files.copy(Path.of("../stubs/roster-players.json"), players);
        roster = RosterServer.start(0, "tok", players);
        server = start("bearerToken = \"tok\"");
        await(() -> server.getPlayerList().getWhiteList().size() >= 3);
    }

    MinecraftServer start(String... config) throws Exception {
        Path toml = world.resolve("serverconfig/createaloftutils-server.toml");
        Files.createDirectories(toml.getParent());
        Files.writeString(toml, "[roster]\nbaseUrl = \"http://localhost:" + roster.getAddress().getPort() + "\"\n" + String.join("\n", config) + "\n");
        return MinecraftServer.start(world, 0, 0);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
        roster.stop(0);
    }

    /** Runs console lines and returns what they printed, one line each. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) server.run(line).forEach(l -> out.append(l).append('\n'));
        return out.toString();
    }

    /** Ticks the server and returns what the ticks printed. */
    String tick(int n) {
        int from = server.log().size();
        server.tick(n);
        return String.join("\n", server.log().subList(from, server.log().size()));
    }

    void addMember(String name, String faction) throws Exception {
        String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
        String json = Files.readString(players).replaceFirst("\\[", "[{\"mc\":\"" + name + "\",\"uuid\":\"" + uuid + "\",\"faction\":\"" + faction + "\"},");
        Files.writeString(players, json);
    }

    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            server.tick();
        }
    }

    static long count(String out, String part) {
        return List.of(out.split("\n")).stream().filter(l -> l.contains(part)).count();
    }
}
