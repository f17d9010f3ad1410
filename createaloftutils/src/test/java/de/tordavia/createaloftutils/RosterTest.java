/*
 * Covers the member roster: reading and range-checking the server config, and caching the roster's
 * members. The cache must be kept when the token is empty or wrong or the service answers
 * ok:false. The tests also cover whitelist reloads on join and the aloft roster commands. The
 * fixture serves players.json over HTTP with token tok, and tests edit that file, emptying it or
 * adding members, to see when the mod reads it again.
 */
package de.tordavia.createaloftutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.tordavia.createaloftutils.data.AloftConfig;
import de.tordavia.createaloftutils.data.MemberData;

import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class RosterTest extends ServerFixture {

    @Test
    void modLoadsWithPayloadConfigAndSubscribers() {
        assertTrue(Files.exists(world.resolve("serverconfig/createaloftutils-server.toml")));
        String out = run("join Alice", "aloft status");
        assertTrue(out.contains("[client Alice] SyncVirtualBorderPayload[flags=1, minX=-25.0"), out);
        assertTrue(out.contains("Phase: containment"), out);
        tick(20);
        assertTrue(run("tablist Alice").startsWith("Create: Aloft"));
    }

    @Test
    void configReadsTheFileAndResetsOutOfRangeValues() throws Exception {
        server.stop();
        server = start("bearerToken = \"other\"", "pollMinutes = 0", "kickOnFailure = false");
        assertEquals("other", AloftConfig.BEARER_TOKEN.get());
        // A pollMinutes of 0 is out of range and is reset to 5.
        assertEquals(5, AloftConfig.POLL_MINUTES.get());
        assertFalse(AloftConfig.KICK_ON_FAILURE.get());
        // The baseUrl line the fixture writes is still read.
        assertTrue(AloftConfig.BASE_URL.get().startsWith("http://localhost:"));
    }

    @Test
    void refreshCachesMembersAndKeepsThemOnFailure() throws Exception {
        assertEquals(3, MemberData.getMembers().size());
        Files.writeString(players, "[]");
        for (String token : new String[] {"", "wrong"}) {
            server.stop();
            server = start("bearerToken = \"" + token + "\"");
            MemberData.reload();
            // The file now lists nobody, yet the cache keeps the three members because each
            // failing refresh leaves it unchanged.
            assertEquals(3, MemberData.getMembers().size());
        }
        HttpServer notOk = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        notOk.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 11);
            ex.getResponseBody().write("{\"ok\":false".concat("}").getBytes());
            ex.close();
        });
        notOk.start();
        server.stop();
        // Points the config at the ok:false server instead of the fixture's roster.
        Files.writeString(world.resolve("serverconfig/createaloftutils-server.toml"), "[roster]\nbaseUrl = \"http://localhost:" + notOk.getAddress().getPort() + "\"\nbearerToken = \"tok\"\n");
        server = net.minecraft.server.MinecraftServer.start(world, 0, 0);
        MemberData.reload();
        notOk.stop(0);
        assertEquals(3, MemberData.getMembers().size());
        server.stop();
        Thread.sleep(200);
        // Within 200 ms of the server stopping, no thread named createaloft-roster-poll may
        // remain.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("createaloft-roster-poll")));
    }

    @Test
    void whiteListReloadsOnJoin() throws Exception {
        addMember("Dave", "crimsite");
        assertTrue(run("join Dave").contains("Dave joined the game"));
        // Zed is not in the roster, so the whitelist turns him away.
        assertTrue(run("join Zed").contains("Zed lost connection: You are not white-listed on this server!"));
        Files.writeString(players, "[]");
        assertTrue(run("join Alice").contains("Alice joined the game"));
        // Emptying the file afterwards still lets Alice join, and the cache stays at four.
        assertEquals(4, MemberData.getMembers().size());
    }

    @Test
    void whitelistAllReportsNewEntries() throws Exception {
        addMember("Dave", "crimsite");
        // Dave is the only member not already whitelisted, so 1 of the 4 is new.
        assertEquals("Roster: 4 members (1 newly whitelisted)\n", run("aloft whitelistall"));
    }

    @Test
    void rosterTogglesAndReloads() throws Exception {
        assertEquals("Member roster: OFF (3 entries cached)\n", run("aloft roster"));
        // Each call flips the switch, and the cached count is unchanged by the toggle.
        assertEquals("Member roster: ON (3 entries cached)\n", run("aloft roster"));
        addMember("Dave", "crimsite");
        assertEquals("Roster refreshed — 4 entries (1 newly whitelisted).\n", run("aloft roster reload"));
    }
}
