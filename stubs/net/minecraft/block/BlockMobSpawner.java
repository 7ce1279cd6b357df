// Stand-in for net.minecraft.block.BlockMobSpawner (net.minecraft): the monster spawner block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockMobSpawner extends BlockContainer {
    public BlockMobSpawner() {
        // Only the rock material is set in this stub. Minecraft's spawner drops no item when
        // broken and gives experience instead; this stub keeps neither.
        super(Material.field_151576_e);
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityMobSpawner();
    }
}
