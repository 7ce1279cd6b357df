// Stand-in for net.minecraft.world.gen.structure.StructureOceanMonument (Minecraft): monuments on their grid (32/5, salt
// 10387313, triangular, as the ocean_monuments structure set) in deep ocean with water around; no pieces are built.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class StructureOceanMonument extends MapGenStructure {
    public static final List<Biome> field_186134_b = new ArrayList<>();
    public static final List<Biome> field_175802_d = new ArrayList<>();

    static {
        for (String name : new String[] {"deep_ocean"}) add(field_186134_b, name);
        for (String name : new String[] {"ocean", "deep_ocean", "river", "frozen_ocean", "frozen_river"}) add(field_175802_d, name);
    }

    private static void add(List<Biome> list, String name) {
        Biome b = Biome.field_185377_q.func_82594_a(new ResourceLocation(name));
        if (b != null) list.add(b);
    }

    @Override
    public String func_143025_a() {
        return "Monument";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, 32, 5, 10387313, true);
        if (c.field_77276_a != chunkX || c.field_77275_b != chunkZ) return false;
        return field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 8, chunkZ * 16 + 8, 16, field_186134_b)
                && field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 8, chunkZ * 16 + 8, 29, field_175802_d);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new StartMonument(chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, 32, 5, 10387313, true, 100, findUnexplored);
    }

    /** A monument start: no pieces are built in this stand-in; the start is its chunk's column. */
    public static class StartMonument extends StructureStart {
        public StartMonument() {
        }

        public StartMonument(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            // The start holds no pieces, so generating it builds nothing, and its box is its own
            // chunk's full 0–255 column; in Minecraft the start holds the monument building, and
            // its box spans that building.
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
