// Stand-in for net.minecraft.block.BlockStairs (net.minecraft): stairs modelled on another block's state, with FACING, HALF and SHAPE.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockStairs extends Block {
    public static final PropertyDirection field_176309_a = BlockHorizontal.field_185512_D;
    public static final PropertyEnum<EnumHalf> field_176308_b = PropertyEnum.func_177709_a("half", EnumHalf.class);
    public static final PropertyEnum<EnumShape> field_176310_M = PropertyEnum.func_177709_a("shape", EnumShape.class);

    private final Block modelBlock;
    private final IBlockState modelState;

    protected BlockStairs(IBlockState modelState) {
        super(modelState.func_177230_c().field_149764_J, modelState.func_177230_c().field_181083_K);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176309_a, EnumFacing.NORTH)
                .func_177226_a(field_176308_b, EnumHalf.BOTTOM).func_177226_a(field_176310_M, EnumShape.STRAIGHT));
        this.modelBlock = modelState.func_177230_c();
        this.modelState = modelState;
        func_149711_c(modelBlock.field_149782_v);
        func_149752_b(modelBlock.field_149781_w / 3.0F);
        func_149672_a(modelBlock.field_149762_H);
        func_149713_g(255);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78030_b);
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
    public boolean func_185481_k(IBlockState state) {
        return state.func_177229_b(field_176308_b) == EnumHalf.TOP;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        state = func_176221_a(state, world, pos);
        if (face.func_176740_k() == EnumFacing.Axis.Y)
            return face == EnumFacing.UP == (state.func_177229_b(field_176308_b) == EnumHalf.TOP) ? BlockFaceShape.SOLID
                    : BlockFaceShape.UNDEFINED;
        EnumShape shape = state.func_177229_b(field_176310_M);
        if (shape != EnumShape.OUTER_LEFT && shape != EnumShape.OUTER_RIGHT) {
            EnumFacing facing = state.func_177229_b(field_176309_a);
            switch (shape) {
                case INNER_RIGHT:
                    return facing != face && facing != face.func_176746_e() ? BlockFaceShape.UNDEFINED : BlockFaceShape.SOLID;
                case INNER_LEFT:
                    return facing != face && facing != face.func_176735_f() ? BlockFaceShape.UNDEFINED : BlockFaceShape.SOLID;
                case STRAIGHT:
                    return facing == face ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
                default:
                    return BlockFaceShape.UNDEFINED;
            }
        }
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return modelBlock.func_180659_g(modelState, world, pos);
    }

    @Override
    public float func_149638_a(net.minecraft.entity.Entity exploder) {
        return modelBlock.func_149638_a(exploder);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        IBlockState state = super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
        state = state.func_177226_a(field_176309_a, placer.func_174811_aO()).func_177226_a(field_176310_M, EnumShape.STRAIGHT);
        return facing != EnumFacing.DOWN && (facing == EnumFacing.UP || hitY <= 0.5D)
                ? state.func_177226_a(field_176308_b, EnumHalf.BOTTOM) : state.func_177226_a(field_176308_b, EnumHalf.TOP);
    }

    // Meta: bit 2 top half, bits 0-1 = 5 - facing index.
    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState state = func_176223_P().func_177226_a(field_176308_b, (meta & 4) > 0 ? EnumHalf.TOP : EnumHalf.BOTTOM);
        return state.func_177226_a(field_176309_a, EnumFacing.func_82600_a(5 - (meta & 3)));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = 0;
        if (state.func_177229_b(field_176308_b) == EnumHalf.TOP) meta |= 4;
        return meta | 5 - state.func_177229_b(field_176309_a).func_176745_a();
    }

    // The shape follows the stairs behind and in front of this one.
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_176310_M, shape(state, world, pos));
    }

    private static EnumShape shape(IBlockState state, IBlockAccess world, BlockPos pos) {
        EnumFacing facing = state.func_177229_b(field_176309_a);
        IBlockState behind = world.func_180495_p(pos.func_177972_a(facing));
        if (func_185709_i(behind) && state.func_177229_b(field_176308_b) == behind.func_177229_b(field_176308_b)) {
            EnumFacing other = behind.func_177229_b(field_176309_a);
            if (other.func_176740_k() != facing.func_176740_k() && differentStairs(state, world, pos, other.func_176734_d()))
                return other == facing.func_176735_f() ? EnumShape.OUTER_LEFT : EnumShape.OUTER_RIGHT;
        }
        IBlockState front = world.func_180495_p(pos.func_177972_a(facing.func_176734_d()));
        if (func_185709_i(front) && state.func_177229_b(field_176308_b) == front.func_177229_b(field_176308_b)) {
            EnumFacing other = front.func_177229_b(field_176309_a);
            if (other.func_176740_k() != facing.func_176740_k() && differentStairs(state, world, pos, other))
                return other == facing.func_176735_f() ? EnumShape.INNER_LEFT : EnumShape.INNER_RIGHT;
        }
        return EnumShape.STRAIGHT;
    }

    private static boolean differentStairs(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        IBlockState s = world.func_180495_p(pos.func_177972_a(side));
        return !func_185709_i(s) || s.func_177229_b(field_176309_a) != state.func_177229_b(field_176309_a)
                || s.func_177229_b(field_176308_b) != state.func_177229_b(field_176308_b);
    }

    public static boolean func_185709_i(IBlockState state) {
        return state.func_177230_c() instanceof BlockStairs;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176309_a, rotation.func_185831_a(state.func_177229_b(field_176309_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // This stub only turns the facing. The game also turns a stair 180 degrees and swaps left
        // and right shapes (OUTER_LEFT to OUTER_RIGHT, INNER_LEFT to INNER_RIGHT) when the mirror
        // crosses the stair's facing axis.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176309_a)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176309_a, field_176308_b, field_176310_M);
    }

    public enum EnumHalf implements IStringSerializable {
        TOP("top"),
        BOTTOM("bottom");

        private final String name;

        EnumHalf(String name) {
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

    public enum EnumShape implements IStringSerializable {
        STRAIGHT("straight"),
        INNER_LEFT("inner_left"),
        INNER_RIGHT("inner_right"),
        OUTER_LEFT("outer_left"),
        OUTER_RIGHT("outer_right");

        private final String name;

        EnumShape(String name) {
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
