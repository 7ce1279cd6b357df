// Stand-in for net.minecraft.world.WorldProviderHell (Minecraft): the nether, all hell biome, flat netherrack.
package net.minecraft.world;

import net.minecraft.world.gen.ChunkGeneratorHell;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * The nether's provider: one hell biome, field_76576_e set, and a nether generator.
 */
public class WorldProviderHell extends WorldProvider {
    @Override
    protected void func_76572_b() {
        this.field_76578_c = single("hell");
        this.field_76576_e = true;
        this.field_191067_f = false;
    }

    @Override
    public IChunkGenerator func_186060_c() {
        return new ChunkGeneratorHell(field_76579_a, field_76579_a.func_72912_H().func_76089_r(), field_76579_a.func_72905_C());
    }

    @Override
    public boolean func_76569_d() {
        return false;
    }

    @Override
    public boolean func_76568_b(int x, int z) {
        return true;
    }

    @Override
    public DimensionType func_186058_p() {
        return DimensionType.NETHER;
    }
}
