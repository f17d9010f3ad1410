/*
 * Hooks the server's sub-level container so each sub-level it creates is recorded against a player
 * by its creation position, level and unique id.
 */
package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.tordavia.createaloftutils.sublevel.SubLevelPlayerMap;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ServerSubLevelContainer.class)
public abstract class SubLevelContainerMixin {

    /**
     * Shadowed so the mixin can read the container's server level.
     */
    @Shadow
    public abstract ServerLevel getLevel();

    /**
     * Every newly assembled sub-level is handed to the nearest player, who can then list it with
     * /aloft sublevel of.
     */
    @ModifyReturnValue(method = "createSubLevel", at = @At("RETURN"))
    private SubLevel associateWithNearestPlayer(SubLevel subLevel, BlockPos pos, String name) {
        // The creation position and the container's level are the lookup inputs. The sub-level is
        // returned unchanged.
        SubLevelPlayerMap.associate(pos, this.getLevel(), subLevel.getUniqueId());
        return subLevel;
    }
}
