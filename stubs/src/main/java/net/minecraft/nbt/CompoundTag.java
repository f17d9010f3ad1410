// Stand-in for Minecraft's CompoundTag: named NBT values in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag t ? t.value() : "";
    }

    /**
     * These getters read only their own tag type; Minecraft's convert any numeric tag, so
     * getDouble on an IntTag gives 0 here but its value there.
     */
    public double getDouble(String key) {
        return tags.get(key) instanceof DoubleTag t ? t.value() : 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof IntTag t ? t.value() : 0;
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof ByteTag t && t.value() != 0;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
