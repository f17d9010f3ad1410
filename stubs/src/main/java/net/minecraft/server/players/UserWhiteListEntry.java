// Stand-in for Minecraft's UserWhiteListEntry: one white-listed profile.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public record UserWhiteListEntry(GameProfile profile) {
}
