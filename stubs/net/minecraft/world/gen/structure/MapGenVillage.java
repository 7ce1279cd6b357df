// Stand-in for net.minecraft.world.gen.structure.MapGenVillage (Minecraft): picks village spots (one per 34-chunk cell,
// in a village biome); builds no village pieces: a start is its chunk's column.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenVillage extends MapGenStructure {
    /** VILLAGE_SPAWN_BIOMES: the biomes a village may start in (Forge's BiomeManager adds to it). */
    public static List<Biome> field_75055_e = new ArrayList<>();
    /**
     * Minecraft's default spacing for villages is 32 chunks, not 34.
     */
    private final int field_82665_g = 34;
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
     * canSpawnStructureAtCoords: the candidate chunk of its 34 x 34 cell (separation 8, salt 10387312, as the villages
     * structure set), when the biome at its centre allows villages.
     */
    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, field_82665_g, field_82666_h, 10387312, false);
        if (c.field_77276_a != chunkX || c.field_77275_b != chunkZ) return false;
        return field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 8, chunkZ * 16 + 8, 0, field_75055_e);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, field_82665_g, field_82666_h, 10387312, false, 100, findUnexplored);
    }

    /** A village start: no pieces are built in this stand-in; the start is its chunk's column. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
