// Stand-in for Minecraft's Tag: the common type of every NBT value.
package net.minecraft.nbt;

public interface Tag {
}
