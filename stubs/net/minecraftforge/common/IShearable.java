// Stand-in for net.minecraftforge.common.IShearable (Forge): a block or entity that shears can cut.
package net.minecraftforge.common;

import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface IShearable {
    /**
     * Lacks Forge's onSheared method.
     */
    boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos);
}
