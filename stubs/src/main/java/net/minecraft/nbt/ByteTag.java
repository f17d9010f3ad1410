// Stand-in for Minecraft's ByteTag: a byte NBT value, which also holds booleans.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
}
