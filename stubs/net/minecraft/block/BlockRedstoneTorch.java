// Stand-in for net.minecraft.block.BlockRedstoneTorch (net.minecraft): the lit and unlit redstone torches.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.IBlockAccess;
import net.minecraft.util.math.BlockPos;

public class BlockRedstoneTorch extends BlockTorch {
    private final boolean isOn;

    /**
     * Unlike Minecraft, this stub never swaps to the unlit torch when its support block is
     * powered.
     */
    protected BlockRedstoneTorch(boolean isOn) {
        this.isOn = isOn;
        func_149675_a(true);
    }

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    @Override
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return isOn && state.func_177229_b(field_176596_a) != side ? 15 : 0;
    }

    @Override
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return side == EnumFacing.DOWN ? state.func_185911_a(world, pos, side) : 0;
    }
}
