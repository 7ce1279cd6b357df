// Stand-in for net.minecraft.world.gen.structure.StructureOceanMonument (Minecraft): this stand-in starts no monuments.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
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
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        throw new IllegalStateException("No Monument starts in this stand-in");
    }

    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        return null;
    }
}
