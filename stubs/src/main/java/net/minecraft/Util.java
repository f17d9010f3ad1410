// Stand-in for Minecraft's Util: builds a value in place.
package net.minecraft;

import java.util.function.Supplier;

public final class Util {
    private Util() {}

    public static <T> T make(Supplier<T> supplier) {
        return supplier.get();
    }
}
