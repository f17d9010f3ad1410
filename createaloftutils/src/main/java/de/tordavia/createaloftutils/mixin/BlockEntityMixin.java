/*
 * Wraps BlockEntity.validateBlockState so that any Exception thrown by it is logged with the block
 * entity's reporting name and position instead of propagating. Errors and other non-Exception
 * throwables still pass through. The shadowed logger, position and name method give the message
 * its context.
 */
package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin {

    @Shadow @Final private static Logger LOGGER;

    @Shadow @Final protected BlockPos worldPosition;

    @Shadow protected abstract String getNameForReporting();

    @WrapMethod(method = "validateBlockState")
    public void dontCrashWhenUValidateBlockstate(final BlockState state, final Operation<Void> original) {
        try {
            // If the original call throws partway through, nothing it left unfinished is redone;
            // execution simply continues after the log line.
            original.call(state);
        } catch (final Exception e) {
            LOGGER.error("Caught an exception when validating block entity {} at {}, if this happens often you should check it out!", this.getNameForReporting(), this.worldPosition);
        }
    }
}
