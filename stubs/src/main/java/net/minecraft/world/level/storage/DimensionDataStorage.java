// Stand-in for Minecraft's DimensionDataStorage: SavedData by id, loaded from and saved to
// <world>/data/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final Path dataDir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, key -> {
            Path file = dataDir.resolve(key + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                return factory.deserializer().apply(NbtIo.read(file).getCompound("data"), REGISTRIES);
            } catch (IOException e) {
                // A file that fails to read throws here, while Minecraft logs the error and starts
                // from fresh data.
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * Write failures throw here; Minecraft logs them instead.
     */
    public void save() throws IOException {
        Files.createDirectories(dataDir);
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", e.getValue().save(new CompoundTag(), REGISTRIES));
            NbtIo.write(root, dataDir.resolve(e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }
}
