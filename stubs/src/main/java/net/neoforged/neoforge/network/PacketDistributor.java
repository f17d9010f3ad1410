// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes
// it as the player's client would, and runs the registered client handler on the result.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(player, payload, PayloadRegistrar.TO_CLIENT.get(payload.type()));
    }

    private static <T> void send(ServerPlayer player, CustomPacketPayload payload, PayloadRegistrar.Registration<T> reg) {
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        @SuppressWarnings("unchecked") T sent = (T) payload;
        reg.codec().encode(buf, sent);
        int size = buf.readableBytes();
        T received = reg.codec().decode(buf);
        reg.handler().handle(received, task -> {
            task.run();
            return CompletableFuture.completedFuture(null);
        });
        player.server.print("[client " + player.getScoreboardName() + "] " + received + " (" + size + " bytes)");
    }
}
