// Stand-in for net.minecraft.block.BlockBeetroot (net.minecraft): beetroots, crops with an AGE of 0-3.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * Unlike the game's beetroot, which names beetroot seeds and beetroot as its seed and crop, this
 * stub overrides neither.
 */
public class BlockBeetroot extends BlockCrops {
    public static final PropertyInteger field_185531_a = PropertyInteger.func_177719_a("age", 0, 3);

    @Override
    protected PropertyInteger func_185524_e() {
        return field_185531_a;
    }

    @Override
    public int func_185526_g() {
        return 3;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185531_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_185528_e(Math.min(meta, 3));
    }
}
