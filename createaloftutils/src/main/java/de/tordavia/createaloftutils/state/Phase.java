/*
 * Names the three game phases, each with a lowercase serialized name that byName matches ignoring
 * case.
 */
package de.tordavia.createaloftutils.state;

import net.minecraft.util.StringRepresentable;

public enum Phase implements StringRepresentable {
    CONTAINMENT("containment"),
    ZONES_OPEN("zones_open"),
    GATES_OPEN("gates_open");

    private final String name;
    Phase(String name) { this.name = name; }
    @Override public String getSerializedName() { return name; }
    public static Phase byName(String s) {
        // An unknown or null name yields CONTAINMENT instead of failing.
        for (Phase p : values()) if (p.name.equalsIgnoreCase(s)) return p;
        return CONTAINMENT;
    }
}
