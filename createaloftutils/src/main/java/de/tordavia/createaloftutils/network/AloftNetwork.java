/*
 * Sends each player the rectangle of the virtual border they are held in, and applies it on the
 * client. syncTo reads the phase and zones from AloftSavedData, picks the spawn zone or the
 * player's team zone, scales it to the player's dimension and sends one SyncVirtualBorderPayload.
 * syncToAll repeats this for every online player. The channel is registered through register
 * before packets can be sent.
 */
package de.tordavia.createaloftutils.network;

import de.tordavia.createaloftutils.Createaloftutils;
import de.tordavia.createaloftutils.client.ClientBorderState;
import de.tordavia.createaloftutils.event.PlayerTickHandler;
import de.tordavia.createaloftutils.state.AloftSavedData;
import de.tordavia.createaloftutils.state.Phase;
import de.tordavia.createaloftutils.state.SpawnZone;
import de.tordavia.createaloftutils.state.TeamZone;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class AloftNetwork {
    private AloftNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is versioned "1", so client and server must carry the same version for
        // this channel to connect.
        PayloadRegistrar r = event.registrar(Createaloftutils.MODID).versioned("1");
        r.playToClient(SyncVirtualBorderPayload.TYPE, SyncVirtualBorderPayload.STREAM_CODEC, AloftNetwork::handleClient);
    }

    private static void handleClient(SyncVirtualBorderPayload payload, IPayloadContext ctx) {
        // enqueueWork runs the apply on the client main thread instead of the network thread that
        // calls the handler.
        ctx.enqueueWork(() -> ClientBorderState.apply(payload));
    }

    public static void syncTo(ServerPlayer player) {
        AloftSavedData data = AloftSavedData.get(player.server);
        Phase phase = data.phase();
        boolean bypass = PlayerTickHandler.isBypassed(player.getUUID());

        SyncVirtualBorderPayload packet;
        ResourceKey<Level> dim = player.level().dimension();
        final double scale;
        // Nether coordinates are one eighth of Overworld ones, so a spawn edge at x=800 is sent as
        // 100. Any other dimension gets scale 0 and an inactive border.
        if(dim == Level.OVERWORLD) scale = 1;
        else if (dim == Level.NETHER) scale = 0.125;
        else scale = 0;
        if(scale == 0) packet = SyncVirtualBorderPayload.inactive();
        else if (phase == Phase.CONTAINMENT) {
            SpawnZone sz = data.spawn();
            // Color -1 is 0xFFFFFFFF, which is opaque white in ARGB, and is used whenever the
            // spawn rectangle is sent.
            packet = new SyncVirtualBorderPayload(SyncVirtualBorderPayload.flags(true, bypass),
                    sz.minX() * scale, sz.minZ() * scale, sz.maxX() * scale, sz.maxZ() * scale, -1);
        } else if (phase == Phase.ZONES_OPEN) {
            PlayerTeam team = player.getTeam();
            TeamZone z = team == null ? null : data.zone(team.getName());
            // A player without a team, or whose team has no zone, falls back to the spawn
            // rectangle.
            if (z == null) {
                SpawnZone sz = data.spawn();
                packet = new SyncVirtualBorderPayload(SyncVirtualBorderPayload.flags(true, bypass),
                        sz.minX() * scale, sz.minZ() * scale, sz.maxX() * scale, sz.maxZ() * scale, -1);
            } else {
                packet = new SyncVirtualBorderPayload(SyncVirtualBorderPayload.flags(true, bypass),
                        z.minX * scale, z.minZ * scale, z.maxX * scale, z.maxZ * scale, z.colorARGB);
            }
        } else {
            // GATES_OPEN sends the inactive payload, whose apply bit is clear.
            packet = SyncVirtualBorderPayload.inactive();
        }
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void syncToAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            syncTo(p);
        }
    }
}
