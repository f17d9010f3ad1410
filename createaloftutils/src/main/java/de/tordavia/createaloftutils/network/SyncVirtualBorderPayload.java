/*
 * Carries one player's border state from server to client: a flag byte, the border rectangle in x
 * and z, and its ARGB color. STREAM_CODEC writes the fields in record order as a byte, four
 * doubles and an int, and rebuilds the record through its constructor on read.
 */
package de.tordavia.createaloftutils.network;

import de.tordavia.createaloftutils.Createaloftutils;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Virtual border state sent to a single player.
 */
public record SyncVirtualBorderPayload(byte flags, double minX, double minZ,
                                      double maxX, double maxZ, int colorARGB)
        implements CustomPacketPayload {

    /** bit0 = apply border, bit1 = bypass. */
    public static byte flags(boolean apply, boolean bypass) {
        // Example: flags(true, true) gives 1|2 = 3, and flags(false, false) gives 0.
        byte b = 0;
        if (apply) b |= 1;
        if (bypass) b |= 2;
        return b;
    }

    public static final Type<SyncVirtualBorderPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(Createaloftutils.MODID, "sync_virtual_border"));

    /**
     * The order of the pairs here sets the wire layout. Moving one changes what both sides read
     * and write.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncVirtualBorderPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, SyncVirtualBorderPayload::flags,
                    ByteBufCodecs.DOUBLE, SyncVirtualBorderPayload::minX,
                    ByteBufCodecs.DOUBLE, SyncVirtualBorderPayload::minZ,
                    ByteBufCodecs.DOUBLE, SyncVirtualBorderPayload::maxX,
                    ByteBufCodecs.DOUBLE, SyncVirtualBorderPayload::maxZ,
                    ByteBufCodecs.INT, SyncVirtualBorderPayload::colorARGB,
                    SyncVirtualBorderPayload::new);

    public static SyncVirtualBorderPayload inactive() {
        // Flags 0 leaves the apply bit clear, with every bound and the color set to zero.
        return new SyncVirtualBorderPayload((byte) 0, 0, 0, 0, 0, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
