// Stand-in for net.minecraft.world.WorldProviderEnd (Minecraft): the end, all sky biome, flat end stone with end cities.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.ChunkGeneratorEnd;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * The end's provider: one sky biome, field_191067_f cleared, and an end generator.
 */
public class WorldProviderEnd extends WorldProvider {
    @Override
    protected void func_76572_b() {
        this.field_76578_c = single("sky");
        this.field_191067_f = false;
    }

    @Override
    public IChunkGenerator func_186060_c() {
        return new ChunkGeneratorEnd(field_76579_a, field_76579_a.func_72912_H().func_76089_r(), field_76579_a.func_72905_C(),
                new BlockPos(100, 50, 0));
    }

    @Override
    public boolean func_76569_d() {
        return false;
    }

    @Override
    public DimensionType func_186058_p() {
        return DimensionType.THE_END;
    }
}
