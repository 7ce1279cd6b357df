// Stand-in for net.minecraft.world.gen.structure.MapGenStronghold (Minecraft): this stand-in starts no strongholds.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenStronghold extends MapGenStructure {
    public final List<Biome> field_151546_e = new ArrayList<>();

    public MapGenStronghold() {
        for (Biome b : Biome.field_185377_q) if (b.func_185355_j() > 0.0F) field_151546_e.add(b);
    }

    @Override
    public String func_143025_a() {
        return "Stronghold";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        throw new IllegalStateException("No Stronghold starts in this stand-in");
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }
}
