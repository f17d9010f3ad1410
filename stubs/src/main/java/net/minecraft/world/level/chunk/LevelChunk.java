// Stand-in for Minecraft's LevelChunk: the chunk at a chunk position; the stand-in world is flat,
// so a chunk holds nothing of its own.
package net.minecraft.world.level.chunk;

public record LevelChunk(int x, int z) {
}
