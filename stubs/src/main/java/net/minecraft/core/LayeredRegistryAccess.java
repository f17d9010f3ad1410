// Stand-in for Minecraft's LayeredRegistryAccess: the registries handed to a PlayerList; no
// registry content is needed here.
package net.minecraft.core;

public class LayeredRegistryAccess<T> {
}
