/*
 * Extends the dedicated server's whitelist check so that a rejected profile triggers a reload of
 * MemberData and a whitelist sync, after which the profile is checked once more. A player added to
 * the member data since the last sync can therefore join without a manual reload.
 */
package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.mojang.authlib.GameProfile;

import de.tordavia.createaloftutils.data.MemberData;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.dedicated.DedicatedPlayerList;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(DedicatedPlayerList.class)
public abstract class PlayerListMixin extends PlayerList {

    @Shadow
    public abstract MinecraftServer getServer();

    public PlayerListMixin(MinecraftServer server, LayeredRegistryAccess<RegistryLayer> registries, PlayerDataStorage playerIo, int maxPlayers) {
        super(server, registries, playerIo, maxPlayers);
    }

    @ModifyReturnValue(method = "isWhiteListed", at = @At("RETURN"))
    private boolean reloadWhitelistOnJoin(boolean original, GameProfile p) {
        if (!original) {
            MemberData.reload();
            MemberData.syncWhitelist(this.getServer());
            // The recheck reads the whitelist as it stands after the sync, so it reflects the data
            // that was just reloaded.
            return getWhiteList().isWhiteListed(p);
        }
        return true;
    }
}
