// Stand-in for Minecraft's VoxelShape: a solid box, or a solid box with a box-shaped hole, which is
// all the shapes the mod builds. It limits a box's movement along one axis.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB solid;
    private final AABB hole;

    VoxelShape(AABB solid, AABB hole) {
        this.solid = solid;
        this.hole = hole;
    }

    VoxelShape cut(VoxelShape other) {
        return new VoxelShape(solid, other.solid);
    }

    /** How far {@code box} may move by {@code distance} along {@code axis} before it touches this shape. */
    public double collide(int axis, AABB box, double distance) {
        if (hole != null) {
            if (!inside(box, hole)) return distance;
            if (distance > 0) return Math.max(0, Math.min(distance, hole.max(axis) - box.max(axis)));
            return Math.min(0, Math.max(distance, hole.min(axis) - box.min(axis)));
        }
        for (int other = 0; other < 3; other++) {
            if (other != axis && (box.max(other) <= solid.min(other) || box.min(other) >= solid.max(other))) return distance;
        }
        if (distance > 0 && box.max(axis) <= solid.min(axis)) return Math.min(distance, solid.min(axis) - box.max(axis));
        if (distance < 0 && box.min(axis) >= solid.max(axis)) return Math.max(distance, solid.max(axis) - box.min(axis));
        return distance;
    }

    private static boolean inside(AABB box, AABB area) {
        for (int a = 0; a < 3; a++) {
            if (box.min(a) < area.min(a) || box.max(a) > area.max(a)) return false;
        }
        return true;
    }
}
