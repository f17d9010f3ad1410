// Stand-in for Minecraft's BlockEntity (with NeoForge's persistent data): checks on construction that
// its type accepts the block state, as BlockEntityMixin expects.
package net.minecraft.world.level.block.entity;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;

public class BlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    /**
     * Fixed at construction here, while Minecraft's block entity can take a new state later
     * through setBlockState.
     */
    private final BlockState blockState;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        validateBlockState(state);
        this.blockState = state;
    }

    private void validateBlockState(BlockState state) {
        if (!type.isValid(state)) {
            throw new IllegalStateException("Invalid block entity " + getNameForReporting() + " state at " + worldPosition + ", got " + state);
        }
    }

    protected String getNameForReporting() {
        return type.toString();
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
