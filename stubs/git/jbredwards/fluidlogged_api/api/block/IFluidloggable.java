// Stand-in for git.jbredwards.fluidlogged_api.api.block.IFluidloggable (Fluidlogged API): a block that can keep a fluid inside.
package git.jbredwards.fluidlogged_api.api.block;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fluids.Fluid;

public interface IFluidloggable {
    default boolean isFluidloggable(IBlockState state, World world, BlockPos pos) {
        return true;
    }

    default boolean isFluidValid(IBlockState state, World world, BlockPos pos, Fluid fluid) {
        return isFluidloggable(state, world, pos);
    }

    // PASS lets Fluidlogged API store the fluid itself.
    default EnumActionResult onFluidChange(World world, BlockPos pos, IBlockState here, FluidState newFluid, int blockFlags) {
        return EnumActionResult.PASS;
    }

    // By default fluid flows through a side unless that side is solid.
    default boolean canFluidFlow(IBlockAccess world, BlockPos pos, IBlockState here, EnumFacing side) {
        return here.func_193401_d(world, pos, side) != BlockFaceShape.SOLID;
    }
}
