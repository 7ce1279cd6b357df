// Stand-in for net.minecraft.block.BlockSoulSand (net.minecraft): soul sand.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.World;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;

public class BlockSoulSand extends Block {
    protected static final net.minecraft.util.math.AxisAlignedBB field_185698_a =
            new net.minecraft.util.math.AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.875D, 1.0D);

    public BlockSoulSand() {
        // Unlike Minecraft, this stub sets no building-blocks creative tab for soul sand.
        super(Material.field_151595_p, MapColor.field_151650_B);
    }

    @Override
    public net.minecraft.util.math.AxisAlignedBB func_180646_a(IBlockState state, net.minecraft.world.IBlockAccess world,
            net.minecraft.util.math.BlockPos pos) {
        return field_185698_a;
    }

    // Entities in soul sand slow down horizontally.
    @Override
    public void func_180634_a(World world, net.minecraft.util.math.BlockPos pos, IBlockState state, net.minecraft.entity.Entity entity) {
        entity.field_70159_w *= 0.4D;
        entity.field_70179_y *= 0.4D;
    }
}
