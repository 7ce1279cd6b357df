// Stand-in for net.minecraft.block.ITileEntityProvider (net.minecraft): a block that makes its tile entity.
package net.minecraft.block;

import javax.annotation.Nullable;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public interface ITileEntityProvider {
    @Nullable
    TileEntity func_149915_a(World world, int meta);
}
