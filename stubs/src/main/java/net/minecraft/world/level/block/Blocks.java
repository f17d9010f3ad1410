// Stand-in for Minecraft's Blocks: the one vanilla block the stand-ins need, air.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");

    private Blocks() {}
}
