// Stand-in for net.minecraft.world.gen.structure.MapGenStronghold (Minecraft): 128 strongholds on rings around the
// origin (3 on the first ring, 32 chunks apart ring to ring), each moved into a stronghold biome near by; no pieces
// are built: a start is its chunk's column.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenStronghold extends MapGenStructure {
    public final List<Biome> field_151546_e = new ArrayList<>();
    private ChunkPos[] field_75057_g;
    private long positionsSeed;

    public MapGenStronghold() {
        for (Biome b : Biome.field_185377_q) if (b.func_185355_j() > 0.0F) field_151546_e.add(b);
    }

    @Override
    public String func_143025_a() {
        return "Stronghold";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        for (ChunkPos c : positions()) if (c.field_77276_a == chunkX && c.field_77275_b == chunkZ) return true;
        return false;
    }

    /** The strongholds' chunks, worked out once per world seed: ring after ring, each ring's spots spread evenly
     *  round it from a seeded angle; the next ring holds more. */
    private ChunkPos[] positions() {
        long seed = field_75039_c.func_72905_C();
        if (field_75057_g != null && positionsSeed == seed) return field_75057_g;
        ChunkPos[] out = new ChunkPos[128];
        Random random = new Random(seed);
        double angle = random.nextDouble() * Math.PI * 2;
        int ring = 0;
        int onRing = 0;
        int perRing = 3;
        for (int i = 0; i < 128; i++) {
            double distance = 32 * (4 + ring * 6) + (random.nextDouble() - 0.5) * 32 * 2.5;
            int x = (int) Math.round(Math.cos(angle) * distance);
            int z = (int) Math.round(Math.sin(angle) * distance);
            BlockPos biome = field_75039_c.func_72959_q().func_180630_a(x * 16 + 8, z * 16 + 8, 112, field_151546_e, random);
            if (biome != null) {
                x = biome.func_177958_n() >> 4;
                z = biome.func_177952_p() >> 4;
            }
            out[i] = new ChunkPos(x, z);
            angle += Math.PI * 2 / perRing;
            if (++onRing == perRing) {
                ring++;
                onRing = 0;
                perRing = Math.min(perRing + 2 * perRing / (ring + 1), 128 - i);
                angle += random.nextDouble() * Math.PI * 2;
            }
        }
        positionsSeed = seed;
        return field_75057_g = out;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ);
    }

    /** The nearest of the strongholds (findUnexplored skips those already generated), at its chunk's centre. */
    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        this.field_75039_c = world;
        func_143027_a(world);
        BlockPos best = null;
        for (ChunkPos c : positions()) {
            if (findUnexplored && field_75053_d.containsKey(ChunkPos.func_77272_a(c.field_77276_a, c.field_77275_b))) continue;
            BlockPos at = new BlockPos(c.field_77276_a * 16 + 8, 32, c.field_77275_b * 16 + 8);
            if (best == null || at.func_177951_i(pos) < best.func_177951_i(pos)) best = at;
        }
        return best;
    }

    /** A stronghold start: no pieces are built in this stand-in; the start is its chunk's column. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
