package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.mehvahdjukaar.amendments.common.block.ModCauldronBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ModCauldronBlock.class)
public class AmendmentsCauldronMixin {

    //Treat the fluid count as at least 4 when the cauldron state is updated
    @ModifyExpressionValue(method = "updateStateOnFluidChange", at = @At(value = "INVOKE", target = "Lnet/mehvahdjukaar/moonlight/api/fluids/SoftFluidStack;getCount()I"))
    public int getProperFluidState(int original) {
        // Counts above 4 pass through unchanged: 1 becomes 4, while 6 stays 6.
        return Math.max(original, 4);
    }
}
