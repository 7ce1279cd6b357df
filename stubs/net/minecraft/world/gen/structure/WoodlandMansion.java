// Stand-in for net.minecraft.world.gen.structure.WoodlandMansion (Minecraft): this stand-in starts no mansions.
package net.minecraft.world.gen.structure;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class WoodlandMansion extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Mansion";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        throw new IllegalStateException("No Mansion starts in this stand-in");
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }
}
