// Stand-in for net.minecraft.block.BlockBush (net.minecraft): a plant that needs a soil block below.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unlike the game's BlockBush, which runs the soil check on each tick and drops itself when
 * unsupported, this stub has no tick override to recheck the soil.
 */
public class BlockBush extends Block {
    protected static final AxisAlignedBB field_185515_b = new AxisAlignedBB(0.3D, 0.0D, 0.3D, 0.7D, 0.6D, 0.7D);

    protected BlockBush() {
        this(Material.field_151585_k);
    }

    protected BlockBush(Material material) {
        this(material, material.func_151565_r());
    }

    protected BlockBush(Material material, MapColor color) {
        super(material, color);
        func_149675_a(true);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        return super.func_176196_c(world, pos) && func_185514_i(world.func_180495_p(pos.func_177977_b()));
    }

    // Grass, dirt and farmland hold plants.
    protected boolean func_185514_i(IBlockState state) {
        ResourceLocation name = state.func_177230_c().getRegistryName();
        String id = name == null ? "" : name.toString();
        return id.equals("minecraft:grass") || id.equals("minecraft:dirt") || id.equals("minecraft:farmland");
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        func_176475_e(world, pos, state);
    }

    protected void func_176475_e(World world, BlockPos pos, IBlockState state) {
        if (!func_180671_f(world, pos, state)) {
            func_176226_b(world, pos, state, 0);
            world.func_180501_a(pos, Block.func_149729_e(0).func_176223_P(), 3);
        }
    }

    public boolean func_180671_f(World world, BlockPos pos, IBlockState state) {
        return func_185514_i(world.func_180495_p(pos.func_177977_b()));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185515_b;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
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
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
