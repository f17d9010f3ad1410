/*
 * Keeps the client's copy of a virtual border in static volatile fields, which apply overwrites
 * from each sync payload. of() wraps those fields in a BoundedZone whose getters read them on
 * every call, so a view made earlier still shows later packets.
 */
package de.tordavia.createaloftutils.client;

import de.tordavia.createaloftutils.network.SyncVirtualBorderPayload;
import de.tordavia.createaloftutils.state.BoundedZone;

public final class ClientBorderState {
    public static volatile boolean active = false;
    public static volatile double minX, minZ, maxX, maxZ;
    /**
     * Opaque white until the first payload arrives.
     */
    public static volatile int colorARGB = 0xFFFFFFFF;
    public static volatile boolean bypass = false;

    private ClientBorderState() {}

    public static void apply(SyncVirtualBorderPayload pkt) {
        // Bit 0: border active, bit 1: bypass enabled.
        active = (pkt.flags() & 1) > 0;
        // For example, flags 3 sets both active and bypass, while flags 2 leaves the border
        // inactive with bypass on.
        bypass = (pkt.flags() & 2) > 0;
        minX = pkt.minX();
        minZ = pkt.minZ();
        maxX = pkt.maxX();
        maxZ = pkt.maxZ();
        colorARGB = pkt.colorARGB();
    }

    /** Returns a live view of the current border as a BoundedZone. */
    public static BoundedZone of() {
        return new BoundedZone() {
            @Override
            public double minX() {
                return ClientBorderState.minX;
            }

            @Override
            public double maxX() {
                return ClientBorderState.maxX;
            }

            @Override
            public double minZ() {
                return ClientBorderState.minZ;
            }

            @Override
            public double maxZ() {
                return ClientBorderState.maxZ;
            }

            @Override
            public boolean shouldBind() {
                // Binds only when active and not bypassed: flags 1 binds, flags 3 does not.
                return ClientBorderState.active && !ClientBorderState.bypass;
            }
        };
    }
}
