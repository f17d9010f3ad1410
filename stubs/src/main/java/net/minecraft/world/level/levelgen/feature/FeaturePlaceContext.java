// Stand-in for Minecraft's FeaturePlaceContext: where and with what a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public record FeaturePlaceContext<C>(SectionWorld level, RandomSource random, BlockPos origin, C config) {
}
