// Stand-in for Moonlight's SoftFluidStack: an amount of fluid, counted in bottles.
package net.mehvahdjukaar.moonlight.api.fluids;

public class SoftFluidStack {
    private final int count;

    public SoftFluidStack(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
