// Stand-in for net.minecraft.world.gen.structure.MapGenScatteredFeature (Minecraft): temples on a spaced grid in
// their biomes (desert, jungle, swamp, ice plains and cold taiga by registry name).
package net.minecraft.world.gen.structure;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenScatteredFeature extends MapGenStructure {
    private static final List<String> BIOMES = Arrays.asList("desert", "desert_hills", "jungle", "jungle_hills", "swampland",
            "ice_flats", "taiga_cold");
    private int field_82669_g = 32;
    private final int field_82670_h = 8;

    public MapGenScatteredFeature() {
    }

    @Override
    public String func_143025_a() {
        return "Temple";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, field_82669_g, field_82670_h, 14357617, false);
        if (c.field_77276_a != chunkX || c.field_77275_b != chunkZ) return false;
        Biome b = field_75039_c.func_72959_q().func_180631_a(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8));
        ResourceLocation name = b == null ? null : b.getRegistryName();
        return name != null && BIOMES.contains(name.func_110623_a());
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(field_75039_c, field_75038_b, chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, field_82669_g, field_82670_h, 14357617, false, 100, findUnexplored);
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World world, Random random, int chunkX, int chunkZ) {
            this(world, random, chunkX, chunkZ, world.func_180494_b(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8)));
        }

        public Start(World world, Random random, int chunkX, int chunkZ, Biome biome) {
            super(chunkX, chunkZ);
            ResourceLocation id = biome == null ? null : biome.getRegistryName();
            String name = id == null ? "" : id.func_110623_a();
            int x = chunkX * 16;
            int z = chunkZ * 16;
            // Matches by name prefix and falls back to an igloo, unlike Minecraft, which matches
            // the exact biomes and adds no piece for any other biome.
            if (name.startsWith("jungle")) field_75075_a.add(new ComponentScatteredFeaturePieces.JunglePyramid(random, x, z));
            else if (name.equals("swampland")) field_75075_a.add(new ComponentScatteredFeaturePieces.SwampHut(random, x, z));
            else if (name.startsWith("desert")) field_75075_a.add(new ComponentScatteredFeaturePieces.DesertPyramid(random, x, z));
            else field_75075_a.add(new ComponentScatteredFeaturePieces.Igloo(random, x, z));
            func_75072_c();
        }
    }
}
