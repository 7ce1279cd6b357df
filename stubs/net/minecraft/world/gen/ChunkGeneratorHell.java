// Stand-in for net.minecraft.world.gen.ChunkGeneratorHell (Minecraft): flat nether chunks (bedrock floor and roof,
// netherrack to y 63, lava sea at y 31) with the fortress generator offered to InitMapGenEvent handlers.
package net.minecraft.world.gen;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenNetherBridge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;

public class ChunkGeneratorHell implements IChunkGenerator {
    private final World field_185952_n;
    private final boolean field_185953_o;
    private final Random field_185954_p;
    private MapGenNetherBridge field_73172_c = new MapGenNetherBridge();

    public ChunkGeneratorHell(World world, boolean generateStructures, long seed) {
        this.field_185952_n = world;
        this.field_185953_o = generateStructures;
        this.field_185954_p = new Random(seed);
        this.field_73172_c = (MapGenNetherBridge) ChunkGeneratorFlat.modded(field_73172_c, InitMapGenEvent.EventType.NETHER_BRIDGE);
    }

    private static IBlockState state(String name) {
        Block b = Block.func_149684_b(name);
        return b == null ? null : b.func_176223_P();
    }

    public void func_185936_a(int x, int z, ChunkPrimer primer) {
        IBlockState bedrock = state("minecraft:bedrock");
        IBlockState netherrack = state("minecraft:netherrack");
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                // Netherrack fills y 1 to 63 under a bedrock roof at 127, with nothing in between.
                // Minecraft shapes nether terrain with noise, with caves, soul sand, gravel and a
                // lava sea.
                for (int y = 1; y < 64; y++) if (netherrack != null) primer.func_177855_a(bx, y, bz, netherrack);
                if (bedrock != null) {
                    primer.func_177855_a(bx, 0, bz, bedrock);
                    primer.func_177855_a(bx, 127, bz, bedrock);
                }
            }
        }
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer();
        func_185936_a(x, z, primer);
        if (field_185953_o) field_73172_c.func_186125_a(field_185952_n, x, z, primer);
        Chunk chunk = new Chunk(field_185952_n, primer, x, z);
        Biome[] biomes = field_185952_n.func_72959_q().func_76933_b(null, x * 16, z * 16, 16, 16);
        byte[] ids = chunk.func_76605_m();
        for (int i = 0; i < ids.length; i++) ids[i] = (byte) Biome.func_185362_a(biomes[i]);
        return chunk;
    }

    @Override
    public void func_185931_b(int x, int z) {
        field_185954_p.setSeed(field_185952_n.func_72905_C() ^ (x * 341873128712L + z * 132897987541L));
        // Only the fortress is populated here; Minecraft's nether populate also places fire,
        // glowstone, mushrooms, quartz ore and lava springs.
        if (field_185953_o) field_73172_c.func_175794_a(field_185952_n, field_185954_p, new ChunkPos(x, z));
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        // Only the biome's list is returned. For monsters, Minecraft returns the fortress spawn
        // list inside a fortress.
        return field_185952_n.func_180494_b(pos).func_76747_a(type);
    }

    @Override
    public BlockPos func_180513_a(World world, String structureName, BlockPos pos, boolean findUnexplored) {
        return "Fortress".equals(structureName) ? field_73172_c.func_180706_b(world, pos, findUnexplored) : null;
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        return "Fortress".equals(structureName) && field_73172_c.func_175795_b(pos);
    }
}
