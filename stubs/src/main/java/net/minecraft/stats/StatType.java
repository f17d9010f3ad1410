// Stand-in for Minecraft's StatType: makes the Stat for a key.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
