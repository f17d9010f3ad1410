/*
 * Runs console lines against the server from ServerFixture and checks what they print or what the
 * server then holds. The areas covered are the tab list, first-start spawn and team setup,
 * containment teleports in each phase, join and respawn targets, the sealed End, client border
 * syncs and state across a restart. Each test starts on the fixture's fresh world, and the phases
 * it switches through are named with aloft phase.
 */
package de.tordavia.createaloftutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tordavia.createaloftutils.state.AloftSavedData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.Test;

class PlayerZonesTest extends ServerFixture {

    @Test
    void tabListShowsTpsAndProduction() {
        run("join Alice", "scoreboard players set ochrum nebulite_produced 42", "scoreboard players set asurine shadoline_produced 7");
        tick(20);
        String tab = run("tablist Alice");
        assertTrue(tab.startsWith("Create: Aloft\n\nTPS: 20.0 ("), tab);
        // Factions are listed alphabetically, and a faction with no score shows 0: only ochrum got
        // nebulite, so asurine reads 0.
        assertTrue(tab.contains("Nebulite Produced\nAsurine: 0\nOchrum: 42\n"), tab);
        assertTrue(tab.contains("Shadoline Produced\nAsurine: 7\nOchrum: 0\n"), tab);
        ClientboundTabListPacket packet = server.getPlayerList().getPlayerByName("Alice").connection.lastTabList();
        MutableComponent tps = (MutableComponent) ((MutableComponent) packet.footer()).getSiblings().get(0);
        // The footer's first sibling carries the TPS value, which is expected in green at 20.0.
        assertEquals(ChatFormatting.GREEN, tps.getStyle().get(0));
    }

    @Test
    void firstStartCentresSpawnAndMakesTeams() throws Exception {
        server.stop();
        // Starts a separate world, other, with spawn arguments 100 and -200, which status then
        // reports as the spawn centre.
        server = MinecraftServer.start(world.resolve("other"), 100, -200);
        assertTrue(run("aloft status").contains("Spawn: (100,-200) size 50"));
        server.stop();
        server = MinecraftServer.start(world.resolve("other"), 7, 7);
        // Restarting the same world with 7,7 keeps the spawn from the first start.
        assertTrue(run("aloft status").contains("Spawn: (100,-200) size 50"));
        PlayerTeam team = server.getScoreboard().getPlayerTeam("crimsite");
        assertEquals("Crimsite", team.getDisplayName().getString());
        assertEquals(ChatFormatting.RED, team.getColor());
        assertEquals("[Crimsite] ", team.getPlayerPrefix().getString());
    }

    @Test
    void containmentPullsPlayersBackInside() {
        run("join Alice", "tp Alice 100 64 0");
        // A player at x=100 is pulled in to x=20 on the next tick.
        assertTrue(tick(1).contains("[Alice] teleported to (20.0, 64.0, 0.0)"));
        run("tp Alice 26 64 0");
        // At x=26 the player is left where they are.
        assertTrue(!tick(1).contains("teleported"));
        run("portal Alice the_nether", "tp Alice 40 70 0");
        // In the nether the zone is scaled down; the dimension-change test shows its edge at
        // 3.125, an eighth of 25, so x=40 is pulled to 1.9.
        assertTrue(tick(1).contains("[Alice] teleported to (1.9, 70.0, 1.9) in the_nether"));
        run("aloft phase gates_open", "tp Alice 400 70 0");
        // Once gates are open, containment no longer teleports anyone.
        assertTrue(!tick(1).contains("teleported"));
    }

    @Test
    void loginWelcomesAndSendsToTheTeamSpawn() {
        assertTrue(run("join Alice").contains("[to Alice] Welcome to Create: Aloft!"));
        tick(1);
        run("leave Alice", "aloft phase zones_open");
        String out = run("join Alice");
        assertTrue(out.contains("[to Alice] Welcome back to Create: Aloft!"), out);
        // With zones open, a returning member of asurine is sent to that team's spawn at (5000.5,
        // 64, -4999.5).
        assertTrue(out.contains("[Alice] teleported to (5000.5, 64.0, -4999.5)"), out);
        assertEquals("asurine", server.getPlayerList().getPlayerByName("Alice").getTeam().getName());
        run("aloft phase gates_open");
        out = run("join Bob");
        // With gates open, joining teleports nobody, but Bob is still put on his team.
        assertTrue(!out.contains("teleported"), out);
        assertEquals("ochrum", server.getPlayerList().getPlayerByName("Bob").getTeam().getName());
    }

    @Test
    void dimensionChangePlacesPlayersInsideTheScaledZone() {
        run("join Alice", "tp Alice 100 64 100");
        String out = run("portal Alice the_nether");
        // The nether border is sent to the client with minX -3.125.
        assertTrue(out.contains("[client Alice] SyncVirtualBorderPayload[flags=1, minX=-3.125"), out);
        assertTrue(out.contains("[Alice] teleported to (2.4, 70.0, 2.4) in the_nether"), out);
    }

    @Test
    void respawnFollowsThePhase() {
        run("join Alice", "tp Alice 10 64 10");
        assertTrue(run("kill Alice").contains("[Alice] teleported to (0.5, 64.0, 0.5)"));
        run("aloft phase zones_open");
        tick(100);
        // After zones open and the hundred ticks pass, a death sends the player to the team spawn.
        assertTrue(run("kill Alice").contains("[Alice] teleported to (5000.5, 64.0, -4999.5)"));
        run("spawnpoint Alice 3000 64 -3000");
        // A personal spawnpoint takes over from the team spawn, so no teleport line is printed.
        assertTrue(!run("kill Alice").contains("teleported"));
        run("spawnpoint Alice 10 64 10", "aloft phase gates_open");
        // With gates open, the ordinary respawn at the player's spawnpoint applies.
        assertTrue(run("kill Alice").contains("Alice respawned at (10.5, 64.0, 10.5) in overworld"));
    }

    @Test
    void theEndIsSealed() {
        run("join Alice");
        String out = run("portal Alice the_end");
        assertTrue(out.contains("[to Alice] The End is sealed on Create: Aloft.\nAlice stays in overworld"), out);
    }

    @Test
    void logoutDropsTheLastTeamRecord() {
        run("join Alice");
        tick(1);
        run("leave Alice");
        String out = run("join Alice") + tick(1);
        // Across the rejoin and one tick, exactly two lines reach Alice's client.
        assertEquals(2, count(out, "[client Alice]"), out);
    }

    @Test
    void clientBorderStopsMovementUnlessBypassed() {
        // Bob's bypassed border is sent after Alice's; Alice's client still walks with her own.
        run("join Alice", "op Alice", "tp Alice 20.5 64 0.5", "join Bob", "op Bob", "as Bob aloft bypass");
        String out = run("walk Alice 10 0");
        // The walk stops at 24.70, 0.3 short of the edge at 25 that the fixture's border sync
        // reports.
        assertTrue(out.contains("[client Alice] walked to (24.70, 64.0, 0.50)"), out);
        run("as Alice aloft bypass");
        // Bypassed, she walks the full 10 blocks, from 24.70 to 34.70.
        assertTrue(run("walk Alice 10 0").contains("walked to (34.70, 64.0, 0.50)"));
        // The second bypass call turns it off again; with gates open, the walk from 20.5 reaches
        // 30.5.
        run("as Alice aloft bypass", "tp Alice 20.5 64 0.5", "aloft phase gates_open");
        assertTrue(run("walk Alice 10 0").contains("walked to (30.50, 64.0, 0.50)"));
    }

    @Test
    void stateSurvivesARestart() throws Exception {
        run("join Alice", "op Alice", "aloft spawn set 10 20 30", "aloft zone set veridium 1 1 9 9", "tp Alice 5 64 5",
                "as Alice aloft zone spawn veridium", "assemble 5 64 5 Ship", "aloft phase gates_open");
        String status = run("aloft status");
        server.stop();
        server = start("bearerToken = \"tok\"");
        // The status text after the restart must match the text from before it exactly.
        assertEquals(status, run("aloft status"));
        assertTrue(AloftSavedData.get(server).zone("veridium").hasSpawn);
        run("join Alice");
        // After the restart and a rejoin, asking which sublevel Alice is in gives NULL.
        assertTrue(run("aloft sublevel of Alice").contains("NULL"));
    }
}
