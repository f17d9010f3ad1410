// Stand-in for Minecraft's ServerLevel: a flat dimension with a fixed surface height, its
// entities and, for the overworld, the world's saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final int surface;
    private final int minBuildHeight;
    private final int seaLevel;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int surface, int minBuildHeight, int seaLevel, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.surface = surface;
        this.minBuildHeight = minBuildHeight;
        this.seaLevel = seaLevel;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public LevelChunk getChunk(int x, int z) {
        return new LevelChunk(x, z);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        // Every column has the same height here, whatever the heightmap type; Minecraft reads the
        // chunk's heightmap at x and z.
        return surface;
    }

    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public BlockPos getSharedSpawnPos() {
        return server.getSpawn();
    }

    public boolean addFreshEntity(Entity entity) {
        // The entity is only printed, not added; Minecraft adds it to the level and can return
        // false.
        server.print("[" + dimension() + "] spawned " + entity);
        return true;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeOnly) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level() != this) continue;
            double dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }
}
