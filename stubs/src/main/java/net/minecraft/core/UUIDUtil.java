// Stand-in for Minecraft's UUIDUtil: UUID codecs as a string and as four ints, most significant first.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> STRING_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID input) {
            return DataResult.success(ops.createString(input.toString()));
        }

        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                try {
                    return DataResult.success(UUID.fromString(s));
                } catch (IllegalArgumentException e) {
                    return DataResult.error("Invalid UUID " + s + ": " + e.getMessage());
                }
            });
        }
    };

    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID input) {
            long most = input.getMostSignificantBits();
            long least = input.getLeastSignificantBits();
            int[] ints = {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
            return DataResult.success(ops.createIntArray(ints));
        }

        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getIntArray(input).flatMap(ints -> {
                if (ints.length != 4) {
                    return DataResult.error("UUID needs 4 ints, got " + ints.length);
                }
                long most = (long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL;
                long least = (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL;
                return DataResult.success(new UUID(most, least));
            });
        }
    };

    private UUIDUtil() {
    }
}
