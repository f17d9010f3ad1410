// Stand-in for Create's AllPaletteStoneTypes: the four palette stones the mod keeps to their quadrants.
package com.simibubi.create.content.decoration.palettes;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public enum AllPaletteStoneTypes {
    ASURINE, OCHRUM, CRIMSITE, VERIDIUM;

    public final Supplier<Block> baseBlock;

    AllPaletteStoneTypes() {
        Block block = new Block("create:" + name().toLowerCase());
        this.baseBlock = () -> block;
    }
}
