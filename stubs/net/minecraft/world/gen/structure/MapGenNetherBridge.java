// Stand-in for net.minecraft.world.gen.structure.MapGenNetherBridge (Minecraft): nether fortresses; this stand-in
// starts none and its starts hold no pieces.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class MapGenNetherBridge extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Fortress";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(field_75039_c, field_75038_b, chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World world, Random random, int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            field_75074_b = new StructureBoundingBox(chunkX * 16, 64, chunkZ * 16, chunkX * 16 + 15, 64, chunkZ * 16 + 15);
        }

        @Override
        public boolean func_75069_d() {
            return !field_75075_a.isEmpty();
        }
    }
}
