// Stand-in for net.minecraft.block.BlockEnchantmentTable (net.minecraft): the enchanting table block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's enchanting table, this stub keeps a full-height box and opens no enchanting
 * screen when used.
 */
public class BlockEnchantmentTable extends BlockContainer {
    public BlockEnchantmentTable() {
        super(Material.field_151576_e, MapColor.field_151645_D);
        func_149713_g(0);
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityEnchantmentTable();
    }
}
