// Stand-in for Amendments' ModCauldronBlock: a cauldron whose level follows the count of its fluid.
package net.mehvahdjukaar.amendments.common.block;

import net.mehvahdjukaar.moonlight.api.fluids.SoftFluidStack;

public class ModCauldronBlock {
    private int level;

    public void updateStateOnFluidChange(SoftFluidStack fluid) {
        level = fluid.getCount();
    }

    public int getLevel() {
        return level;
    }
}
