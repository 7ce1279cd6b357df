// Stand-in for net.minecraft.world.gen.structure.MapGenNetherBridge (Minecraft): nether fortresses on the nether grid
// (27/4, salt 30084232, as the nether_complexes structure set; 1.12 has no bastions, so every candidate is a fortress);
// no pieces are built: a start is its chunk's column.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class MapGenNetherBridge extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Fortress";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null) return false;
        // Minecraft instead seeds from the 16-chunk region and the world seed, keeps one region in
        // three, and needs the chunk to lie 4 to 11 chunks into it on both axes.
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, 27, 4, 30084232, false);
        return c.field_77276_a == chunkX && c.field_77275_b == chunkZ;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(field_75039_c, field_75038_b, chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, 27, 4, 30084232, false, 100, findUnexplored);
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World world, Random random, int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
