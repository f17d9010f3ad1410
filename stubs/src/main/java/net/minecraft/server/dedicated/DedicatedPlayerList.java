// Stand-in for Minecraft's DedicatedPlayerList: the dedicated server's player list, whose
// white-list check decides who may join.
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

public class DedicatedPlayerList extends PlayerList {
    public DedicatedPlayerList(MinecraftServer server, LayeredRegistryAccess<RegistryLayer> registries, PlayerDataStorage playerIo) {
        // The player limit is fixed at 20 here; Minecraft reads it from the server properties.
        super(server, registries, playerIo, 20);
    }

    public boolean isWhiteListed(GameProfile profile) {
        return !this.isUsingWhitelist() || this.isOp(profile) || this.getWhiteList().isWhiteListed(profile);
    }

    @Override
    public MinecraftServer getServer() {
        return super.getServer();
    }
}
