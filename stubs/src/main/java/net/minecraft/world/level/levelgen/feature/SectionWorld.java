// Part of the stand-ins, with no Minecraft counterpart: the world a feature is placed in, as chunk
// sections made on first use.
package net.minecraft.world.level.levelgen.feature;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class SectionWorld {
    private final Map<BlockPos, LevelChunkSection> sections = new HashMap<>();

    public LevelChunkSection getSection(BlockPos pos) {
        BlockPos key = new BlockPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        return sections.computeIfAbsent(key, k -> new LevelChunkSection());
    }

    public BlockState getBlockState(BlockPos pos) {
        return getSection(pos).getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }
}
