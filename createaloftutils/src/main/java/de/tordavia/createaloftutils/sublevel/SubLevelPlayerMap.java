/*
 * Records which sub-levels belong to which player, keyed by player UUID, and persists this in the
 * overworld's saved data. Callers reach the single shared instance through get, which loads the
 * stored map or starts an empty one. associate and remove change the map and mark it dirty, so the
 * next save writes it through the multimap codec.
 */
package de.tordavia.createaloftutils.sublevel;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubLevelPlayerMap extends SavedData {
    /**
     * Keys are player UUIDs in string form, because unbounded map keys are written as NBT compound
     * names. Values are sub-level UUIDs.
     */
    public static final Codec<Multimap<UUID,UUID>> CODEC = MultimapCodecs.of(UUIDUtil.STRING_CODEC, UUIDUtil.CODEC);
    public final Multimap<UUID, UUID> map;
    public static final Logger LOGGER = LoggerFactory.getLogger("SubLevel <-> Player Map");
    public SubLevelPlayerMap(Multimap<UUID, UUID> map) {
        this.map = map;
    }
    public SubLevelPlayerMap() {
        this.map = HashMultimap.create();
    }
    public Tag serialize() {
        return CODEC.encodeStart(NbtOps.INSTANCE,map).getOrThrow();
    }
    /**
     * Returns the live shared multimap. Changes made through it are not marked dirty, so callers
     * must do that themselves.
     */
    public static Multimap<UUID,UUID> instance(ServerLevel level) {
        return instance(level.getServer());
    }

    public static Multimap<UUID,UUID> instance(MinecraftServer server) {
        return get(server).map;
    }

    public static void associate(BlockPos pos, ServerLevel level, UUID id) {
        // Only a player within 10 blocks of the position can become the owner. Otherwise the
        // sub-level is logged and left unowned.
        Player nearestPlayer = level.getNearestPlayer(pos.getX(), pos.getY(), pos.getZ(), 10, false);
        if (nearestPlayer != null) {
            var instance = get(level.getServer());
            instance.map.put(nearestPlayer.getUUID(), id);
            instance.setDirty();
            LOGGER.info("SubLevel {} was associated with {} ({})", id, nearestPlayer.getName().getString(), nearestPlayer.getUUID());
        } else {
            LOGGER.warn("SubLevel {} could not be associated!", id);
        }
    }

    public static void logNull(UUID id) {
        LOGGER.warn("SubLevel {} is null! Unloaded? Destroyed? Who knows?", id);
    }

    public static void remove(MinecraftServer server, UUID id) {
        // Removes the sub-level from every player it is listed under, because the entries view
        // writes through to the map.
        instance(server).entries().removeIf(x -> x.getValue().equals(id));
        get(server).setDirty();
        LOGGER.info("SubLevel {} unassociated", id);

    }

    @Override
    public @NotNull CompoundTag save(CompoundTag compoundTag, HolderLookup.@NotNull Provider provider) {
        compoundTag.put("subLevels", serialize());
        return compoundTag;
    }

    public static SubLevelPlayerMap load(CompoundTag tag, HolderLookup.Provider registries) {
        // Throws if the subLevels entry fails to parse.
        return new SubLevelPlayerMap(CODEC.parse(NbtOps.INSTANCE, tag.get("subLevels")).getOrThrow());
    }

    public static SubLevelPlayerMap get(MinecraftServer server) {
        var overworld = server.overworld();
        // Storing the data on the overworld gives one map per server, whichever dimension the
        // sub-level is in.
        return overworld.getDataStorage().computeIfAbsent(new Factory<>(SubLevelPlayerMap::new, SubLevelPlayerMap::load), "aloft_sub_levels");
    }
}
