/*
 * A square spawn area, stored as a center and full edge length, with bounds computed on each call
 * and round-tripped through NBT.
 */
package de.tordavia.createaloftutils.state;

import net.minecraft.nbt.CompoundTag;

public final class SpawnZone implements BoundedZone {
    public double centerX;
    public double centerZ;
    /** Full size in blocks (e.g. 50 => ±25 from center). */
    public int size;

    public SpawnZone(double centerX, double centerZ, int size) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.size = size;
    }

    /**
     * Example: center (0, 0) with size 50 gives x and z from -25 to 25. An odd size gives
     * half-block edges.
     */
    public double half() { return size * 0.5; }
    public double minX() { return centerX - half(); }
    public double minZ() { return centerZ - half(); }
    public double maxX() { return centerX + half(); }
    public double maxZ() { return centerZ + half(); }

    @Override
    public boolean shouldBind() {
        return true;
    }

    public boolean contains(double x, double z) {
        // Both edges are inclusive here.
        return x >= minX() && x <= maxX() && z >= minZ() && z <= maxZ();
    }
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putDouble("centerX", centerX);
        t.putDouble("centerZ", centerZ);
        t.putInt("size", size);
        return t;
    }
    public static SpawnZone load(CompoundTag t) {
        // Missing keys read as zero, giving a zero-size zone at the origin.
        return new SpawnZone(t.getDouble("centerX"), t.getDouble("centerZ"), t.getInt("size"));
    }
}
