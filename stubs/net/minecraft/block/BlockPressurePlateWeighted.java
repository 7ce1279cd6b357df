// Stand-in for net.minecraft.block.BlockPressurePlateWeighted (net.minecraft): the weighted pressure plates, whose POWER
// (0-15, the meta) grows with the number of entities on them up to maxWeight.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPressurePlateWeighted extends BlockBasePressurePlate {
    public static final PropertyInteger field_176579_a = PropertyInteger.func_177719_a("power", 0, 15);
    private final int maxWeight;

    protected BlockPressurePlateWeighted(Material material, int maxWeight) {
        this(material, maxWeight, material.func_151565_r());
    }

    protected BlockPressurePlateWeighted(Material material, int maxWeight, MapColor color) {
        super(material, color);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176579_a, 0));
        this.maxWeight = maxWeight;
    }

    @Override
    protected int func_180669_e(World world, BlockPos pos) {
        int count = Math.min(world.func_72839_b(null, field_185511_c.func_186670_a(pos)).size(), maxWeight);
        return count <= 0 ? 0 : (int) Math.ceil(count * 15.0F / maxWeight);
    }

    @Override
    protected void func_185507_b(World world, BlockPos pos) {
        world.func_184133_a(null, pos, net.minecraft.init.SoundEvents.func_187510_a("block.metal_pressureplate.click_on"), SoundCategory.BLOCKS, 0.3F, 0.90000004F);
    }

    @Override
    protected void func_185508_c(World world, BlockPos pos) {
        world.func_184133_a(null, pos, net.minecraft.init.SoundEvents.func_187510_a("block.metal_pressureplate.click_off"), SoundCategory.BLOCKS, 0.3F, 0.75F);
    }

    @Override
    protected int func_176576_e(IBlockState state) {
        return state.func_177229_b(field_176579_a);
    }

    @Override
    protected IBlockState func_176575_a(IBlockState state, int power) {
        return state.func_177226_a(field_176579_a, power);
    }

    @Override
    public int func_149738_a(World world) {
        return 10;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176579_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176579_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176579_a);
    }
}
