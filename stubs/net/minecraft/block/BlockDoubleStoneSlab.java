// Stand-in for net.minecraft.block.BlockDoubleStoneSlab (net.minecraft): the double (full-block) stone slab.
package net.minecraft.block;

public class BlockDoubleStoneSlab extends BlockStoneSlab {
    @Override
    public boolean func_176552_j() {
        return true;
    }
}
