// Stand-in for net.minecraft.world.gen.ChunkGeneratorEnd (Minecraft): the end's flat end stone (40 layers, as the flat
// preset "3;40*minecraft:end_stone;9;"), with the end city generator placing starts when map features are on.
package net.minecraft.world.gen;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.MapGenEndCity;

public class ChunkGeneratorEnd implements IChunkGenerator {
    private final World field_73230_p;
    private final boolean field_73229_q;
    private final ChunkGeneratorFlat terrain;
    private final MapGenEndCity field_185972_n = new MapGenEndCity();

    public ChunkGeneratorEnd(World world, boolean mapFeatures, long seed, BlockPos spawn) {
        this.field_73230_p = world;
        this.field_73229_q = mapFeatures;
        // Terrain here is a flat slab of end stone from y 0 to 39, built by the flat generator and
        // ignoring the spawn argument; Minecraft's end shapes noise-based islands instead, and its
        // populate also decorates the biome and adds outer islands, chorus plants and gateways.
        this.terrain = new ChunkGeneratorFlat(world, seed, false, "3;40*minecraft:end_stone;9;");
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        if (field_73229_q) field_185972_n.func_186125_a(field_73230_p, x, z, null);
        return terrain.func_185932_a(x, z);
    }

    @Override
    public void func_185931_b(int x, int z) {
        if (field_73229_q) field_185972_n.func_175794_a(field_73230_p, new Random(field_73230_p.func_72905_C() ^ (x * 341873128712L + z * 132897987541L)), new ChunkPos(x, z));
        terrain.func_185931_b(x, z);
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return terrain.func_177458_a(type, pos);
    }

    @Override
    public BlockPos func_180513_a(World world, String structureName, BlockPos pos, boolean findUnexplored) {
        return field_73229_q && "EndCity".equals(structureName) ? field_185972_n.func_180706_b(world, pos, findUnexplored) : null;
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        return field_73229_q && "EndCity".equals(structureName) && field_185972_n.func_175795_b(pos);
    }
}
