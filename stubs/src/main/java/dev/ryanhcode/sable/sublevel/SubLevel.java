// Stand-in for Sable's SubLevel: an assembled piece of world with its id, optional name and pose.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class SubLevel {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final Pose pose;

    public SubLevel(String name, Vec3 position) {
        this.name = name;
        this.pose = new Pose(position);
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Pose logicalPose() {
        return pose;
    }

    public record Pose(Vec3 position) {
    }
}
