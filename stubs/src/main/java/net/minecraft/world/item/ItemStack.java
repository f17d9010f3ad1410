// Stand-in for Minecraft's ItemStack: an item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public class ItemStack {
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        // An unset component gives null here; Minecraft falls back to the item's default
        // components.
        return (T) components.get(type);
    }
}
