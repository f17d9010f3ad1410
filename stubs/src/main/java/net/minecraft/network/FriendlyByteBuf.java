// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with separate write and
// read positions.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Keeps its bytes in one array that doubles when full, unlike Minecraft's FriendlyByteBuf, which
 * wraps a Netty ByteBuf.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    public void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        writeInt((int) (bits >>> 32));
        writeInt((int) bits);
    }

    public byte readByte() {
        if (readerIndex == writerIndex) {
            throw new IndexOutOfBoundsException("No readable bytes left");
        }
        return bytes[readerIndex++];
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    public double readDouble() {
        long high = readInt();
        long low = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(high << 32 | low);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }
}
