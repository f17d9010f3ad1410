/*
 * Wraps the static collision routine in Entity so that, on the client, the virtual border's shape
 * is resolved like any other obstacle. The zone comes from the client's border state, and the
 * original collision runs unchanged whenever the border does not apply.
 */
package de.tordavia.createaloftutils.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.tordavia.createaloftutils.client.ClientBorderState;
import de.tordavia.createaloftutils.state.BoundedZone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Entity.class)
public abstract class EntityCollisionMixin {

    /**
     * On the client, the virtual border joins the shapes a movement is checked against, the way the
     * world border does, once the entity is close to it.
     */
    @WrapMethod(method = "collideBoundingBox")
    private static Vec3 collideWithVirtualBorder(final Entity entity, final Vec3 movement, final AABB box, final Level level, final List<VoxelShape> shapes, final Operation<Vec3> original) {
        BoundedZone zone = ClientBorderState.of();
        // Applies only on the client, to a non-null entity, when the zone binds and the box is
        // near its border; the server never gets the extra shape.
        if (level.isClientSide && entity != null && zone.shouldBind() && zone.isInsideCloseToBorder(entity, box)) {
            // The shape is added to a copy, so the caller's list stays as it was.
            List<VoxelShape> withBorder = new ArrayList<>(shapes);
            withBorder.add(zone.getCollisionShape());
            return original.call(entity, movement, box, level, withBorder);
        }
        // Every other case passes the original shapes straight through.
        return original.call(entity, movement, box, level, shapes);
    }
}
