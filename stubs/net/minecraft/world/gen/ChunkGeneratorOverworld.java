// Stand-in for net.minecraft.world.gen.ChunkGeneratorOverworld (Minecraft): plain terrain of stone up to the sea level
// (y 63) over a bedrock floor, topped by each column's biome blocks; with map features, the structure generators
// (stronghold, village, temple, monument, mansion; each offered to InitMapGenEvent handlers) place starts; populate
// builds their pieces and places the biome's creatures.
package net.minecraft.world.gen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraft.world.gen.structure.WoodlandMansion;
import net.minecraftforge.event.terraingen.InitMapGenEvent;

public class ChunkGeneratorOverworld implements IChunkGenerator {
    private final World field_185995_n;
    private Biome[] field_185981_C;
    private final boolean field_185996_s;
    private final Map<String, MapGenStructure> structures = new LinkedHashMap<>();

    /**
     * The options string is ignored. Minecraft parses its generator settings from it, and those
     * settings decide which structures, caves, lakes and dungeons are used.
     */
    public ChunkGeneratorOverworld(World world, long seed, boolean mapFeatures, String options) {
        this.field_185995_n = world;
        this.field_185996_s = mapFeatures;
        structures.put("Stronghold", (MapGenStructure) ChunkGeneratorFlat.modded(new MapGenStronghold(), InitMapGenEvent.EventType.STRONGHOLD));
        structures.put("Village", (MapGenStructure) ChunkGeneratorFlat.modded(new MapGenVillage(), InitMapGenEvent.EventType.VILLAGE));
        structures.put("Temple", (MapGenStructure) ChunkGeneratorFlat.modded(new MapGenScatteredFeature(), InitMapGenEvent.EventType.SCATTERED_FEATURE));
        structures.put("Monument", (MapGenStructure) ChunkGeneratorFlat.modded(new StructureOceanMonument(), InitMapGenEvent.EventType.OCEAN_MONUMENT));
        // No mineshaft generator is registered, unlike Minecraft, which keeps one beside these
        // five.
        structures.put("Mansion", (MapGenStructure) ChunkGeneratorFlat.modded(new WoodlandMansion(), InitMapGenEvent.EventType.WOODLAND_MANSION));
    }

    public void func_185976_a(int x, int z, ChunkPrimer primer) {
        Block stone = Block.func_149684_b("minecraft:stone");
        Block bedrock = Block.func_149684_b("minecraft:bedrock");
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                // Flat stone up to y 63 replaces Minecraft's noise terrain, and there are no caves
                // or ravines.
                for (int y = 1; y < 64; y++) primer.func_177855_a(bx, y, bz, stone.func_176223_P());
                if (bedrock != null) primer.func_177855_a(bx, 0, bz, bedrock.func_176223_P());
            }
        }
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer();
        func_185976_a(x, z, primer);
        field_185981_C = field_185995_n.func_72959_q().func_76933_b(field_185981_C, x * 16, z * 16, 16, 16);
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                Biome b = field_185981_C[bz * 16 + bx];
                if (b == null) continue;
                IBlockState top = b.field_76752_A;
                IBlockState filler = b.field_76753_B;
                if (filler != null) for (int y = 60; y < 63; y++) primer.func_177855_a(bx, y, bz, filler);
                if (top != null) primer.func_177855_a(bx, 63, bz, top);
            }
        }
        if (field_185996_s) for (MapGenStructure gen : structures.values()) gen.func_186125_a(field_185995_n, x, z, primer);
        Chunk chunk = new Chunk(field_185995_n, primer, x, z);
        byte[] ids = chunk.func_76605_m();
        for (int i = 0; i < ids.length; i++) ids[i] = (byte) Biome.func_185362_a(field_185981_C[i]);
        chunk.func_76603_b();
        return chunk;
    }

    /** populate: the biome's creatures placed in the chunk (seeded per chunk). */
    @Override
    public void func_185931_b(int x, int z) {
        Random random = new Random(field_185995_n.func_72905_C() ^ (x * 341873128712L + z * 132897987541L));
        BlockPos corner = new BlockPos(x * 16, 0, z * 16);
        // Populate stops after structures and creature spawning; Minecraft also adds lakes and
        // dungeons, decorates the biome and freezes water and places snow.
        if (field_185996_s) for (MapGenStructure gen : structures.values()) gen.func_175794_a(field_185995_n, random, new ChunkPos(x, z));
        WorldEntitySpawner.func_77191_a(field_185995_n, field_185995_n.func_180494_b(corner.func_177982_a(16, 0, 16)),
                corner.func_177958_n() + 8, corner.func_177952_p() + 8, 16, 16, random);
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return field_185995_n.func_180494_b(pos).func_76747_a(type);
    }

    @Override
    public BlockPos func_180513_a(World world, String structureName, BlockPos pos, boolean findUnexplored) {
        MapGenStructure gen = field_185996_s ? structures.get(structureName) : null;
        return gen == null ? null : gen.func_180706_b(world, pos, findUnexplored);
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        MapGenStructure gen = field_185996_s ? structures.get(structureName) : null;
        return gen != null && gen.func_175795_b(pos);
    }
}
