// Stand-in for net.minecraft.block.BlockDoor (net.minecraft): a two-block door with FACING, OPEN, HINGE, POWERED and HALF.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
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
 * Unlike the real class, this stub has no placement check for solid ground and headroom below the
 * world height, and no push reaction that destroys the door.
 */
public class BlockDoor extends Block {
    public static final PropertyDirection field_176520_a = BlockHorizontal.field_185512_D;
    public static final PropertyBool field_176519_b = PropertyBool.func_177716_a("open");
    public static final PropertyEnum<EnumHingePosition> field_176521_M = PropertyEnum.func_177709_a("hinge", EnumHingePosition.class);
    public static final PropertyBool field_176522_N = PropertyBool.func_177716_a("powered");
    public static final PropertyEnum<EnumDoorHalf> field_176523_O = PropertyEnum.func_177709_a("half", EnumDoorHalf.class);
    protected static final AxisAlignedBB field_185658_f = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 0.1875D);
    protected static final AxisAlignedBB field_185659_g = new AxisAlignedBB(0.0D, 0.0D, 0.8125D, 1.0D, 1.0D, 1.0D);
    protected static final AxisAlignedBB field_185656_B = new AxisAlignedBB(0.8125D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    protected static final AxisAlignedBB field_185657_C = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 0.1875D, 1.0D, 1.0D);

    protected BlockDoor(Material material) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176520_a, EnumFacing.NORTH).func_177226_a(field_176519_b, false)
                .func_177226_a(field_176521_M, EnumHingePosition.LEFT).func_177226_a(field_176522_N, false)
                .func_177226_a(field_176523_O, EnumDoorHalf.LOWER));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        state = state.func_185899_b(world, pos);
        EnumFacing facing = state.func_177229_b(field_176520_a);
        boolean closed = !state.func_177229_b(field_176519_b);
        boolean right = state.func_177229_b(field_176521_M) == EnumHingePosition.RIGHT;
        switch (facing) {
            case SOUTH: return closed ? field_185658_f : (right ? field_185656_B : field_185657_C);
            case WEST: return closed ? field_185656_B : (right ? field_185658_f : field_185659_g);
            case NORTH: return closed ? field_185659_g : (right ? field_185657_C : field_185656_B);
            default: return closed ? field_185657_C : (right ? field_185659_g : field_185658_f);
        }
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return func_176516_g(func_176515_e(world, pos));
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        if (field_149764_J == Material.field_151573_f) return false;
        BlockPos lower = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos : pos.func_177977_b();
        IBlockState lowerState = pos.equals(lower) ? state : world.func_180495_p(lower);
        if (lowerState.func_177230_c() != this) return false;
        state = lowerState.func_177231_a(field_176519_b);
        world.func_180501_a(lower, state, 10);
        boolean open = state.func_177229_b(field_176519_b);
        String kind = field_149764_J == Material.field_151573_f ? "iron_door" : "wooden_door";
        // The real class fires a world event for its open or close sound; this stub plays a sound
        // event looked up by the name block.wooden_door.open or block.wooden_door.close instead.
        world.func_184133_a(player, pos, net.minecraft.init.SoundEvents.func_187510_a("block." + kind + (open ? ".open" : ".close")),
                SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
        return true;
    }

    /**
     * Unlike the real class, a redstone signal here never opens the door or sets POWERED, a lower
     * half whose support below is gone stays, and a half removed for a missing partner drops no
     * item.
     */
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        if (state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER) {
            BlockPos below = pos.func_177977_b();
            if (world.func_180495_p(below).func_177230_c() != this) world.func_175698_g(pos);
        } else if (world.func_180495_p(pos.func_177984_a()).func_177230_c() != this) {
            world.func_175698_g(pos);
        }
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // The real class returns the matching door item for its wood type or iron; this stub
        // returns whatever item Item.func_150898_a maps this block to, and the pick-block stack
        // below does the same.
        return state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER ? Items.field_190931_a : Item.func_150898_a(this);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Item.func_150898_a(this));
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Unlike the real class, which picks a map color for iron and for each wood type, this
        // stub defers to Block.
        return super.func_180659_g(state, world, pos);
    }

    // The lower half holds facing and open; the upper half holds hinge and powered.
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER) {
            IBlockState upper = world.func_180495_p(pos.func_177984_a());
            if (upper.func_177230_c() == this)
                state = state.func_177226_a(field_176521_M, upper.func_177229_b(field_176521_M))
                        .func_177226_a(field_176522_N, upper.func_177229_b(field_176522_N));
        } else {
            IBlockState lower = world.func_180495_p(pos.func_177977_b());
            if (lower.func_177230_c() == this)
                state = state.func_177226_a(field_176520_a, lower.func_177229_b(field_176520_a))
                        .func_177226_a(field_176519_b, lower.func_177229_b(field_176519_b));
        }
        return state;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177229_b(field_176523_O) != EnumDoorHalf.LOWER ? state
                : state.func_177226_a(field_176520_a, rotation.func_185831_a(state.func_177229_b(field_176520_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return mirror == Mirror.NONE ? state
                : state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176520_a))).func_177231_a(field_176521_M);
    }

    // Meta: lower half = facing (bits 0-1, horizontal index rotated) + open (bit 2); upper half = 8 + hinge (bit 0) + powered (bit 1).
    @Override
    public IBlockState func_176203_a(int meta) {
        if ((meta & 8) > 0)
            return func_176223_P().func_177226_a(field_176523_O, EnumDoorHalf.UPPER)
                    .func_177226_a(field_176521_M, (meta & 1) > 0 ? EnumHingePosition.RIGHT : EnumHingePosition.LEFT)
                    .func_177226_a(field_176522_N, (meta & 2) > 0);
        return func_176223_P().func_177226_a(field_176523_O, EnumDoorHalf.LOWER)
                .func_177226_a(field_176520_a, EnumFacing.func_176731_b(meta & 3).func_176735_f())
                .func_177226_a(field_176519_b, (meta & 4) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = 0;
        if (state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER) {
            meta |= 8;
            if (state.func_177229_b(field_176521_M) == EnumHingePosition.RIGHT) meta |= 1;
            if (state.func_177229_b(field_176522_N)) meta |= 2;
        } else {
            meta |= state.func_177229_b(field_176520_a).func_176746_e().func_176736_b();
            if (state.func_177229_b(field_176519_b)) meta |= 4;
        }
        return meta;
    }

    protected static int func_176515_e(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        int meta = state.func_177230_c().func_176201_c(state);
        boolean upper = (meta & 8) != 0;
        IBlockState lower = world.func_180495_p(pos.func_177977_b());
        int lowerMeta = lower.func_177230_c().func_176201_c(lower);
        int a = upper ? lowerMeta : meta;
        IBlockState up = world.func_180495_p(pos.func_177984_a());
        int upMeta = up.func_177230_c().func_176201_c(up);
        int b = upper ? meta : upMeta;
        boolean hinge = (b & 1) != 0;
        boolean powered = (b & 2) != 0;
        return a & 7 | (upper ? 8 : 0) | (hinge ? 16 : 0) | (powered ? 32 : 0);
    }

    protected static boolean func_176516_g(int combined) {
        return (combined & 4) != 0;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176523_O, field_176520_a, field_176519_b, field_176521_M, field_176522_N);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    public enum EnumDoorHalf implements IStringSerializable {
        UPPER,
        LOWER;

        @Override
        public String toString() {
            return func_176610_l();
        }

        @Override
        public String func_176610_l() {
            return this == UPPER ? "upper" : "lower";
        }
    }

    public enum EnumHingePosition implements IStringSerializable {
        LEFT,
        RIGHT;

        @Override
        public String toString() {
            return func_176610_l();
        }

        @Override
        public String func_176610_l() {
            return this == LEFT ? "left" : "right";
        }
    }
}
