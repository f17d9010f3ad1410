/*
 * Holds one member's name, UUID and faction as an immutable record that Gson maps to JSON, storing
 * the name under key "mc".
 */
package de.tordavia.createaloftutils.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.mojang.util.UUIDTypeAdapter;

import java.util.UUID;

/**
 * The uuid goes through the named type adapter instead of Gson's default field mapping.
 */
public record Member(@SerializedName("mc") String name, @JsonAdapter(UUIDTypeAdapter.class) UUID uuid, String faction) {
    @Override
    @SerializedName("mc")
    public String name() {
        return name;
    }
}
