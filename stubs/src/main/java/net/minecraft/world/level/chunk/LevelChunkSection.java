// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states, air at first.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[16 * 16 * 16];

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    /**
     * useLocks is ignored here, while Minecraft takes the section's lock when it is true.
     */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = (y << 8) | (z << 4) | x;
        BlockState previous = states[i];
        states[i] = state;
        return previous;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }
}
