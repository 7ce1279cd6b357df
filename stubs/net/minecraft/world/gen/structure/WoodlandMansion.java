// Stand-in for net.minecraft.world.gen.structure.WoodlandMansion (Minecraft): mansions on their grid (80/20, salt 10387319,
// triangular, as the woodland_mansions structure set) in roofed forest; no pieces are built.
package net.minecraft.world.gen.structure;

import java.util.Collections;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class WoodlandMansion extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Mansion";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, 80, 20, 10387319, true);
        if (c.field_77276_a != chunkX || c.field_77275_b != chunkZ) return false;
        // Only roofed_forest counts here; Minecraft also accepts the mutated roofed forest.
        Biome roofed = Biome.field_185377_q.func_82594_a(new ResourceLocation("roofed_forest"));
        return roofed != null && field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 8, chunkZ * 16 + 8, 32,
                Collections.singletonList(roofed));
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, 80, 20, 10387319, true, 100, findUnexplored);
    }

    /** A mansion start: no pieces are built in this stand-in; the start is its chunk's column. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            // No ground-height test is made, unlike Minecraft, which rejects a mansion start whose
            // ground sits below 60.
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
