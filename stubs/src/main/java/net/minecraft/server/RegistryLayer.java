// Stand-in for Minecraft's RegistryLayer: the registry layers a server is built from.
package net.minecraft.server;

public enum RegistryLayer {
    STATIC, WORLDGEN, DIMENSIONS, RELOADABLE
}
