// Stand-in for net.minecraft.block.BlockHalfWoodSlab (net.minecraft): the half wooden slab.
package net.minecraft.block;

public class BlockHalfWoodSlab extends BlockWoodSlab {
    @Override
    public boolean func_176552_j() {
        return false;
    }
}
