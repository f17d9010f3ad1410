// Stand-in for Minecraft's NbtIo: writes a CompoundTag to a file and reads it back, in a small binary
// form of its own (a type byte, then the payload; compounds and lists hold a count, then their elements).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private static final int BYTE = 1;
    private static final int INT = 3;
    private static final int DOUBLE = 6;
    private static final int STRING = 8;
    private static final int LIST = 9;
    private static final int COMPOUND = 10;
    private static final int INT_ARRAY = 11;

    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            writeTag(out, tag);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            // A root that is not a compound throws ClassCastException here; Minecraft's reader
            // throws an IOException.
            return (CompoundTag) readTag(in);
        }
    }

    /**
     * The layout differs from Minecraft's NBT, whose root carries a name, whose compound entries
     * are type, name and payload ended by an end tag, and whose lists hold one element type, so
     * the files don't interchange.
     */
    private static void writeTag(DataOutput out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(BYTE);
            out.writeByte(t.value());
        } else if (tag instanceof IntTag t) {
            out.writeByte(INT);
            out.writeInt(t.value());
        } else if (tag instanceof DoubleTag t) {
            out.writeByte(DOUBLE);
            out.writeDouble(t.value());
        } else if (tag instanceof StringTag t) {
            out.writeByte(STRING);
            out.writeUTF(t.value());
        } else if (tag instanceof ListTag t) {
            out.writeByte(LIST);
            out.writeInt(t.size());
            for (Tag element : t) {
                writeTag(out, element);
            }
        } else if (tag instanceof CompoundTag t) {
            out.writeByte(COMPOUND);
            out.writeInt(t.getAllKeys().size());
            for (String key : t.getAllKeys()) {
                out.writeUTF(key);
                writeTag(out, t.get(key));
            }
        } else if (tag instanceof IntArrayTag t) {
            out.writeByte(INT_ARRAY);
            out.writeInt(t.value().length);
            for (int value : t.value()) {
                out.writeInt(value);
            }
        } else {
            throw new IOException("Cannot write tag " + tag);
        }
    }

    private static Tag readTag(DataInput in) throws IOException {
        int type = in.readByte();
        return switch (type) {
            case BYTE -> new ByteTag(in.readByte());
            case INT -> new IntTag(in.readInt());
            case DOUBLE -> new DoubleTag(in.readDouble());
            case STRING -> new StringTag(in.readUTF());
            case LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(readTag(in));
                }
                yield list;
            }
            case COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) {
                    compound.put(in.readUTF(), readTag(in));
                }
                yield compound;
            }
            case INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                yield new IntArrayTag(values);
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
