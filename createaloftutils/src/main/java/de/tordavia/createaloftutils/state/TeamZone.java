/*
 * A team's rectangle in x and z, with border color, display name, chat color and an optional spawn
 * point. All of these are held in public mutable fields and round-tripped through NBT. BoundedZone
 * reads the bounds through the accessor methods at the end, which return the fields directly.
 */
package de.tordavia.createaloftutils.state;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;

/** 2D rectangle in (x,z). minX<=maxX, minZ<=maxZ enforced at build. */
public final class TeamZone implements BoundedZone {
    public double minX;
    public double minZ;
    public double maxX;
    public double maxZ;
    /** ARGB color of the zone border. */
    public int colorARGB;
    public String displayName;
    public ChatFormatting chatColor;
    /** Optional per-team spawn point. */
    public boolean hasSpawn;
    public double spawnX;
    public int spawnY;
    public double spawnZ;

    public TeamZone(double minX, double minZ, double maxX, double maxZ,
                    int colorARGB, String displayName, ChatFormatting chatColor) {
        // Swapped corners are sorted here, so (10, 5, -10, 20) yields x from -10 to 10 and z from
        // 5 to 20. The order is not re-checked when the public fields are assigned later.
        this.minX = Math.min(minX, maxX);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxZ = Math.max(minZ, maxZ);
        this.colorARGB = colorARGB;
        this.displayName = displayName;
        this.chatColor = chatColor;
    }

    @Override
    public boolean shouldBind() {
        return true;
    }


    public double centerX() { return (minX + maxX) * 0.5; }
    public double centerZ() { return (minZ + maxZ) * 0.5; }

    public boolean contains(double x, double z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putDouble("minX", minX);
        t.putDouble("minZ", minZ);
        t.putDouble("maxX", maxX);
        t.putDouble("maxZ", maxZ);
        t.putInt("color", colorARGB);
        // A null name is saved as an empty string and a null chat color as white's name, so load
        // always finds both keys.
        t.putString("displayName", displayName == null ? "" : displayName);
        t.putString("chatColor", chatColor == null ? ChatFormatting.WHITE.getName() : chatColor.getName());
        t.putBoolean("hasSpawn", hasSpawn);
        t.putDouble("spawnX", spawnX);
        t.putInt("spawnY", spawnY);
        t.putDouble("spawnZ", spawnZ);
        return t;
    }

    public static TeamZone load(CompoundTag t) {
        // getByName returns null for an unknown name, which falls back to white.
        ChatFormatting cf = ChatFormatting.getByName(t.getString("chatColor"));
        if (cf == null) cf = ChatFormatting.WHITE;
        // Loading goes through the constructor, so stored bounds are sorted again.
        TeamZone z = new TeamZone(
                t.getDouble("minX"), t.getDouble("minZ"),
                t.getDouble("maxX"), t.getDouble("maxZ"),
                t.getInt("color"),
                t.getString("displayName"), cf);
        // The spawn fields are set after construction. Their saved values are read back even when
        // hasSpawn is false.
        z.hasSpawn = t.getBoolean("hasSpawn");
        z.spawnX = t.getDouble("spawnX");
        z.spawnY = t.getInt("spawnY");
        z.spawnZ = t.getDouble("spawnZ");
        return z;
    }

    @Override
    public double minX() {
        return minX;
    }

    @Override
    public double maxX() {
        return maxX;
    }

    @Override
    public double minZ() {
        return minZ;
    }

    @Override
    public double maxZ() {
        return maxZ;
    }
}
