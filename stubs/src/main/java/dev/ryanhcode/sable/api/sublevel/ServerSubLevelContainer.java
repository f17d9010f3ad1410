// Stand-in for Sable's ServerSubLevelContainer: the sub-levels of one server level, kept for the
// run (Sable's own storage is not part of the stand-in).
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ServerSubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private final ServerLevel level;
    private final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();

    private ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
    }

    public static synchronized ServerSubLevelContainer of(ServerLevel level) {
        return level == null ? null : CONTAINERS.computeIfAbsent(level, ServerSubLevelContainer::new);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    /** Assembles a sub-level at a block position. */
    public SubLevel createSubLevel(BlockPos pos, String name) {
        SubLevel subLevel = new SubLevel(name, new Vec3(pos.getX(), pos.getY(), pos.getZ()));
        subLevels.put(subLevel.getUniqueId(), subLevel);
        level.getServer().print("Assembled sub-level " + subLevel.getUniqueId() + (name == null ? "" : " (" + name + ")"));
        return subLevel;
    }
}
