// Stand-in for net.minecraft.block.BlockDragonEgg (net.minecraft): the dragon egg.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;

/**
 * Unlike Minecraft's dragon egg, this stub neither falls when unsupported nor teleports when
 * clicked.
 */
public class BlockDragonEgg extends Block {
    public BlockDragonEgg() {
        super(Material.field_151566_D, MapColor.field_151646_E);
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
