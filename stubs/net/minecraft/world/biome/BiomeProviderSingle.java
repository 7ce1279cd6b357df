// Stand-in for net.minecraft.world.biome.BiomeProviderSingle (Minecraft): one biome everywhere.
package net.minecraft.world.biome;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;

public class BiomeProviderSingle extends BiomeProvider {
    private final Biome field_76947_d;

    public BiomeProviderSingle(Biome biome) {
        this.field_76947_d = biome;
    }

    @Override
    public List<Biome> func_76932_a() {
        return Collections.singletonList(field_76947_d);
    }

    @Override
    public Biome func_180300_a(BlockPos pos, Biome fallback) {
        return field_76947_d;
    }

    @Override
    public Biome[] func_76937_a(Biome[] biomes, int x, int z, int width, int height) {
        return fill(biomes, width * height);
    }

    @Override
    public Biome[] func_76933_b(Biome[] biomes, int x, int z, int width, int depth) {
        return fill(biomes, width * depth);
    }

    private Biome[] fill(Biome[] biomes, int n) {
        if (biomes == null || biomes.length < n) biomes = new Biome[n];
        java.util.Arrays.fill(biomes, 0, n, field_76947_d);
        return biomes;
    }

    @Override
    public boolean func_76940_a(int x, int z, int radius, List<Biome> allowed) {
        return allowed.contains(field_76947_d);
    }

    @Override
    public BlockPos func_180630_a(int x, int z, int range, List<Biome> allowed, Random random) {
        return allowed.contains(field_76947_d) ? new BlockPos(x - range + random.nextInt(range * 2 + 1), 0,
                z - range + random.nextInt(range * 2 + 1)) : null;
    }
}
