// Stand-in for Minecraft's SoundEvents: the sound the gate ceremony plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent ENDER_DRAGON_DEATH = new SoundEvent("entity.ender_dragon.death");

    private SoundEvents() {}
}
