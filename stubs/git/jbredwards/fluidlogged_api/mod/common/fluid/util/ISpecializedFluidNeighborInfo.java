// Stand-in for git.jbredwards.fluidlogged_api.mod.common.fluid.util.ISpecializedFluidNeighborInfo (Fluidlogged API): how a
// fluid sees its neighbours; the coremod's patch P95 targets Vanilla's canDisplaceI (nothing else calls it).
package git.jbredwards.fluidlogged_api.mod.common.fluid.util;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockLadder;
import net.minecraft.block.BlockReed;
import net.minecraft.block.BlockSign;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface ISpecializedFluidNeighborInfo {
    // Vanilla liquids' view of a world.
    class Vanilla implements ISpecializedFluidNeighborInfo {
        private final IBlockAccess world;

        public Vanilla(IBlockAccess world) {
            this.world = world;
        }

        // Whether flowing liquid may displace the block at x, y, z: doors, signs, ladders and sugar cane (which the API
        // lets hold fluid), and any block that neither blocks movement nor is a liquid.
        public boolean canDisplaceI(int x, int y, int z) {
            IBlockState state = world.func_180495_p(new BlockPos(x, y, z));
            Block block = state.func_177230_c();
            if (block instanceof BlockDoor || block instanceof BlockSign || block instanceof BlockLadder || block instanceof BlockReed) return true;
            Material material = state.func_185904_a();
            return !material.func_76230_c() && !material.func_76224_d();
        }
    }
}
