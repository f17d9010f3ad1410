// Stand-in for Minecraft's PlayerList: the online players, the white-list and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.PlayerDataStorage;

public abstract class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final UserWhiteList whiteList = new UserWhiteList();
    private final Set<UUID> ops = new HashSet<>();
    /**
     * The white-list is always on here; Minecraft takes this from the server's white-list setting.
     */
    private final boolean doWhiteList = true;

    public PlayerList(MinecraftServer server, LayeredRegistryAccess<RegistryLayer> registries, PlayerDataStorage playerIo, int maxPlayers) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public UserWhiteList getWhiteList() {
        return whiteList;
    }

    public boolean isUsingWhitelist() {
        return doWhiteList;
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void op(GameProfile profile) {
        // Only the UUID is kept; Minecraft also stores a permission level.
        ops.add(profile.getId());
    }
}
