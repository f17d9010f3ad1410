/*
 * Checks the mod's hooks into Create's layered ore placement, block entity creation, Amendments'
 * cauldron and a Jade tooltip plugin by calling each library entry point directly. It then asserts
 * on what comes out: block counts in the placed area, text printed to System.err, the cauldron
 * level or the tooltip lines. The only process state a test touches is System.err, which one test
 * swaps and then restores.
 */
package de.tordavia.createaloftutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.decoration.palettes.AllPaletteStoneTypes;
import com.simibubi.create.infrastructure.worldgen.LayeredOreConfiguration;
import com.simibubi.create.infrastructure.worldgen.LayeredOreFeature;

import de.tordavia.createaloftutils.jade.JadeTeamPlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.amendments.common.block.ModCauldronBlock;
import net.mehvahdjukaar.moonlight.api.fluids.SoftFluidStack;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SectionWorld;

import org.junit.jupiter.api.Test;

import snownee.jade.JadeHost;

class HostedPartsTest {
    private static Block stone(AllPaletteStoneTypes type) {
        return type.baseBlock.get();
    }

    @Test
    void paletteStonesKeepToTheirQuadrant() {
        Block other = new Block("create:limestone");
        List<Block> layers = List.of(stone(AllPaletteStoneTypes.ASURINE), stone(AllPaletteStoneTypes.OCHRUM),
                stone(AllPaletteStoneTypes.CRIMSITE), stone(AllPaletteStoneTypes.VERIDIUM), other);
        SectionWorld world = new SectionWorld();
        // Seeded with 7 so every run places the same layers, which keeps the count bounds below
        // repeatable.
        RandomSource random = RandomSource.create(7);
        int foreign = 0;
        int palette = 0;
        // Quadrant owners: asurine x>0 z<=0, ochrum x<=0 z<=0, crimsite x<=0 z>0, veridium x>0 z>0.
        for (int q = 0; q < 4; q++) {
            // q picks both the quadrant and the layer that owns it. q=0 gives (100,40,-100) for
            // asurine, q=1 gives (-100,40,-100) for ochrum, q=2 gives (-100,40,100) for crimsite
            // and q=3 gives (100,40,100) for veridium, in the same order as layers.
            BlockPos origin = new BlockPos(q == 0 || q == 3 ? 100 : -100, 40, q < 2 ? -100 : 100);
            new LayeredOreFeature().place(new FeaturePlaceContext<>(world, random, origin, new LayeredOreConfiguration(layers, 12)));
            Map<Block, Integer> counts = new HashMap<>();
            for (int i = 0; i < 13 * 13 * 13; i++) {
                // Walks the 13-block cube centred on origin with a single index: i%13 is the x
                // step, i/13%13 the y step and i/169 the z step, each shifted by -6. For example,
                // i=170 gives offsets (-5,-6,-5).
                BlockPos p = new BlockPos(origin.getX() + i % 13 - 6, origin.getY() + i / 13 % 13 - 6, origin.getZ() + i / 169 - 6);
                counts.merge(world.getBlockState(p).getBlock(), 1, Integer::sum);
            }
            int own = counts.getOrDefault(layers.get(q), 0);
            int stones = layers.subList(0, 4).stream().mapToInt(b -> counts.getOrDefault(b, 0)).sum();
            // Palette stones other than the quadrant's owner count as foreign, summed over all
            // four quadrants.
            foreign += stones - own;
            palette += stones;
            // Of the 2197 cells, more than 300 must be the quadrant's own stone and at least one
            // must be the limestone layer. The counts map becomes the failure message.
            assertTrue(own > 300 && counts.getOrDefault(other, 0) > 0, counts.toString());
        }
        // Some leakage is required but it is bounded: with 2400 palette blocks, foreign must be
        // above 60 and below 400.
        assertTrue(foreign > palette / 40 && foreign < palette / 6, foreign + " foreign of " + palette);
    }

    @Test
    void mismatchedBlockEntityIsLoggedAndTheGameGoesOn() {
        Block chest = new Block("minecraft:chest");
        BlockEntityType<BlockEntity> type = new BlockEntityType<>("minecraft:chest", Set.of(chest));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            new BlockEntity(type, new BlockPos(1, 2, 3), new Block("minecraft:stone").defaultBlockState());
        } finally {
            // Restored in finally, so a constructor that throws cannot leave later output
            // captured.
            System.setErr(old);
        }
        // The logged line names the type id and the position in BlockPos's toString form.
        assertTrue(err.toString().contains("block entity minecraft:chest at BlockPos{x=1, y=2, z=3}"), err.toString());
    }

    @Test
    void cauldronCountUnderFourIsTreatedAsFour() {
        ModCauldronBlock cauldron = new ModCauldronBlock();
        cauldron.updateStateOnFluidChange(new SoftFluidStack(1));
        // A fluid count of 1 is raised to level 4, while a count of 6 is kept as it is.
        assertEquals(4, cauldron.getLevel());
        cauldron.updateStateOnFluidChange(new SoftFluidStack(6));
        assertEquals(6, cauldron.getLevel());
    }

    @Test
    void jadeShowsTheFaction() throws ReflectiveOperationException {
        JadeHost jade = new JadeHost(JadeTeamPlugin.class);
        Block depot = new Block("create:depot");
        BlockEntity entity = new BlockEntity(new BlockEntityType<>("create:depot", Set.of(depot)), new BlockPos(0, 64, 0), depot.defaultBlockState());
        assertEquals(List.of(), jade.tooltip(entity));
        entity.getPersistentData().putString("kubejs_team", "");
        // An empty kubejs_team adds no line, just like a missing one.
        assertEquals(List.of(), jade.tooltip(entity));
        entity.getPersistentData().putString("kubejs_team", "ochrum");
        // The stored id is shown capitalised after the Faction label.
        assertEquals(List.of("Faction: Ochrum"), jade.tooltip(entity));
    }
}
