// Stand-in for net.minecraft.block.BlockFire (net.minecraft): fire with its AGE and the burn rates of other blocks.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockFire extends Block {
    public static final PropertyInteger field_176543_a = PropertyInteger.func_177719_a("age", 0, 15);

    private final java.util.Map<Block, Integer> encouragements = new java.util.IdentityHashMap<>();
    private final java.util.Map<Block, Integer> flammabilities = new java.util.IdentityHashMap<>();

    protected BlockFire() {
        super(Material.field_151581_o);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176543_a, 0));
        func_149675_a(true);
    }

    public void func_180686_a(Block block, int encouragement, int flammability) {
        encouragements.put(block, encouragement);
        flammabilities.put(block, flammability);
    }

    public int getEncouragement(Block block) {
        Integer i = encouragements.get(block);
        return i == null ? 0 : i;
    }

    public int getFlammability(Block block) {
        Integer i = flammabilities.get(block);
        return i == null ? 0 : i;
    }

    @Override
    @javax.annotation.Nullable
    public net.minecraft.util.math.AxisAlignedBB func_180646_a(IBlockState state, net.minecraft.world.IBlockAccess world,
            net.minecraft.util.math.BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public int func_149745_a(java.util.Random random) {
        return 0;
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
        return new BlockStateContainer(this, field_176543_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176543_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176543_a);
    }
}
