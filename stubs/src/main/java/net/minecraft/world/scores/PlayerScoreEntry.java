// Stand-in for Minecraft's PlayerScoreEntry: one score holder's value for an objective.
package net.minecraft.world.scores;

public record PlayerScoreEntry(String owner, int value) {
}
