/*
 * Wraps every section block write made by Create's layered ore feature so that the four palette
 * stones keyed in BoundedZone.PREDICATES stay mostly inside their own quadrant around the origin.
 * Each write is checked by block. Other blocks pass through unchanged, and a stone outside its
 * quadrant is usually swapped for the stone that owns that quadrant.
 */
package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.infrastructure.worldgen.LayeredOreConfiguration;
import com.simibubi.create.infrastructure.worldgen.LayeredOreFeature;

import de.tordavia.createaloftutils.state.BoundedZone;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LayeredOreFeature.class)
public abstract class LayeredOreFeatureMixin {
    @WrapOperation(method = "place", at = @At(value = "INVOKE",target = "Lnet/minecraft/world/level/chunk/LevelChunkSection;setBlockState(IIILnet/minecraft/world/level/block/state/BlockState;Z)Lnet/minecraft/world/level/block/state/BlockState;"))
    public BlockState cannotPlaceOreInWrongQuadrant(LevelChunkSection instance, int x, int y, int z, BlockState state, boolean useLocks, Operation<BlockState> original, FeaturePlaceContext<LayeredOreConfiguration> ctx, @Local(name = "mutablePos") BlockPos.MutableBlockPos pos) {
        Block block = state.getBlock();
        RandomSource random = ctx.random();
        // Only the four keyed stones are filtered. Any other state reaches the original call
        // unchanged.
        if (BoundedZone.PREDICATES.containsKey(block)) {
            Predicate<BlockPos> predicate = BoundedZone.PREDICATES.get(block);
            if (predicate.test(pos)) return original.call(instance, x, y, z, state, useLocks);
            // One roll in ten (nextInt(10) returns 0) keeps the misplaced stone, so a few stray
            // patches still appear outside the home quadrant.
            if(random.nextInt(10) == 0) return original.call(instance, x, y, z, state, useLocks);
            // fromCoords picks the stone whose predicate matches pos. For example, a Crimsite
            // write at x=5, z=-3 becomes Asurine, with the section coordinates and lock flag kept.
            return original.call(instance, x, y, z, BoundedZone.fromCoords(pos).defaultBlockState(), useLocks);
        }
        return original.call(instance, x, y, z, state, useLocks);
    }
}
