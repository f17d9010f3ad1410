// Stand-in for Minecraft's DataComponents: the firework components the mod sets.
package net.minecraft.core.component;

import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;

public final class DataComponents {
    public static final DataComponentType<FireworkExplosion> FIREWORK_EXPLOSION = new DataComponentType<>("firework_explosion");
    public static final DataComponentType<Fireworks> FIREWORKS = new DataComponentType<>("fireworks");

    private DataComponents() {}
}
