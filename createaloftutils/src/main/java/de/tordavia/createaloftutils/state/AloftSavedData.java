/*
 * Holds the mod's persistent world state in the overworld's saved-data storage: the current phase,
 * a spawn zone with a flag telling whether it was ever set, and a map of team zones by key. The
 * setters mark the data dirty so that the game writes it through save. load rebuilds an instance
 * from a tag, starting from the constructor's defaults.
 */
package de.tordavia.createaloftutils.state;

import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class AloftSavedData extends SavedData {
    public static final String FILE_ID = "createaloftutils_state";

    private Phase phase = Phase.CONTAINMENT;
    private SpawnZone spawn = new SpawnZone(0, 0, 50);
    private boolean spawnInitialized = false;
    /**
     * LinkedHashMap keeps the insertion order, so saving and iterating list the teams in the order
     * they were added or loaded.
     */
    private final Map<String, TeamZone> zones = new LinkedHashMap<>();
    private final Multimap<UUID, UUID> sublevelMap = MultimapBuilder.hashKeys().hashSetValues().build();

    public AloftSavedData() {
        // Each team starts as a square of half-size 2500 around its centre; for asurine that is X
        // from 2500 to 7500 and Z from -7500 to -2500.
        addTeam("asurine", 5000, -5000, 2500, 0xFF55FFFF, "Asurine", ChatFormatting.AQUA);
        addTeam("ochrum", -5000, -5000, 2500, 0xFFFFAA00, "Ochrum", ChatFormatting.GOLD);
        addTeam("veridium", 5000, 5000, 2500, 0xFF55FF55, "Veridium", ChatFormatting.GREEN);
        addTeam("crimsite", -5000, 5000, 2500, 0xFFFF5555, "Crimsite", ChatFormatting.RED);
    }

    private void addTeam(String team, double centerX, double centerZ, double halfSize, int color, String displayName, ChatFormatting chatColor) {
        zones.put(team, new TeamZone(centerX - halfSize, centerZ - halfSize, centerX + halfSize, centerZ + halfSize, color, displayName, chatColor));
    }

    public Phase phase() {
        return this.phase;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
        this.setDirty();
    }

    public SpawnZone spawn() {
        return this.spawn;
    }

    public void setSpawn(SpawnZone spawn) {
        this.spawn = spawn;
        // spawnInitialized becomes true only through this setter or through load, and the
        // constructor's default spawn leaves it false.
        this.spawnInitialized = true;
        this.setDirty();
    }

    public boolean spawnInitialized() {
        return this.spawnInitialized;
    }

    /**
     * This returns the live map; changes made through it do not call setDirty, whereas setZone
     * does.
     */
    public Map<String, TeamZone> zones() {
        return zones;
    }

    public TeamZone zone(String team) {
        return zones.get(team);
    }

    public void setZone(String team, TeamZone zone) {
        this.zones.put(team, zone);
        this.setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("phase", phase.getSerializedName());
        tag.put("spawn", spawn.save());
        tag.putBoolean("spawnInitialized", spawnInitialized);
        CompoundTag zoneTag = new CompoundTag();
        for (Map.Entry<String, TeamZone> e : zones.entrySet()) {
            zoneTag.put(e.getKey(), e.getValue().save());
        }
        tag.put("zones", zoneTag);
        return tag;
    }

    public static AloftSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        AloftSavedData data = new AloftSavedData();
        // phase is always overwritten from the tag, while spawn and zones keep the constructor
        // defaults when their keys are absent.
        data.phase = Phase.byName(tag.getString("phase"));
        if (tag.contains("spawn")) {
            data.spawn = SpawnZone.load(tag.getCompound("spawn"));
        }
        // A missing key reads as false, so older data without the flag counts as not initialized.
        data.spawnInitialized = tag.getBoolean("spawnInitialized");
        if (tag.contains("zones")) {
            CompoundTag zoneTag = tag.getCompound("zones");
            // When saved zones exist they replace the defaults entirely, so a team missing from
            // the tag is not restored.
            data.zones.clear();
            for (String key : zoneTag.getAllKeys()) {
                data.zones.put(key, TeamZone.load(zoneTag.getCompound(key)));
            }
        }
        return data;
    }

    /**
     * The data always comes from the overworld, so every dimension shares one instance.
     * computeIfAbsent builds it with the no-argument constructor when no file exists under
     * FILE_ID, and otherwise loads it from that file.
     */
    public static AloftSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(new Factory<>(AloftSavedData::new, AloftSavedData::load), FILE_ID);
    }
}
