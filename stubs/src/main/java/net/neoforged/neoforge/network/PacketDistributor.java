// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes
// it as the player's client would, and runs the registered client handler on the result. Every
// client lives in this one JVM, so it keeps what each player's client last received, for the host
// to hand to the client handler again when that client acts.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final Map<UUID, Runnable> LAST_RECEIVED = new ConcurrentHashMap<>();

    private PacketDistributor() {}

    /** Host: the player's client takes up again the state of the last payload it received. */
    public static void restoreClient(ServerPlayer player) {
        LAST_RECEIVED.getOrDefault(player.getUUID(), () -> {}).run();
    }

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
        Runnable apply = () -> reg.handler().handle(received, task -> {
            task.run();
            return CompletableFuture.completedFuture(null);
        });
        LAST_RECEIVED.put(player.getUUID(), apply);
        apply.run();
        player.server.print("[client " + player.getScoreboardName() + "] " + received + " (" + size + " bytes)");
    }
}
