// Stand-in for net.minecraft.world.gen.structure.MapGenVillage (Minecraft): this stand-in starts no villages.
package net.minecraft.world.gen.structure;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class MapGenVillage extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Village";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        throw new IllegalStateException("No Village starts in this stand-in");
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }
}
