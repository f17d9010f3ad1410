// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags (maps are compounds with string keys).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only string, int-array, list and string-keyed compound tags, unlike Minecraft's NbtOps,
 * which also creates and reads numeric, boolean and other array tags.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag t ? DataResult.success(t.value()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public Tag createIntArray(int[] values) {
        return new IntArrayTag(values.clone());
    }

    @Override
    public DataResult<int[]> getIntArray(Tag input) {
        return input instanceof IntArrayTag t ? DataResult.success(t.value().clone()) : DataResult.error("Not an int array: " + input);
    }

    @Override
    public Tag createList(List<Tag> elements) {
        ListTag list = new ListTag();
        list.addAll(elements);
        return list;
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag t ? DataResult.success(new ArrayList<>(t)) : DataResult.error("Not a list: " + input);
    }

    @Override
    public DataResult<Tag> createMap(Map<Tag, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        for (Map.Entry<Tag, Tag> e : entries.entrySet()) {
            if (!(e.getKey() instanceof StringTag key)) {
                return DataResult.error("Map key is not a string: " + e.getKey());
            }
            compound.put(key.value(), e.getValue());
        }
        return DataResult.success(compound);
    }

    @Override
    public DataResult<Map<Tag, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error("Not a map: " + input);
        }
        Map<Tag, Tag> entries = new LinkedHashMap<>();
        for (String key : compound.getAllKeys()) {
            entries.put(new StringTag(key), compound.get(key));
        }
        return DataResult.success(entries);
    }
}
