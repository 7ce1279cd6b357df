// Stand-in for net.minecraft.world.gen.ChunkGeneratorFlat (Minecraft + Forge): flat chunks (biomes from the world's BiomeProvider) from a FlatGeneratorInfo
// preset, with the preset's structure generators (each offered to InitMapGenEvent handlers).
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;

public class ChunkGeneratorFlat implements IChunkGenerator {
    private final World field_82702_a;
    private final Random field_82700_b;
    private final IBlockState[] field_82700_c = new IBlockState[256];
    private final FlatGeneratorInfo field_82699_e;
    private final Map<String, MapGenStructure> field_82696_f = new HashMap<>();

    public ChunkGeneratorFlat(World world, long seed, boolean generateStructures, String options) {
        this.field_82702_a = world;
        this.field_82700_b = new Random(seed);
        this.field_82699_e = FlatGeneratorInfo.func_82651_a(options);
        if (generateStructures) {
            // Only the feature names are read here, and their options are ignored. Minecraft
            // passes each option map to its structure generator, for example the village options
            // to the village generator. It also adds a mineshaft generator for "mineshaft" and
            // handles the "lake", "lava_lake", "dungeon" and "decoration" features, none of which
            // this stub does.
            Map<String, Map<String, String>> features = field_82699_e.func_82644_b();
            if (features.containsKey("village"))
                field_82696_f.put("Village", (MapGenStructure) modded(new MapGenVillage(), InitMapGenEvent.EventType.VILLAGE));
            if (features.containsKey("biome_1"))
                field_82696_f.put("Temple", (MapGenStructure) modded(new MapGenScatteredFeature(), InitMapGenEvent.EventType.SCATTERED_FEATURE));
            if (features.containsKey("stronghold"))
                field_82696_f.put("Stronghold", (MapGenStructure) modded(new MapGenStronghold(), InitMapGenEvent.EventType.STRONGHOLD));
            if (features.containsKey("oceanmonument"))
                field_82696_f.put("Monument", (MapGenStructure) modded(new StructureOceanMonument(), InitMapGenEvent.EventType.OCEAN_MONUMENT));
        }
        for (FlatLayerInfo layer : field_82699_e.func_82650_c()) {
            for (int y = layer.func_82656_d(); y < layer.func_82656_d() + layer.func_82657_a() && y < 256; y++) {
                IBlockState state = layer.func_175900_c();
                if (state.func_177230_c() != Blocks.field_150350_a) field_82700_c[y] = state;
            }
        }
    }

    static MapGenBase modded(MapGenBase original, InitMapGenEvent.EventType type) {
        InitMapGenEvent event = new InitMapGenEvent(type, original);
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getNewGen();
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer();
        for (int y = 0; y < field_82700_c.length; y++) {
            IBlockState state = field_82700_c[y];
            if (state == null) continue;
            for (int bx = 0; bx < 16; bx++) for (int bz = 0; bz < 16; bz++) primer.func_177855_a(bx, y, bz, state);
        }
        for (MapGenStructure gen : field_82696_f.values()) gen.func_186125_a(field_82702_a, x, z, primer);
        Chunk chunk = new Chunk(field_82702_a, primer, x, z);
        Biome[] biomes = field_82702_a.func_72959_q().func_76933_b(null, x * 16, z * 16, 16, 16);
        byte[] ids = chunk.func_76605_m();
        for (int i = 0; i < ids.length; i++) ids[i] = (byte) Biome.func_185362_a(biomes[i]);
        chunk.func_76603_b();
        return chunk;
    }

    @Override
    public void func_185931_b(int x, int z) {
        field_82700_b.setSeed(field_82702_a.func_72905_C() ^ (x * 341873128712L + z * 132897987541L));
        ChunkPos pos = new ChunkPos(x, z);
        // Populate here builds structure pieces and spawns creatures but never runs the biome's
        // decoration; Minecraft decorates when the preset has the "decoration" feature.
        for (MapGenStructure gen : field_82696_f.values()) gen.func_175794_a(field_82702_a, field_82700_b, pos);
        WorldEntitySpawner.func_77191_a(field_82702_a, field_82702_a.func_180494_b(new BlockPos(x * 16 + 16, 0, z * 16 + 16)),
                x * 16 + 8, z * 16 + 8, 16, 16, field_82700_b);
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return field_82702_a.func_180494_b(pos).func_76747_a(type);
    }

    @Override
    public BlockPos func_180513_a(World world, String structureName, BlockPos pos, boolean findUnexplored) {
        MapGenStructure gen = field_82696_f.get(structureName);
        return gen == null ? null : gen.func_180706_b(world, pos, findUnexplored);
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        MapGenStructure gen = field_82696_f.get(structureName);
        return gen != null && gen.func_175795_b(pos);
    }
}
