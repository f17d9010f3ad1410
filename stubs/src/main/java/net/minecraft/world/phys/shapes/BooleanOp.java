// Stand-in for Minecraft's BooleanOp: how two shapes are joined; ONLY_FIRST keeps what lies in the
// first shape and not in the second.
package net.minecraft.world.phys.shapes;

public enum BooleanOp {
    ONLY_FIRST
}
