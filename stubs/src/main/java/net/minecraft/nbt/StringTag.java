// Stand-in for Minecraft's StringTag: a string NBT value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}
