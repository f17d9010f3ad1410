package de.tordavia.createaloftutils.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class AloftSavedData extends SavedData {
    public static final String FILE_ID = "createaloftutils_state";

    private Phase phase = Phase.CONTAINMENT;
    /**
     * Default spawn is a 50-block square at the origin, so ±25 on both axes.
     */
    private SpawnZone spawn = new SpawnZone(0, 0, 50);
    private boolean spawnInitialized = false;

    /**
     * LinkedHashMap keeps insertion order, so saves list the zones in a stable order. Changing
     * this map through zones() does not mark the data dirty; use setZone.
     */
    private final Map<String, TeamZone> zones = new LinkedHashMap<>();

    public AloftSavedData() {
        // Each default zone is a 5000-block square centred 5000 out on both axes. For example,
        // asurine spans x 2500..7500 and z -7500..-2500.
        addTeam("asurine",  5000,  -5000, 2500, 0xFF55FFFF, "Asurine",  ChatFormatting.AQUA);
        addTeam("ochrum",   -5000, -5000, 2500, 0xFFFFAA00, "Ochrum",   ChatFormatting.GOLD);
        addTeam("veridium",  5000,  5000, 2500, 0xFF55FF55, "Veridium", ChatFormatting.GREEN);
        addTeam("crimsite", -5000,  5000, 2500, 0xFFFF5555, "Crimsite", ChatFormatting.RED);
    }

    private void addTeam(String id, double cx, double cz, double radius,
                         int color, String display, ChatFormatting chat) {
        zones.put(id, new TeamZone(cx - radius, cz - radius, cx + radius, cz + radius,
                color, display, chat));
    }

    public Phase phase() { return phase; }
    public void setPhase(Phase p) { this.phase = p; setDirty(); }
    public SpawnZone spawn() { return spawn; }
    public void setSpawn(SpawnZone s) { this.spawn = s; this.spawnInitialized = true; setDirty(); }
    public boolean spawnInitialized() { return spawnInitialized; }
    public Map<String, TeamZone> zones() { return zones; }
    public TeamZone zone(String teamName) { return zones.get(teamName); }
    public void setZone(String teamName, TeamZone z) { zones.put(teamName, z); setDirty(); }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("phase", phase.getSerializedName());
        tag.put("spawn", spawn.save());
        tag.putBoolean("spawnInitialized", spawnInitialized);
        CompoundTag zt = new CompoundTag();
        for (var e : zones.entrySet()) zt.put(e.getKey(), e.getValue().save());
        tag.put("zones", zt);
        return tag;
    }

    /**
     * Starts from the constructor defaults, so a missing "spawn" keeps the origin square. A
     * missing or unknown "phase" reads as CONTAINMENT.
     */
    public static AloftSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        AloftSavedData d = new AloftSavedData();
        d.phase = Phase.byName(tag.getString("phase"));
        if (tag.contains("spawn")) d.spawn = SpawnZone.load(tag.getCompound("spawn"));
        d.spawnInitialized = tag.getBoolean("spawnInitialized");
        if (tag.contains("zones")) {
            CompoundTag zt = tag.getCompound("zones");
            // A saved zone set replaces the four defaults rather than merging with them, so
            // removed teams stay removed.
            d.zones.clear();
            for (String k : zt.getAllKeys()) d.zones.put(k, TeamZone.load(zt.getCompound(k)));
        }
        return d;
    }

    /** Tied to the overworld data storage so all dimensions share state. */
    public static AloftSavedData get(MinecraftServer server) {
        // Always stored in the overworld, so every dimension reads and writes the same instance.
        ServerLevel lvl = server.overworld();
        return lvl.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AloftSavedData::new, AloftSavedData::load),
                FILE_ID);
    }
}
