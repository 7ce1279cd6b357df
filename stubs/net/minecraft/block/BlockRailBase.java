// Stand-in for net.minecraft.block.BlockRailBase (net.minecraft): the common part of rails.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;

public abstract class BlockRailBase extends Block {
    protected final boolean field_150053_a;

    protected BlockRailBase(boolean isPowered) {
        super(Material.field_151594_q);
        this.field_150053_a = isPowered;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
