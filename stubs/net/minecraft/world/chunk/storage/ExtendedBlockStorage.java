// Stand-in for net.minecraft.world.chunk.storage.ExtendedBlockStorage (Minecraft): one 16-high section of a chunk.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

public class ExtendedBlockStorage {
    private final int field_76684_a;
    private int field_76682_b;
    private final BlockStateContainer field_177488_d = new BlockStateContainer();
    private NibbleArray field_76679_g = new NibbleArray();
    private NibbleArray field_76685_h;

    public ExtendedBlockStorage(int y, boolean storeSkylight) {
        this.field_76684_a = y;
        if (storeSkylight) {
            this.field_76685_h = new NibbleArray();
            // A new section starts with sky light 15 everywhere here, while the game's constructor
            // leaves its new sky light array at zero.
            java.util.Arrays.fill(field_76685_h.func_177481_a(), (byte) 0xFF);
        }
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        return field_177488_d.func_186016_a(x, y, z);
    }

    public void func_177484_a(int x, int y, int z, IBlockState state) {
        IBlockState old = func_177485_a(x, y, z);
        if (old.func_177230_c() != Blocks.field_150350_a) field_76682_b--;
        if (state.func_177230_c() != Blocks.field_150350_a) field_76682_b++;
        field_177488_d.func_186013_a(x, y, z, state);
    }

    public boolean func_76663_a() {
        return field_76682_b == 0;
    }

    public int func_76662_d() {
        return field_76684_a;
    }

    public BlockStateContainer func_186049_g() {
        return field_177488_d;
    }

    public NibbleArray func_76661_k() {
        return field_76679_g;
    }

    public NibbleArray func_76671_l() {
        return field_76685_h;
    }

    public void func_76659_c(NibbleArray blockLight) {
        this.field_76679_g = blockLight;
    }

    public void func_76666_d(NibbleArray skyLight) {
        this.field_76685_h = skyLight;
    }

    public int func_76670_c(int x, int y, int z) {
        // Gives 0 when there is no sky light array, where the game would throw.
        return field_76685_h == null ? 0 : field_76685_h.func_76582_a(x, y, z);
    }

    public void func_76657_c(int x, int y, int z, int value) {
        if (field_76685_h != null) field_76685_h.func_76581_a(x, y, z, value);
    }

    public int func_76674_d(int x, int y, int z) {
        return field_76679_g.func_76582_a(x, y, z);
    }

    public void func_76677_d(int x, int y, int z, int value) {
        field_76679_g.func_76581_a(x, y, z, value);
    }
}
