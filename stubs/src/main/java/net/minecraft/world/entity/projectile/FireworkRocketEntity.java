// Stand-in for Minecraft's FireworkRocketEntity: a launched rocket and the item it was made from.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;

/**
 * Only holds a position and its item and never flies or explodes, unlike Minecraft's rocket;
 * toString lists flight and colours.
 */
public class FireworkRocketEntity extends Entity {
    private final ItemStack stack;

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        this.stack = stack;
    }

    @Override
    public String toString() {
        Fireworks f = stack.get(DataComponents.FIREWORKS);
        StringBuilder colours = new StringBuilder();
        for (FireworkExplosion e : f.explosions()) {
            e.colors().forEach(c -> colours.append(String.format(" #%06X", c)));
        }
        return String.format("firework at (%.1f, %.1f, %.1f) flight %d%s", getX(), getY(), getZ(), f.flightDuration(), colours);
    }
}
