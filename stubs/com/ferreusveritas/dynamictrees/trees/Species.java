// Stand-in for com.ferreusveritas.dynamictrees.trees.Species (Dynamic Trees): a named tree kind with its soils; growing trees is Dynamic Trees' own and not rebuilt.
package com.ferreusveritas.dynamictrees.trees;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import com.ferreusveritas.dynamictrees.util.SafeChunkBounds;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class Species {
    public static final Species NULLSPECIES = new Species(new ResourceLocation("dynamictrees", "null"));

    private final ResourceLocation name;
    private final Set<Block> soils = new HashSet<>();

    public Species(ResourceLocation name) {
        this.name = name;
    }

    public boolean isValid() {
        return this != NULLSPECIES;
    }

    public boolean isAcceptableSoilForWorldgen(World world, BlockPos pos, IBlockState soil) {
        // No soil is ever added here, so this is always false, unlike Dynamic Trees' species.
        return isValid() && soils.contains(soil.func_177230_c());
    }

    // The tree growth itself belongs to Dynamic Trees; here no tree grows.
    public boolean generate(World world, BlockPos rootPos, Biome biome, Random random, int radius, SafeChunkBounds safeBounds) {
        return false;
    }
}
