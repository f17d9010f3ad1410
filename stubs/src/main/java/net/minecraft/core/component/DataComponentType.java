// Stand-in for Minecraft's DataComponentType: a typed key for an item stack's components.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
