// Stand-in for Minecraft's Entity: position, rotation, motion and level of a thing in the world.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return 0;
    }

    public float getXRot() {
        return 0;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** A player-sized box: 0.6 wide and 1.8 high, standing on the position. */
    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Moves by {@code movement} as far as the collision shapes allow. */
    public void move(Vec3 movement) {
        Vec3 allowed = collideBoundingBox(this, movement, getBoundingBox(), level, List.of());
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
    }

    /** The movement left once the box has been stopped by each shape, axis by axis. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        double[] d = {movement.x, movement.y, movement.z};
        for (int axis = 0; axis < 3; axis++) {
            for (VoxelShape shape : shapes) d[axis] = shape.collide(axis, box, d[axis]);
            box = box.move(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
        }
        return new Vec3(d[0], d[1], d[2]);
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public Component getName() {
        return Component.literal(getScoreboardName());
    }
}
