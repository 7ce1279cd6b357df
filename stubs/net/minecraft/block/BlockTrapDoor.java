// Stand-in for net.minecraft.block.BlockTrapDoor (net.minecraft): a trapdoor with FACING, OPEN and HALF.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The stub has no neighbour update, so redstone power never opens or closes this trapdoor, unlike
 * Minecraft's, which follows the power it gets.
 */
public class BlockTrapDoor extends Block {
    public static final PropertyDirection field_176284_a = BlockHorizontal.field_185512_D;
    public static final PropertyBool field_176283_b = PropertyBool.func_177716_a("open");
    public static final PropertyEnum<DoorHalf> field_176285_M = PropertyEnum.func_177709_a("half", DoorHalf.class);
    protected static final AxisAlignedBB field_185734_d = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 0.1875D, 1.0D, 1.0D);
    protected static final AxisAlignedBB field_185735_e = new AxisAlignedBB(0.8125D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    protected static final AxisAlignedBB field_185736_f = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 0.1875D);
    protected static final AxisAlignedBB field_185737_g = new AxisAlignedBB(0.0D, 0.0D, 0.8125D, 1.0D, 1.0D, 1.0D);
    protected static final AxisAlignedBB field_185732_B = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.1875D, 1.0D);
    protected static final AxisAlignedBB field_185733_C = new AxisAlignedBB(0.0D, 0.8125D, 0.0D, 1.0D, 1.0D, 1.0D);

    protected BlockTrapDoor(Material material) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176284_a, EnumFacing.NORTH)
                .func_177226_a(field_176283_b, false).func_177226_a(field_176285_M, DoorHalf.BOTTOM));
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78028_d);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (state.func_177229_b(field_176283_b)) {
            switch (state.func_177229_b(field_176284_a)) {
                case SOUTH: return field_185736_f;
                case WEST: return field_185735_e;
                case EAST: return field_185734_d;
                default: return field_185737_g;
            }
        }
        return state.func_177229_b(field_176285_M) == DoorHalf.TOP ? field_185733_C : field_185732_B;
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
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return !world.func_180495_p(pos).func_177229_b(field_176283_b);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        if (field_149764_J == Material.field_151573_f) return false;
        state = state.func_177231_a(field_176283_b);
        world.func_180501_a(pos, state, 2);
        func_185731_a(player, world, pos, state.func_177229_b(field_176283_b));
        return true;
    }

    protected void func_185731_a(EntityPlayer player, World world, BlockPos pos, boolean open) {
        String kind = field_149764_J == Material.field_151573_f ? "iron_trapdoor" : "wooden_trapdoor";
        // The sound is played here by its name, while Minecraft plays trapdoor open and close
        // sounds through world events.
        world.func_184133_a(player, pos, net.minecraft.init.SoundEvents.func_187510_a("block." + kind + (open ? ".open" : ".close")),
                SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        // The result is always closed here, while Minecraft places a trapdoor open when its
        // position is already powered.
        IBlockState state = func_176223_P();
        if (facing.func_176740_k().func_176722_c()) {
            state = state.func_177226_a(field_176284_a, facing).func_177226_a(field_176283_b, false);
            return state.func_177226_a(field_176285_M, hitY > 0.5F ? DoorHalf.TOP : DoorHalf.BOTTOM);
        }
        state = state.func_177226_a(field_176284_a, placer.func_174811_aO().func_176734_d()).func_177226_a(field_176283_b, false);
        return state.func_177226_a(field_176285_M, facing == EnumFacing.UP ? DoorHalf.BOTTOM : DoorHalf.TOP);
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    protected static EnumFacing func_176281_b(int meta) {
        switch (meta & 3) {
            case 0: return EnumFacing.NORTH;
            case 1: return EnumFacing.SOUTH;
            case 2: return EnumFacing.WEST;
            default: return EnumFacing.EAST;
        }
    }

    protected static int func_176282_a(EnumFacing facing) {
        switch (facing) {
            case NORTH: return 0;
            case SOUTH: return 1;
            case WEST: return 2;
            default: return 3;
        }
    }

    // Meta: bits 0-1 facing, bit 2 open, bit 3 top half.
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176284_a, func_176281_b(meta)).func_177226_a(field_176283_b, (meta & 4) != 0)
                .func_177226_a(field_176285_M, (meta & 8) == 0 ? DoorHalf.BOTTOM : DoorHalf.TOP);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = func_176282_a(state.func_177229_b(field_176284_a));
        if (state.func_177229_b(field_176283_b)) meta |= 4;
        if (state.func_177229_b(field_176285_M) == DoorHalf.TOP) meta |= 8;
        return meta;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176284_a, rotation.func_185831_a(state.func_177229_b(field_176284_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176284_a)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176284_a, field_176283_b, field_176285_M);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return (face == EnumFacing.UP && state.func_177229_b(field_176285_M) == DoorHalf.TOP
                || face == EnumFacing.DOWN && state.func_177229_b(field_176285_M) == DoorHalf.BOTTOM) && !state.func_177229_b(field_176283_b)
                ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    public enum DoorHalf implements IStringSerializable {
        TOP("top"),
        BOTTOM("bottom");

        private final String name;

        DoorHalf(String name) {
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
