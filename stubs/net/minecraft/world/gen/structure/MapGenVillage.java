// Stand-in for net.minecraft.world.gen.structure.MapGenVillage (Minecraft): picks village spots (one per 32-chunk cell,
// in a village biome), but builds no village pieces: a start without pieces is never big enough, so no village is made.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenVillage extends MapGenStructure {
    /** VILLAGE_SPAWN_BIOMES: the biomes a village may start in (Forge's BiomeManager adds to it). */
    public static List<Biome> field_75055_e = new ArrayList<>();
    private final int field_82665_g = 32;
    private final int field_82666_h = 8;

    static {
        field_75055_e.add(Biomes.field_76772_c);
        field_75055_e.add(Biomes.field_76769_d);
        field_75055_e.add(Biomes.field_76768_g);
        Biome savanna = Biome.field_185377_q.func_82594_a(new ResourceLocation("savanna"));
        if (savanna != null) field_75055_e.add(savanna);
    }

    @Override
    public String func_143025_a() {
        return "Village";
    }

    /**
     * canSpawnStructureAtCoords: the one chunk of its 32 x 32 cell picked from the world seed (never in the last 8
     * chunks of the cell), when the biome at its centre allows villages.
     */
    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        int cellX = Math.floorDiv(chunkX, field_82665_g);
        int cellZ = Math.floorDiv(chunkZ, field_82665_g);
        Random random = new Random(field_75039_c.func_72905_C() ^ (cellX * 341873128712L + cellZ * 132897987541L) ^ 0x56494C4CL);
        int x = cellX * field_82665_g + random.nextInt(field_82665_g - field_82666_h);
        int z = cellZ * field_82665_g + random.nextInt(field_82665_g - field_82666_h);
        if (x != chunkX || z != chunkZ) return false;
        return field_75039_c.func_72959_q().func_76940_a(x * 16 + 8, z * 16 + 8, 0, field_75055_e);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    /** A village start: no pieces are built in this stand-in, so it is never big enough to count. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            func_75072_c();
        }

        @Override
        public boolean func_75069_d() {
            return false;
        }
    }
}
