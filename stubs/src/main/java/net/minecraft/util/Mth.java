// Stand-in for Minecraft's Mth: the one math helper the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double absMax(double a, double b) {
        return Math.max(Math.abs(a), Math.abs(b));
    }
}
