package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.structure.ScatteredPlacement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Ocean monuments on their own scattered placement grid, with configurable extra centre
 * biomes and a check that the terrain is deep enough.
 */
public final class ModernMonument extends StructureOceanMonument {

    private final List<Biome> center;
    private final List<Biome> water = new ArrayList<>();
    private final ScatteredPlacement grid;

    public ModernMonument() {
        // a copy of the stock monument's centre biome list
        this.center = new ArrayList<>(StructureOceanMonument.field_186134_b);
        // The named placement, with this grid passed as its default.
        this.grid = StructurePlacements.placement("ocean_monument",
                new ScatteredPlacement(32, 5, 10387313, true));

        for (Biome b : ForgeRegistries.BIOMES) {
            // The contains check keeps a stock centre biome from being added twice.
            if (StructurePlacements.isExtraBiome("ocean_monument", b) && !this.center.contains(b)) {
                this.center.add(b);
            }
            // every ocean and river biome counts as water around the monument
            if (BiomeDictionary.hasType(b, BiomeDictionary.Type.OCEAN)
                    || BiomeDictionary.hasType(b, BiomeDictionary.Type.RIVER)) {
                this.water.add(b);
            }
        }
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        // The cheap grid test runs before the biome searches.
        if (!this.grid.isCandidate(this.field_75039_c.func_72905_C(), chunkX, chunkZ)) {
            return false;
        }
        // centre biomes within 16 blocks, water biomes within 29, and deep enough terrain
        return this.field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 9, chunkZ * 16 + 9, 16, this.center)
                && this.field_75039_c.func_72959_q().func_76940_a(chunkX * 16 + 9, chunkZ * 16 + 9, 29, this.water)
                && MonumentTerrain.deepEnough(this.field_75039_c, chunkX, chunkZ);
    }

    // The search walks this grid's cells, not the stock monument grid's.
    @Override
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        this.field_75039_c = world;
        return func_191069_a(world, this, pos, this.grid.spacing(), this.grid.separation(), this.grid.salt(),
                this.grid.triangular(), 100, findUnexplored);
    }
}
