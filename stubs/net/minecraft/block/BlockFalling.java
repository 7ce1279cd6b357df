// Stand-in for net.minecraft.block.BlockFalling (net.minecraft): a block that falls when unsupported (sand, gravel).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;

public class BlockFalling extends Block {
    public BlockFalling() {
        super(Material.field_151595_p);
    }

    public BlockFalling(Material material) {
        super(material);
    }

    public BlockFalling(Material material, MapColor color) {
        super(material, color);
    }

    // A block falls into air, fire and liquids.
    public static boolean func_185759_i(IBlockState state) {
        Material m = state.func_185904_a();
        return m == Material.field_151579_a || m == Material.field_151581_o || m.func_76224_d();
    }
}
