// Stand-in for Minecraft's Items: the two firework items the mod makes.
package net.minecraft.world.item;

public final class Items {
    public static final Item FIREWORK_STAR = new Item("firework_star");
    public static final Item FIREWORK_ROCKET = new Item("firework_rocket");

    private Items() {}
}
