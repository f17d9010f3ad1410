// Stand-in for Create's LayeredOreFeature: fills a ball of the configured size around the origin,
// one randomly picked layer block per height, written through the chunk sections.
package com.simibubi.create.infrastructure.worldgen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class LayeredOreFeature {
    public boolean place(FeaturePlaceContext<LayeredOreConfiguration> ctx) {
        RandomSource random = ctx.random();
        BlockPos origin = ctx.origin();
        List<Block> layers = ctx.config().layers();
        int radius = ctx.config().size() / 2;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        for (int dy = -radius; dy <= radius; dy++) {
            Block layer = layers.get(random.nextInt(layers.size()));
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    mutablePos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    LevelChunkSection section = ctx.level().getSection(mutablePos);
                    // Every block in the ball is overwritten, air included, while Create's feature
                    // replaces only blocks that pass its target test.
                    section.setBlockState(mutablePos.getX() & 15, mutablePos.getY() & 15, mutablePos.getZ() & 15, layer.defaultBlockState(), false);
                }
            }
        }
        return true;
    }
}
