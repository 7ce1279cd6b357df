// Stand-in for net.minecraft.world.biome.BiomeProvider (Minecraft): a plain biome layout of 64-block cells
// picked by a seeded hash from the registered biomes, read through a quarter- and a full-resolution layer.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.gen.layer.GenLayerHills;
import net.minecraft.world.gen.layer.GenLayerVoronoiZoom;

public class BiomeProvider {
    private GenLayer field_76944_d;
    private GenLayer field_76945_e;
    private final List<Biome> field_76943_g = new ArrayList<>();

    protected BiomeProvider() {
    }

    public BiomeProvider(WorldInfo info) {
        long seed = info.func_76063_b();
        // A fixed grid of 64-block cells replaces Minecraft's layer stack, which is built from the
        // seed, world type and generator options.
        GenLayer grid = new GridLayer(seed);
        GenLayer hills = new GenLayerHills(1000L, grid, grid);
        GenLayer zoom = new GenLayerVoronoiZoom(10L, hills);
        hills.func_75905_a(seed);
        zoom.func_75905_a(seed);
        // Forge offers the layers to InitBiomeGens handlers, which may replace them.
        net.minecraftforge.event.terraingen.WorldTypeEvent.InitBiomeGens event =
                new net.minecraftforge.event.terraingen.WorldTypeEvent.InitBiomeGens(info.func_76067_t(), seed, new GenLayer[] {hills, zoom});
        net.minecraftforge.common.MinecraftForge.TERRAIN_GEN_BUS.post(event);
        this.field_76944_d = event.getNewBiomeGens()[0];
        this.field_76945_e = event.getNewBiomeGens()[1];
        // Here every registered biome except hell, sky and void is a spawn biome, whereas
        // Minecraft's list holds only a fixed few, such as forest, plains and jungle.
        for (Biome b : Biome.field_185377_q) if (GridLayer.isSurface(b)) field_76943_g.add(b);
    }

    public List<Biome> func_76932_a() {
        return field_76943_g;
    }

    public Biome func_180631_a(BlockPos pos) {
        return func_180300_a(pos, null);
    }

    public Biome func_180300_a(BlockPos pos, Biome fallback) {
        int id = field_76945_e.func_75904_a(pos.func_177958_n(), pos.func_177952_p(), 1, 1)[0];
        return Biome.func_180276_a(id, fallback);
    }

    public Biome[] func_76937_a(Biome[] biomes, int x, int z, int width, int height) {
        return read(field_76944_d, biomes, x, z, width, height);
    }

    public Biome[] func_76933_b(Biome[] biomes, int x, int z, int width, int depth) {
        return read(field_76945_e, biomes, x, z, width, depth);
    }

    public Biome[] func_76931_a(Biome[] biomes, int x, int z, int width, int depth, boolean cacheFlag) {
        // The cache flag is ignored, whereas Minecraft serves aligned 16x16 requests from its
        // biome cache.
        return func_76933_b(biomes, x, z, width, depth);
    }

    protected Biome[] read(GenLayer layer, Biome[] biomes, int x, int z, int width, int depth) {
        if (biomes == null || biomes.length < width * depth) biomes = new Biome[width * depth];
        int[] ids = layer.func_75904_a(x, z, width, depth);
        // Unregistered ids give null here, whereas Minecraft substitutes its default biome.
        for (int i = 0; i < width * depth; i++) biomes[i] = Biome.func_150568_d(ids[i]);
        return biomes;
    }

    public boolean func_76940_a(int x, int z, int radius, List<Biome> allowed) {
        int x0 = (x - radius) >> 2;
        int z0 = (z - radius) >> 2;
        int w = ((x + radius) >> 2) - x0 + 1;
        int d = ((z + radius) >> 2) - z0 + 1;
        for (Biome b : func_76937_a(null, x0, z0, w, d)) if (!allowed.contains(b)) return false;
        return true;
    }

    public BlockPos func_180630_a(int x, int z, int range, List<Biome> allowed, Random random) {
        int x0 = (x - range) >> 2;
        int z0 = (z - range) >> 2;
        int w = ((x + range) >> 2) - x0 + 1;
        int d = ((z + range) >> 2) - z0 + 1;
        Biome[] biomes = func_76937_a(null, x0, z0, w, d);
        BlockPos found = null;
        int count = 0;
        for (int i = 0; i < w * d; i++) {
            if (allowed.contains(biomes[i]) && (found == null || random.nextInt(count + 1) == 0)) {
                found = new BlockPos((x0 + i % w) << 2, 0, (z0 + i / w) << 2);
                count++;
            }
        }
        return found;
    }

    /** The quarter-resolution map: 16 quarters (64 blocks) a cell, each cell one registered surface biome. */
    static final class GridLayer extends GenLayer {
        private final long seed;

        GridLayer(long seed) {
            super(1L);
            this.seed = seed;
        }

        static boolean isSurface(Biome b) {
            ResourceLocation name = Biome.field_185377_q.func_177774_c(b);
            String path = name == null ? "" : name.func_110623_a();
            return !path.equals("hell") && !path.equals("sky") && !path.equals("void");
        }

        @Override
        public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
            List<Integer> ids = new ArrayList<>();
            for (Biome b : Biome.field_185377_q) if (isSurface(b)) ids.add(Biome.func_185362_a(b));
            int[] out = new int[areaWidth * areaHeight];
            for (int z = 0; z < areaHeight; z++) {
                for (int x = 0; x < areaWidth; x++) {
                    long h = seed ^ (((areaX + x) >> 4) * 341873128712L) ^ (((areaY + z) >> 4) * 132897987541L);
                    h = h * 6364136223846793005L + 1442695040888963407L;
                    h ^= h >>> 29;
                    out[x + z * areaWidth] = ids.isEmpty() ? 0 : ids.get((int) Math.floorMod(h, (long) ids.size()));
                }
            }
            return out;
        }
    }
}
