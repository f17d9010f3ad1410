// Stand-in for Create's LayeredOreConfiguration: the blocks of the layers and the size of the blob.
package com.simibubi.create.infrastructure.worldgen;

import java.util.List;

import net.minecraft.world.level.block.Block;

public record LayeredOreConfiguration(List<Block> layers, int size) {
}
