// Stand-in for net.minecraft.block.BlockStandingSign (net.minecraft): a sign on a post with 16 ROTATIONs.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockStandingSign extends BlockSign {
    public static final PropertyInteger field_176413_a = PropertyInteger.func_177719_a("rotation", 0, 15);

    public BlockStandingSign() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176413_a, 0));
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        if (!world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a()) {
            func_176226_b(world, pos, state, 0);
            world.func_175698_g(pos);
        }
        super.func_189540_a(state, world, pos, block, from);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176413_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176413_a);
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176413_a, rotation.func_185833_a(state.func_177229_b(field_176413_a), 16));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_177226_a(field_176413_a, mirror.func_185802_a(state.func_177229_b(field_176413_a), 16));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176413_a);
    }
}
