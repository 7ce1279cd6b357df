// Stand-in for net.minecraft.block.BlockDoubleWoodSlab (net.minecraft): the double (full-block) wooden slab.
package net.minecraft.block;

public class BlockDoubleWoodSlab extends BlockWoodSlab {
    @Override
    public boolean func_176552_j() {
        return true;
    }
}
