// Stand-in for net.minecraft.block.BlockChorusPlant (net.minecraft): a chorus plant; its six sides (actual state) join
// other chorus plants and flowers, and end stone below.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Unlike the game's chorus plant, no box override follows its joins, it does not break when it
 * loses its support, and it names no chorus fruit as its drop.
 */
public class BlockChorusPlant extends Block {
    public static final PropertyBool field_185609_a = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_185610_b = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_185611_c = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_185612_d = PropertyBool.func_177716_a("west");
    public static final PropertyBool field_185613_e = PropertyBool.func_177716_a("up");
    public static final PropertyBool field_185614_f = PropertyBool.func_177716_a("down");

    public BlockChorusPlant() {
        super(Material.field_151585_k, MapColor.field_151678_z);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185609_a, false).func_177226_a(field_185610_b, false)
                .func_177226_a(field_185611_c, false).func_177226_a(field_185612_d, false).func_177226_a(field_185613_e, false)
                .func_177226_a(field_185614_f, false));
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_185614_f, joins(world, pos, EnumFacing.DOWN)).func_177226_a(field_185613_e, joins(world, pos, EnumFacing.UP))
                .func_177226_a(field_185609_a, joins(world, pos, EnumFacing.NORTH)).func_177226_a(field_185610_b, joins(world, pos, EnumFacing.EAST))
                .func_177226_a(field_185611_c, joins(world, pos, EnumFacing.SOUTH)).func_177226_a(field_185612_d, joins(world, pos, EnumFacing.WEST));
    }

    private boolean joins(IBlockAccess world, BlockPos pos, EnumFacing side) {
        Block other = world.func_180495_p(pos.func_177972_a(side)).func_177230_c();
        return other == this || other instanceof BlockChorusFlower
                || side == EnumFacing.DOWN && other == Block.func_149684_b("minecraft:end_stone");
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
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185609_a, field_185610_b, field_185611_c, field_185612_d, field_185613_e, field_185614_f);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return 0;
    }
}
