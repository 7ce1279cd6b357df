// Stand-in for net.minecraft.block.BlockStem (net.minecraft): a pumpkin or melon stem with its AGE (0-7, the meta); FACING
// (actual state) points at a grown fruit beside a fully grown stem, else up.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockStem extends BlockBush {
    public static final PropertyInteger field_176484_a = PropertyInteger.func_177719_a("age", 0, 7);
    public static final PropertyDirection field_176483_b = PropertyDirection.func_177712_a("facing", f -> f != EnumFacing.DOWN);
    private final Block crop;

    public BlockStem(Block crop) {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176484_a, 0).func_177226_a(field_176483_b, EnumFacing.UP));
        this.crop = crop;
    }

    /**
     * Unlike the game's stem, this stub has no random tick, so it neither ages nor grows its fruit
     * by itself.
     */
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        state = state.func_177226_a(field_176483_b, EnumFacing.UP);
        if (state.func_177229_b(field_176484_a) < 7) return state;
        for (EnumFacing side : EnumFacing.Plane.HORIZONTAL)
            if (world.func_180495_p(pos.func_177972_a(side)).func_177230_c() == crop) return state.func_177226_a(field_176483_b, side);
        return state;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176484_a, field_176483_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176484_a, meta & 7);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176484_a);
    }
}
