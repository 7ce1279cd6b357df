// Stand-in for net.minecraft.block.BlockFenceGate (net.minecraft): a fence gate with FACING, OPEN, POWERED and IN_WALL.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockFenceGate extends BlockHorizontal {
    public static final PropertyBool field_176466_a = PropertyBool.func_177716_a("open");
    public static final PropertyBool field_176465_b = PropertyBool.func_177716_a("powered");
    public static final PropertyBool field_176467_M = PropertyBool.func_177716_a("in_wall");
    protected static final AxisAlignedBB field_185596_b = new AxisAlignedBB(0.0D, 0.0D, 0.375D, 1.0D, 1.0D, 0.625D);
    protected static final AxisAlignedBB field_185597_c = new AxisAlignedBB(0.375D, 0.0D, 0.0D, 0.625D, 1.0D, 1.0D);

    public BlockFenceGate(BlockPlanks.EnumType type) {
        super(Material.field_151575_d, type.func_181070_c());
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176466_a, false).func_177226_a(field_176465_b, false)
                .func_177226_a(field_176467_M, false));
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78028_d);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // IN_WALL never changes the box here, and nothing in this class sets it true; Minecraft
        // sets it beside walls and then uses a box 0.8125 high.
        return state.func_177229_b(field_185512_D).func_176740_k() == EnumFacing.Axis.X ? field_185597_c : field_185596_b;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_185512_D, rotation.func_185831_a(state.func_177229_b(field_185512_D)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_185512_D)));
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
        return world.func_180495_p(pos).func_177229_b(field_176466_a);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        // Open and powered always start false here; Minecraft sets both to whether the position
        // receives redstone power.
        return func_176223_P().func_177226_a(field_185512_D, placer.func_174811_aO()).func_177226_a(field_176466_a, false)
                .func_177226_a(field_176465_b, false).func_177226_a(field_176467_M, false);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        if (state.func_177229_b(field_176466_a)) {
            state = state.func_177226_a(field_176466_a, false);
        } else {
            EnumFacing look = player.func_174811_aO();
            if (state.func_177229_b(field_185512_D) == look.func_176734_d()) state = state.func_177226_a(field_185512_D, look);
            state = state.func_177226_a(field_176466_a, true);
        }
        world.func_180501_a(pos, state, 10);
        boolean open = state.func_177229_b(field_176466_a);
        world.func_184133_a(player, pos, net.minecraft.init.SoundEvents.func_187510_a(open ? "block.fence_gate.open" : "block.fence_gate.close"),
                SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
        return true;
    }

    /**
     * Empty in this stub, so redstone never opens or closes the gate; Minecraft toggles OPEN and
     * POWERED when the received power changes.
     */
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
    }

    // Meta: bits 0-1 horizontal index, bit 2 open, bit 3 powered.
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta)).func_177226_a(field_176466_a, (meta & 4) != 0)
                .func_177226_a(field_176465_b, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_185512_D).func_176736_b();
        if (state.func_177229_b(field_176465_b)) meta |= 8;
        if (state.func_177229_b(field_176466_a)) meta |= 4;
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D, field_176466_a, field_176465_b, field_176467_M);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        if (face != EnumFacing.UP && face != EnumFacing.DOWN)
            return state.func_177229_b(field_185512_D).func_176740_k() == face.func_176746_e().func_176740_k()
                    ? BlockFaceShape.MIDDLE_POLE : BlockFaceShape.UNDEFINED;
        return BlockFaceShape.UNDEFINED;
    }
}
