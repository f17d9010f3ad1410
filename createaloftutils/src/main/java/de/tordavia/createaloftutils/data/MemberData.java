/*
 * Keeps the last successfully fetched roster in a static list and copies it into the server
 * whitelist. refresh() starts an asynchronous fetch and replaces the list only on success, so a
 * failed fetch leaves the previous roster in place. reload() does the same but blocks until the
 * fetch ends. syncWhitelist adds whatever the list holds at the moment it is called.
 */
package de.tordavia.createaloftutils.data;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.UserWhiteList;
import net.minecraft.server.players.UserWhiteListEntry;

import org.slf4j.Logger;

public class MemberData {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Starts empty, so a sync before the first successful refresh adds nothing; volatile so a list
     * written by the completing thread is seen by readers on other threads.
     */
    private static volatile List<Member> cache = List.of();

    public static List<Member> getMembers() {
        return cache;
    }

    public static CompletableFuture<List<Member>> refresh() {
        // whenComplete passes the outcome on unchanged, so callers still see the original failure
        // after it is logged.
        return RosterClient.fetch().whenComplete((members, err) -> {
            if (err != null) {
                LOGGER.warn("Roster refresh failed: {}", err.getMessage());
            } else {
                cache = members;
            }
        });
    }

    public static void reload() {
        try {
            // join rethrows a failed fetch as an unchecked exception, which is caught here so
            // reload never throws.
            refresh().join();
        } catch (Exception e) {
            LOGGER.warn("Roster reload failed: {}", e.getMessage());
        }
    }

    public static int syncWhitelist(MinecraftServer server) {
        UserWhiteList wl = server.getPlayerList().getWhiteList();
        int added = 0;
        for (Member m : cache) {
            if (m.uuid() == null) continue;
            GameProfile profile = new GameProfile(m.uuid(), m.name());
            UserWhiteListEntry entry = new UserWhiteListEntry(profile);
            // Only unlisted profiles are added and counted, so a second sync with an unchanged
            // roster returns 0; entries not in the roster stay.
            if (!wl.isWhiteListed(profile)) {
                wl.add(entry);
                added++;
            }
        }
        if (added > 0) {
            LOGGER.info("Whitelist sync: added {} new entries", added);
        }
        return added;
    }
}
