/*
 * Drives the aloft commands against a fixture server and checks the text they produce. The
 * assertions follow the tick handler's rules: roster and smallest-team assignment, the 100-tick
 * ceremony countdown, and the team-spawn half-block offset. Tests read and flip shared static
 * state such as ceremonyEnabled, so a test that changes it sets it back.
 */
package de.tordavia.createaloftutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

class AloftCommandsTest extends ServerFixture {

    @Test
    void phaseAssignsAnnouncesAndClearsTeams() throws Exception {
        // The faction "nope" owns no zone, so the roster is skipped and Eve and Finn fall through
        // to smallest-team balancing.
        addMember("Eve", "nope");
        addMember("Finn", "nope");
        // All five zone teams start empty. Ties go to the first zone in iteration, so Alice, Bob,
        // Carol and Eve fill asurine, ochrum, veridium and crimsite in turn, and Finn gets
        // newteam.
        run("aloft roster reload", "aloft zone set newteam 0 0 10 10", "join Alice", "join Bob", "join Carol", "join Eve", "join Finn");
        String out = run("aloft phase zones_open");
        assertTrue(out.contains("[to Alice] You have been assigned to Asurine"), out);
        assertTrue(out.contains("[to Eve] You have been assigned to Crimsite"), out);
        // A zone set after the start has no scoreboard team yet; the smallest-team pick makes it.
        assertEquals("newteam", server.getPlayerList().getPlayerByName("Finn").getTeam().getName());
        assertTrue(out.contains("[to Alice] title Welcome to"), out);
        assertTrue(out.endsWith("Aloft phase → zones_open\n"), out);
        // One hundred ticks run the ceremony countdown down to 0, so the pending teleport finishes
        // before the phase changes again.
        tick(100);
        out = run("aloft phase whatever");
        // The containment border comes from the spawn zone (0,0) size 50, so its min X is 0 - 50/2
        // = -25.
        assertTrue(out.contains("[client Eve] SyncVirtualBorderPayload[flags=1, minX=-25.0"), out);
        assertTrue(out.endsWith("Aloft phase → containment\n"), out);
        assertTrue(server.getScoreboard().getPlayerTeam("asurine").getPlayers().isEmpty());
    }

    @Test
    void zoneSetOrdersCornersAndKeepsColour() {
        run("join Alice");
        String out = run("aloft zone set asurine 10 20 -10 -20", "aloft status");
        assertTrue(out.contains("[client Alice]"), out);
        assertTrue(out.contains("Zone for asurine set.\n"), out);
        // The corners are stored smallest first, and the colour already held by asurine is kept.
        assertTrue(out.contains("asurine: [-10,-20 → 10,20] color FF55FFFF"), out);
    }

    @Test
    void zoneColourIsSavedOrRefused() {
        assertEquals("Color updated for ochrum\n", run("aloft zone color ochrum 255"));
        // 255 is 0xFF, so only the lowest byte is set and the colour shows as 000000FF.
        assertTrue(run("aloft status").contains("ochrum: [-7500,-7500 → -2500,-2500] color 000000FF"));
        assertEquals("No zone defined for team nope\n", run("aloft zone color nope 1"));
    }

    @Test
    void zoneSpawnNeedsAPlayerInsideTheZone() {
        run("join Alice", "op Alice", "tp Alice 5000 70.7 -5000");
        // (5000, -5000) lies inside asurine's [2500,-7500 → 7500,-2500]. The reported Y is the
        // whole block 70, while X and Z keep their decimals.
        assertTrue(run("as Alice aloft zone spawn asurine").contains("[to Alice] Spawn for asurine set to (5000.0, 70, -5000.0)."));
        assertTrue(run("as Alice aloft zone spawn ochrum").contains("You must stand inside the ochrum zone to set its spawn."));
        assertTrue(run("as Alice aloft zone spawn nope").contains("No zone defined for team nope"));
    }

    @Test
    void spawnSetChecksTheSize() {
        assertEquals("Spawn zone updated.\n", run("aloft spawn set 10 20 30"));
        assertTrue(run("aloft status").contains("Spawn: (10,20) size 30"));
        // The size argument has a minimum of 2, so 1 is rejected by the parser before the command
        // runs.
        assertTrue(run("aloft spawn set 1 2 1").startsWith("Integer must not be less than 2, found 1"));
    }

    @Test
    void statusListsPhaseSpawnAndZones() {
        assertEquals("Phase: containment\nSpawn: (0,0) size 50\n"
                + "  asurine: [2500,-7500 → 7500,-2500] color FF55FFFF\n  ochrum: [-7500,-7500 → -2500,-2500] color FFFFAA00\n"
                + "  veridium: [2500,2500 → 7500,7500] color FF55FF55\n  crimsite: [-7500,2500 → -2500,7500] color FFFF5555\n\n",
                run("aloft status"));
    }

    @Test
    void bypassIsPerPlayer() {
        run("join Alice", "op Alice");
        String out = run("as Alice aloft bypass");
        // toggleBypass returns true on the first call, so this reports ON and the client is
        // re-synced.
        assertTrue(out.contains("[to Alice] Border bypass: ON\n[client Alice] SyncVirtualBorderPayload[flags=3"), out);
        assertTrue(run("as Alice aloft bypass").contains("Border bypass: OFF"));
        assertEquals("Must be run by a player.\n", run("aloft bypass"));
        run("leave Alice", "join Bob");
        // Bob was never made operator, so the command is not available to him.
        assertTrue(run("as Bob aloft bypass").startsWith("[to Bob] Unknown command"));
    }

    @Test
    void ceremonyOffStillTeleports() {
        run("join Alice");
        assertEquals("Ceremony is now false\n", run("aloft toggleCeremony"));
        // With the ceremony off, runGateOpeningCeremony only sets the countdown to 100, and the
        // tick-60 title also checks the flag. The teleport still happens at 0.
        String out = run("aloft phase zones_open") + tick(100);
        // Turns the static flag back on so later tests see the ceremony.
        run("aloft toggleCeremony");
        assertTrue(!out.contains("title") && !out.contains("firework"), out);
        // teleportToTeamSpawn adds 0.5 to asurine's centre (5000, -5000), giving 5000.5 and
        // -4999.5.
        assertTrue(out.contains("[Alice] teleported to (5000.5, 64.0, -4999.5)"), out);
    }

    @Test
    void tpMovesOnlineTeamMembers() {
        run("join Alice", "aloft phase zones_open");
        tick(100);
        String out = run("aloft tp asurine");
        // This teleport lands on 5000.0 and -5000.0, without the half-block offset the ceremony
        // teleport adds.
        assertTrue(out.contains("[Alice] teleported to (5000.0, 64.0, -5000.0) in overworld\nTeleported 1 players of asurine"), out);
        assertEquals("No zone for team nope\n", run("aloft tp nope"));
        run("aloft zone set newteam 0 0 10 10");
        // newteam has a zone but no scoreboard team until a player is assigned to it.
        assertEquals("No scoreboard team newteam\n", run("aloft tp newteam"));
    }

    @Test
    void subLevelsFollowTheNearestPlayer() {
        run("join Alice", "assemble 2 64 2 Ship", "assemble 1 64 1", "assemble 500 64 500 Far");
        String out = run("aloft sublevel of Alice");
        assertTrue(out.contains("\nShip\n====================================\n"), out);
        assertTrue(out.contains("ANONYMOUS : (1.0, 64.0, 1.0)"), out);
        assertTrue(!out.contains("Far"), out);
        // Characters 6 to 42 hold the 36-character UUID of the first listed sub-level.
        String id = out.substring(6, 42);
        assertEquals("SubLevel + " + id + " unassociated\n", run("aloft sublevel remove " + id));
        assertEquals(1, count(run("aloft sublevel of Alice"), "UUID: "));
        assertTrue(run("aloft sublevel remove nope").startsWith("Invalid UUID"));
        assertTrue(run("aloft sublevel of Zed").startsWith("No player was found"));
    }

    @Test
    void gateCeremonyShowsTitlesFireworksAndTeleports() {
        run("join Alice", "portal Alice the_nether");
        String out = run("aloft phase zones_open");
        // runGateOpeningCeremony launches exactly twelve rockets.
        assertEquals(12, count(out, "spawned firework at"));
        // The countdown starts at 100 and is checked before each decrement, so it equals 60 on the
        // 41st tick.
        out = tick(41);
        assertTrue(out.contains("[to Alice] subtitle Find your crew.\n[to Alice] title Create: Aloft\n[to Alice] sound entity.ender_dragon.death"), out);
        // After 41 ticks the countdown is 59, so 58 more ticks leave it at 1.
        assertTrue(!tick(58).contains("teleported"));
        // The 100th tick brings it to 0. Alice is moved from the nether to the overworld team
        // spawn.
        assertTrue(tick(1).contains("[Alice] teleported to (5000.5, 64.0, -4999.5) in overworld"));
    }

    @Test
    void phaseAndTeamNamesAreSuggested() {
        CommandSourceStack console = server.createCommandSourceStack();
        var dispatcher = server.getDispatcher();
        assertEquals(List.of("zones_open"), dispatcher.getCompletionSuggestions(dispatcher.parse("aloft phase zo", console)).join().getList().stream().map(s -> s.getText()).toList());
        // One suggestion for each of the four default zones.
        assertEquals(4, dispatcher.getCompletionSuggestions(dispatcher.parse("aloft tp ", console)).join().getList().size());
    }
}
