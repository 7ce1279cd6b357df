// Stand-in for net.minecraft.world.gen.IChunkGenerator (Minecraft): builds and populates a dimension's chunks.
package net.minecraft.world.gen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

/**
 * This interface lacks Minecraft's generateStructures and recreateStructures methods.
 */
public interface IChunkGenerator {
    Chunk func_185932_a(int x, int z);

    void func_185931_b(int x, int z);

    List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos);

    @Nullable
    BlockPos func_180513_a(World world, String structureName, BlockPos pos, boolean findUnexplored);

    boolean func_193414_a(World world, String structureName, BlockPos pos);
}
