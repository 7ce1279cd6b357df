// Stand-in for net.minecraft.world.gen.structure.MapGenEndCity (Minecraft): end cities on their grid (20/11, salt
// 10387313, triangular, as the end_cities structure set), only on the outer islands (over 64 chunks from the centre);
// no pieces are built: a start is its chunk's column.
package net.minecraft.world.gen.structure;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class MapGenEndCity extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "EndCity";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        // Only distance from the centre is checked here; Minecraft also asks the end generator
        // whether the chunk is island ground and needs its surface at height 60 or more.
        if (field_75039_c == null || (long) chunkX * chunkX + (long) chunkZ * chunkZ <= 64L * 64L) return false;
        ChunkPos c = gridCandidate(field_75039_c, chunkX, chunkZ, 20, 11, 10387313, true);
        return c.field_77276_a == chunkX && c.field_77275_b == chunkZ;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return func_191069_a(world, this, pos, 20, 11, 10387313, true, 100, findUnexplored);
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            field_75074_b = new StructureBoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 15, 255, chunkZ * 16 + 15);
        }
    }
}
