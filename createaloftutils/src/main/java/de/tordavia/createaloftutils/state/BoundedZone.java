/*
 * Describes an axis-aligned rectangle in x and z that a player is kept inside, plus the geometry
 * used against it: a collision shape for everything outside it, a near-border test and a signed
 * distance to the nearest edge. getFromPlayer picks the rectangle from the saved phase, the
 * player's team and the bypass state in PlayerTickHandler. forDimension then scales it for the
 * Nether. NoZone marks the unbounded case. The file also maps four Create palette stones to
 * quadrants around the origin for ore placement.
 */
package de.tordavia.createaloftutils.state;

import com.simibubi.create.content.decoration.palettes.AllPaletteStoneTypes;

import de.tordavia.createaloftutils.event.PlayerTickHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.PlayerTeam;

public interface BoundedZone {
    double minX();
    double maxX();
    double minZ();
    double maxZ();

    boolean shouldBind();


    default VoxelShape getCollisionShape() {
        // Subtracts the zone box from an infinite shape, leaving solid space everywhere outside.
        // Bounds round outward to whole blocks, so minX 10.5 and maxX 20.2 leave a gap from 10 to
        // 21.
        return Shapes.join(
                Shapes.INFINITY,
                Shapes.box(Math.floor(this.minX()), Double.NEGATIVE_INFINITY, Math.floor(this.minZ()), Math.ceil(this.maxX()), Double.POSITIVE_INFINITY, Math.ceil(this.maxZ())),
                BooleanOp.ONLY_FIRST
        );
    }

    default boolean isInsideCloseToBorder(Entity entity, AABB collisionBoxAABB) {
        // Mth.absMax takes the larger of the box's x and z sizes, floored at one block. A box 0.6
        // by 0.6 gives a margin of 1.
        double margin = Math.max(Mth.absMax(collisionBoxAABB.getXsize(), collisionBoxAABB.getZsize()), 1);
        // With margin 1, this is true from one block outside the rectangle to less than two blocks
        // in from its nearest edge.
        return this.getDistanceToBorder(entity.getX(), entity.getZ()) < margin * 2 && this.isWithinBounds(entity.getX(), entity.getZ(), margin);
    }

    default boolean isWithinBounds(double x, double z, double offset) {
        // Min edges are inclusive and max edges exclusive. A positive offset widens the test area
        // on every side.
        return x >= this.minX() - offset && x < this.maxX() + offset && z >= this.minZ() - offset && z < this.maxZ() + offset;
    }

    /**
     * {@return the nearest distance, in blocks, between the given position and
     * the area's boundaries}
     *
     * @param x the x position to calculate the distance with
     * @param z the z position to calculate the distance with
     */
    default double getDistanceToBorder(double x, double z) {
        // Each term is positive inside and negative past its edge, so the result turns negative
        // outside. With x and z from 0 to 100, point (10, 50) gives 10 and point (-5, 50) gives
        // -5.
        double minZDistance = z - this.minZ();
        double maxZDistance = this.maxZ() - z;
        double minXDistance = x - this.minX();
        double maxXDistance = this.maxX() - x;
        double nearest = Math.min(minXDistance, maxXDistance);
        nearest = Math.min(nearest, minZDistance);
        nearest = Math.min(nearest, maxZDistance);
        return nearest;
    }

    static BoundedZone getFromPlayer(ServerPlayer player) {
        AloftSavedData data = AloftSavedData.get(player.server);
        PlayerTeam team = player.getTeam();
        String teamName = team == null ? "" : team.getName();
        // Bypassed players, and everyone while ceremonyTpIn is above zero, are not bound.
        if(PlayerTickHandler.bypass.contains(player.getUUID()) || PlayerTickHandler.ceremonyTpIn > 0) return NoZone.INSTANCE;
        BoundedZone base = switch (data.phase()) {
            case CONTAINMENT -> data.spawn();
            case ZONES_OPEN -> {
                TeamZone teamZone = team == null ? null : data.zone(teamName);
                yield teamZone == null ? data.spawn() : teamZone;
            }
            case GATES_OPEN -> NoZone.INSTANCE;
        };
        if (base == NoZone.INSTANCE) return NoZone.INSTANCE;
        return BoundedZone.forDimension(base, player.level().dimension());
    }

    static BoundedZone forDimension(BoundedZone base, ResourceKey<Level> dim) {
        if (dim == Level.OVERWORLD) return base;
        // Bound zones shrink by 8 in the Nether, so an Overworld edge at 800 becomes 100. Other
        // dimensions get NoZone.
        if (dim == Level.NETHER) return base.shouldBind() ? new ScaledZone(base, 0.125) : base;
        return NoZone.INSTANCE;
    }

    class NoZone implements BoundedZone {

        /**
         * All bounds are zero and shouldBind is false. getFromPlayer detects this case by
         * comparing against this instance.
         */
        public static final NoZone INSTANCE = new NoZone();

        @Override
        public double minX() {
            return 0;
        }

        @Override
        public double maxX() {
            return 0;
        }

        @Override
        public double minZ() {
            return 0;
        }

        @Override
        public double maxZ() {
            return 0;
        }

        @Override
        public boolean shouldBind() {
            return false;
        }
    }

    /**
     * Multiplies the inner zone's bounds on every call, so later changes to the inner zone show
     * through.
     */
    final class ScaledZone implements BoundedZone {
        private final BoundedZone inner;
        private final double scale;

        public ScaledZone(BoundedZone inner, double scale) {
            this.inner = inner;
            this.scale = scale;
        }

        @Override
        public double minX() {
            return inner.minX() * scale;
        }

        @Override
        public double maxX() {
            return inner.maxX() * scale;
        }

        @Override
        public double minZ() {
            return inner.minZ() * scale;
        }

        @Override
        public double maxZ() {
            return inner.maxZ() * scale;
        }

        @Override
        public boolean shouldBind() {
            return inner.shouldBind();
        }
    }

    /**
     * Each predicate is true exactly where fromCoords returns the same stone. Together the four
     * split the plane into quadrants, with x=0 and z=0 counted on the non-positive side.
     */
    Map<Block, Predicate<BlockPos>> PREDICATES = Util.make(() -> {
        Map<Block, Predicate<BlockPos>> map = new HashMap<>(4);
        map.put(AllPaletteStoneTypes.ASURINE.baseBlock.get(), blockPos -> blockPos.getX() > 0 && blockPos.getZ() <= 0);
        map.put(AllPaletteStoneTypes.OCHRUM.baseBlock.get(), blockPos -> blockPos.getX() <= 0 && blockPos.getZ() <= 0);
        map.put(AllPaletteStoneTypes.CRIMSITE.baseBlock.get(), blockPos -> blockPos.getX() <= 0 && blockPos.getZ() > 0);
        map.put(AllPaletteStoneTypes.VERIDIUM.baseBlock.get(), blockPos -> blockPos.getX() > 0 && blockPos.getZ() > 0);
        return map;
    });

    /**
     * Example: (0, y, 0) falls to Ochrum because neither coordinate is above zero, and (1, y, 1)
     * gives Veridium.
     */
    static Block fromCoords(BlockPos pos) {
        if (pos.getZ() > 0) {
            if (pos.getX() > 0) {
                return AllPaletteStoneTypes.VERIDIUM.baseBlock.get();
            } else {
                return AllPaletteStoneTypes.CRIMSITE.baseBlock.get();
            }
        } else {
             if (pos.getX() > 0) {
                 return AllPaletteStoneTypes.ASURINE.baseBlock.get();
             } else {
                 return AllPaletteStoneTypes.OCHRUM.baseBlock.get();
             }
        }
    }


}
