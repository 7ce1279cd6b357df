// Stand-in for net.minecraft.world.gen.FlatLayerInfo (Minecraft): one layer of a flat world: a state, a count, a base y.
package net.minecraft.world.gen;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

public class FlatLayerInfo {
    private final IBlockState field_175901_b;
    private final int field_82664_a;
    private int field_82663_c;

    public FlatLayerInfo(int count, Block block) {
        this(count, block.func_176223_P());
    }

    public FlatLayerInfo(int count, IBlockState state) {
        this.field_82664_a = count;
        this.field_175901_b = state;
    }

    public int func_82657_a() {
        return field_82664_a;
    }

    public IBlockState func_175900_c() {
        return field_175901_b;
    }

    public int func_82656_d() {
        return field_82663_c;
    }

    public void func_82660_d(int minY) {
        this.field_82663_c = minY;
    }

    @Override
    public String toString() {
        // This always writes the version 3 form with registry names; Minecraft's layer keeps its
        // preset version and writes numeric ids for older versions.
        String name = String.valueOf(field_175901_b.func_177230_c().getRegistryName());
        int meta = field_175901_b.func_177230_c().func_176201_c(field_175901_b);
        String s = meta > 0 ? name + ":" + meta : name;
        return field_82664_a > 1 ? field_82664_a + "*" + s : s;
    }
}
