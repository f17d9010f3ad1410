// Stand-in for Minecraft's Item: an item kind, known by its id.
package net.minecraft.world.item;

public record Item(String id) {
}
