// Stand-in for Minecraft's UserWhiteList: white-listed profiles, matched by UUID.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserWhiteList {
    private final Map<UUID, UserWhiteListEntry> entries = new LinkedHashMap<>();

    public boolean isWhiteListed(GameProfile profile) {
        return entries.containsKey(profile.getId());
    }

    public void add(UserWhiteListEntry entry) {
        // Kept in memory only; Minecraft also saves the list file.
        entries.put(entry.profile().getId(), entry);
    }

    public int size() {
        return entries.size();
    }
}
