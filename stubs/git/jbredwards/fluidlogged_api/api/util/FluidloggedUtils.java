// Stand-in for git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils (Fluidlogged API): reads and writes the fluid kept inside blocks.
package git.jbredwards.fluidlogged_api.api.util;

import git.jbredwards.fluidlogged_api.api.block.IFluidloggable;
import git.jbredwards.fluidlogged_api.api.event.FluidloggableEvent;
import git.jbredwards.fluidlogged_api.mod.asm.iface.IHardcodedCapability;
import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fml.common.eventhandler.Event;

public final class FluidloggedUtils {
    private FluidloggedUtils() {
    }

    public static FluidState getFluidState(IBlockAccess world, BlockPos pos) {
        return getFluidState(world, pos, world.func_180495_p(pos));
    }

    // The block itself when it is a fluid, else the fluid kept in it, in its chunk's capability (EMPTY when none).
    public static FluidState getFluidState(IBlockAccess world, BlockPos pos, IBlockState here) {
        if (isFluid(here)) return FluidState.of(here);
        if (!(world instanceof World w) || w.func_189509_E(pos)) return FluidState.EMPTY;
        return ((IHardcodedCapability) w.func_175726_f(pos)).getFluidStateCapability().getContainer(pos.func_177956_o()).getFluidState(pos);
    }

    public static boolean isFluid(IBlockState state) {
        Block block = state.func_177230_c();
        return block instanceof BlockLiquid || block instanceof IFluidBlock;
    }

    public static boolean isCompatibleFluid(Fluid a, Fluid b) {
        if (a == null || b == null) return a == b;
        return a == b || a.getName().equals(b.getName());
    }

    // Asks the event first (cancel or DENY refuses, ALLOW accepts), then the block.
    public static boolean isStateFluidloggable(IBlockState state, World world, BlockPos pos, FluidState fluid) {
        FluidloggableEvent event = new FluidloggableEvent(state, world, pos, fluid);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getResult() == Event.Result.DENY) return false;
        if (event.getResult() == Event.Result.ALLOW) return true;
        Block block = state.func_177230_c();
        if (!(block instanceof IFluidloggable f)) return false;
        return fluid.isEmpty() || f.isFluidloggable(state, world, pos) && f.isFluidValid(state, world, pos, fluid.getFluid());
    }

    // Water vaporizes where the dimension says so (when asked to check). Then an IFluidloggable block handle the change (SUCCESS or FAIL end it); otherwise stores it.
    public static boolean setFluidState(World world, BlockPos pos, IBlockState here, FluidState fluid, boolean checkVaporize, int flags) {
        if (checkVaporize && !fluid.isEmpty() && world.field_73011_w.func_177500_n() && isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER)) return false;
        Block block = here.func_177230_c();
        if (block instanceof IFluidloggable f) {
            EnumActionResult result = f.onFluidChange(world, pos, here, fluid, flags);
            if (result != EnumActionResult.PASS) return result == EnumActionResult.SUCCESS;
        }
        setFluidState_Internal(world, world.func_175726_f(pos), here, pos, fluid, flags);
        return true;
    }

    /**
     * In this stub the world, the block state and the flags are ignored, and the fluid state is
     * only stored in the chunk's container; Fluidlogged API's version also updates the world
     * according to the flags.
     */
    public static void setFluidState_Internal(World world, Chunk chunk, IBlockState here, BlockPos pos, FluidState fluid, int flags) {
        ((IHardcodedCapability) chunk).getFluidStateCapability().getContainer(pos.func_177956_o()).setFluidState(pos, fluid);
    }
}
