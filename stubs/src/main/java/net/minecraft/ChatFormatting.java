// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod names, looked up by name.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    DARK_RED, DARK_GRAY, GRAY, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, GOLD, BOLD;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) {
            if (f.getName().equals(name)) return f;
        }
        return null;
    }
}
