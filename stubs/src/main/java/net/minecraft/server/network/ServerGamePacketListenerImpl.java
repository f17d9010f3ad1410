// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection. It prints what
// the client would show and keeps the last tab list.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private ClientboundTabListPacket tabList;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        // Packets other than tab list, title and subtitle are dropped here; Minecraft sends every
        // packet to the client.
        if (packet instanceof ClientboundTabListPacket tab) tabList = tab;
        if (packet instanceof ClientboundSetTitleTextPacket p) print("title " + p.text().getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket p) print("subtitle " + p.text().getString());
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.server.print(String.format("[%s] teleported to (%.1f, %.1f, %.1f) in %s", player.getScoreboardName(), x, y, z, player.level().dimension()));
    }

    public ClientboundTabListPacket lastTabList() {
        return tabList;
    }

    public void print(String text) {
        player.server.print("[to " + player.getScoreboardName() + "] " + text);
    }

}
