// Stand-in for Minecraft's BlockEntityType: a named type that accepts the states of its blocks.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final String name;
    private final Set<Block> validBlocks;

    public BlockEntityType(String name, Set<Block> validBlocks) {
        this.name = name;
        this.validBlocks = validBlocks;
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @Override
    public String toString() {
        return name;
    }
}
