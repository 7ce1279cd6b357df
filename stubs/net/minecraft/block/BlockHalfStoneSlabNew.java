// Stand-in for net.minecraft.block.BlockHalfStoneSlabNew (net.minecraft): the half red sandstone slab.
package net.minecraft.block;

public class BlockHalfStoneSlabNew extends BlockStoneSlabNew {
    @Override
    public boolean func_176552_j() {
        return false;
    }
}
