// Stand-in for net.minecraft.block.BlockSlab (net.minecraft): half and double slabs with their HALF property.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockSlab extends Block {
    public static final PropertyEnum<EnumBlockHalf> field_176554_a = PropertyEnum.func_177709_a("half", EnumBlockHalf.class);
    protected static final AxisAlignedBB field_185676_b = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.5D, 1.0D);
    protected static final AxisAlignedBB field_185677_c = new AxisAlignedBB(0.0D, 0.5D, 0.0D, 1.0D, 1.0D, 1.0D);

    public BlockSlab(Material material) {
        this(material, material.func_151565_r());
    }

    public BlockSlab(Material material, MapColor color) {
        super(material, color);
        this.field_149787_q = func_176552_j();
        func_149713_g(255);
    }

    @Override
    protected boolean func_149700_E() {
        return false;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (func_176552_j()) return field_185505_j;
        return state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP ? field_185677_c : field_185676_b;
    }

    @Override
    public boolean func_185481_k(IBlockState state) {
        return ((BlockSlab) state.func_177230_c()).func_176552_j() || state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        if (((BlockSlab) state.func_177230_c()).func_176552_j()) return BlockFaceShape.SOLID;
        if (face == EnumFacing.UP && state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP) return BlockFaceShape.SOLID;
        return face == EnumFacing.DOWN && state.func_177229_b(field_176554_a) == EnumBlockHalf.BOTTOM ? BlockFaceShape.SOLID
                : BlockFaceShape.UNDEFINED;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return func_176552_j();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        IBlockState state = super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
        if (func_176552_j()) return state;
        state = state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
        return facing != EnumFacing.DOWN && (facing == EnumFacing.UP || hitY <= 0.5D) ? state
                : state.func_177226_a(field_176554_a, EnumBlockHalf.TOP);
    }

    @Override
    public int func_149745_a(Random random) {
        return func_176552_j() ? 2 : 1;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return func_176552_j();
    }

    public abstract String func_150002_b(int meta);

    public abstract boolean func_176552_j();

    public abstract IProperty<?> func_176551_l();

    public abstract Comparable<?> func_185674_a(ItemStack stack);

    public enum EnumBlockHalf implements IStringSerializable {
        TOP("top"),
        BOTTOM("bottom");

        private final String name;

        EnumBlockHalf(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
