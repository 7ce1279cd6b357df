// Stand-in for net.minecraft.block.BlockPane (net.minecraft): glass panes and iron bars joining NORTH/EAST/SOUTH/WEST.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockPane extends Block {
    public static final PropertyBool field_176241_b = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176242_M = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176243_N = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176244_O = PropertyBool.func_177716_a("west");
    private final boolean canDrop;

    protected BlockPane(Material material, boolean canDrop) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176241_b, false).func_177226_a(field_176242_M, false)
                .func_177226_a(field_176243_N, false).func_177226_a(field_176244_O, false));
        // canDrop is stored but never read in this stub, so every pane drops by Block's default.
        // In Minecraft, a pane built with false, like the glass pane, drops no item when broken.
        this.canDrop = canDrop;
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_176241_b, attaches(world, pos, EnumFacing.NORTH))
                .func_177226_a(field_176243_N, attaches(world, pos, EnumFacing.SOUTH))
                .func_177226_a(field_176244_O, attaches(world, pos, EnumFacing.WEST))
                .func_177226_a(field_176242_M, attaches(world, pos, EnumFacing.EAST));
    }

    private boolean attaches(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        BlockPos other = pos.func_177972_a(facing);
        IBlockState state = world.func_180495_p(other);
        Block block = state.func_177230_c();
        BlockFaceShape shape = state.func_193401_d(world, other, facing.func_176734_d());
        return block.canBeConnectedTo(world, other, facing.func_176734_d())
                || !Block.func_193384_b(block) && shape == BlockFaceShape.SOLID || shape == BlockFaceShape.MIDDLE_POLE_THIN;
    }

    @Override
    protected boolean func_149700_E() {
        return true;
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
        return BlockRenderLayer.CUTOUT_MIPPED;
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176241_b, field_176242_M, field_176244_O, field_176243_N);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return face != EnumFacing.UP && face != EnumFacing.DOWN ? BlockFaceShape.MIDDLE_POLE_THIN : BlockFaceShape.CENTER_SMALL;
    }
}
