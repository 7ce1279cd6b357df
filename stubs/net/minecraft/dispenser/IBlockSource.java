// Stand-in for net.minecraft.dispenser.IBlockSource (net.minecraft): the dispenser doing the dispensing (world, position, state, tile).
package net.minecraft.dispenser;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Extends nothing in this stub, unlike Minecraft's IBlockSource, which extends ILocatableSource
 * and so IPosition.
 */
public interface IBlockSource {
    World func_82618_k();

    BlockPos func_180699_d();

    IBlockState func_189992_e();

    <T extends TileEntity> T func_150835_j();

    default double func_82615_a() {
        return func_180699_d().func_177958_n() + 0.5D;
    }

    default double func_82617_b() {
        return func_180699_d().func_177956_o() + 0.5D;
    }

    default double func_82616_c() {
        return func_180699_d().func_177952_p() + 0.5D;
    }
}
