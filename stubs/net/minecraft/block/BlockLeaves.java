// Stand-in for net.minecraft.block.BlockLeaves (net.minecraft): leaves with DECAYABLE and CHECK_DECAY.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public abstract class BlockLeaves extends Block {
    public static final PropertyBool field_176237_a = PropertyBool.func_177716_a("decayable");
    public static final PropertyBool field_176236_b = PropertyBool.func_177716_a("check_decay");
    protected boolean field_185686_c;

    public BlockLeaves() {
        super(Material.field_151584_j);
        func_149675_a(true);
        func_149711_c(0.2F);
        func_149713_g(1);
        func_149672_a(SoundType.field_185850_c);
    }

    @Override
    public int func_149745_a(Random random) {
        return random.nextInt(20) == 0 ? 1 : 0;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return !field_185686_c;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return field_185686_c ? BlockRenderLayer.CUTOUT_MIPPED : BlockRenderLayer.SOLID;
    }

    @Override
    public boolean isLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public void beginLeavesDecay(IBlockState state, net.minecraft.world.World world, BlockPos pos) {
        if (!state.func_177229_b(field_176236_b)) world.func_180501_a(pos, state.func_177226_a(field_176236_b, true), 4);
    }

    public abstract BlockPlanks.EnumType func_176233_b(int meta);
}
