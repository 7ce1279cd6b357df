// Stand-in for net.minecraft.block.BlockBeacon (net.minecraft): the beacon block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike the game's beacon, using this one opens no screen.
 */
public class BlockBeacon extends BlockContainer {
    public BlockBeacon() {
        super(Material.field_151592_s, MapColor.field_151648_G);
        func_149711_c(3.0F);
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityBeacon();
    }
}
