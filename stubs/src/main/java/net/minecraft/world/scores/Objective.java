// Stand-in for Minecraft's Objective: a scoreboard objective, known by its name.
package net.minecraft.world.scores;

public record Objective(String name) {
}
