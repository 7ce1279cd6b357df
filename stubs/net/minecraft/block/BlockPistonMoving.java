// Stand-in for net.minecraft.block.BlockPistonMoving (net.minecraft): piston_extension, a block a piston is moving; its
// TileEntityPiston carries the moved state, which takes its place two ticks after it was added.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.init.Items;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityPiston;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPistonMoving extends BlockDirectional {
    public static final net.minecraft.block.properties.PropertyEnum<BlockPistonExtension.EnumPistonType> field_176426_b = BlockPistonExtension.field_176325_b;

    public BlockPistonMoving() {
        super(Material.field_76233_E);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.NORTH)
                .func_177226_a(field_176426_b, BlockPistonExtension.EnumPistonType.DEFAULT));
        func_149711_c(-1.0F);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // Finishes the move with a scheduled block tick, unlike Minecraft, where the
        // TileEntityPiston advances itself every tick and this block schedules nothing.
        world.func_175684_a(pos, this, 2);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileEntityPiston) ((TileEntityPiston) te).func_145866_f();
        else world.func_175698_g(pos);
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.INVISIBLE;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // Drops nothing, unlike Minecraft, which drops the items of the moved block that the tile
        // entity carries.
        return Items.field_190931_a;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176387_N, field_176426_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_82600_a(meta & 7))
                .func_177226_a(field_176426_b, (meta & 8) != 0 ? BlockPistonExtension.EnumPistonType.STICKY : BlockPistonExtension.EnumPistonType.DEFAULT);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176387_N).func_176745_a() | (state.func_177229_b(field_176426_b) == BlockPistonExtension.EnumPistonType.STICKY ? 8 : 0);
    }
}
