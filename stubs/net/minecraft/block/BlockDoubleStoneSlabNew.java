// Stand-in for net.minecraft.block.BlockDoubleStoneSlabNew (net.minecraft): the double (full-block) red sandstone slab.
package net.minecraft.block;

public class BlockDoubleStoneSlabNew extends BlockStoneSlabNew {
    @Override
    public boolean func_176552_j() {
        return true;
    }
}
