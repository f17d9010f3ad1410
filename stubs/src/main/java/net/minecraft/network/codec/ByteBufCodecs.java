// Stand-in for Minecraft's ByteBufCodecs: stream codecs for single primitive values.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * These codecs take only a FriendlyByteBuf, unlike Minecraft's, which accept any Netty ByteBuf.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE = of((buffer, value) -> buffer.writeByte(value), FriendlyByteBuf::readByte);
    public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = of((buffer, value) -> buffer.writeDouble(value), FriendlyByteBuf::readDouble);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = of((buffer, value) -> buffer.writeInt(value), FriendlyByteBuf::readInt);

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<FriendlyByteBuf, V> of(BiConsumer<FriendlyByteBuf, V> encoder, Function<FriendlyByteBuf, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(FriendlyByteBuf buffer, V value) {
                encoder.accept(buffer, value);
            }

            @Override
            public V decode(FriendlyByteBuf buffer) {
                return decoder.apply(buffer);
            }
        };
    }
}
