/*
 * Builds a NeoForge config spec once, in a static initializer, with four settings under a "roster"
 * section: the roster API base URL, an admin bearer token, a background refresh interval in
 * minutes, and whether a failed login fetch kicks the player.
 */
package de.tordavia.createaloftutils.data;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AloftConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.ConfigValue<String> BASE_URL;
    public static final ModConfigSpec.ConfigValue<String> BEARER_TOKEN;
    public static final ModConfigSpec.IntValue POLL_MINUTES;
    public static final ModConfigSpec.BooleanValue KICK_ON_FAILURE;

    static {
        var b = new ModConfigSpec.Builder();

        b.push("roster");
        BASE_URL = b.comment("Base URL of the roster API.")
                .define("baseUrl", "https://roster.example");
        BEARER_TOKEN = b.comment("Admin bearer token for /api/admin/roster.")
                .define("bearerToken", "");
        POLL_MINUTES = b.comment("Background roster refresh interval in minutes.")
                .defineInRange("pollMinutes", 5, 1, 1440);
        KICK_ON_FAILURE = b.comment("If true, players are kicked when the roster fetch on login fails.")
                .define("kickOnFailure", true);
        // Popping closes the section, so the keys are stored as roster.baseUrl, roster.bearerToken
        // and so on.
        b.pop();

        SPEC = b.build();
    }

    private AloftConfig() {}
}
