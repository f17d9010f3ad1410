// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
}
