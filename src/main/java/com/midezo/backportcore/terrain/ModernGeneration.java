package com.midezo.backportcore.terrain;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * A generator whose biomes can be asked for by id from the server.
 */
public interface ModernGeneration {
  /** The biome id at the given block, or null if there is none. */
  @Nullable
  String biomeId(int x, int y, int z);

  /** True if this generator generates the given biome. */
  default boolean generates(String biomeId) {
    // By default every biome id counts as generated.
    return true;
  }

  /** The version of the generation this generator follows. */
  String generationVersion();

  /** The given world's generator as a modern one, or null if it is not. */
  @Nullable
  static ModernGeneration of(World world) {
    // Only a WorldServer's chunk provider is read; any other world has no modern generation here.
    if (!(world instanceof WorldServer)) {
      return null;
    }

    ChunkProviderServer provider = ((WorldServer) world).func_72863_F();
    // This is the same provider field DecorationSource reads its generator from.
    return provider == null ? null : of(provider.field_186029_c);
  }

  /** The given generator as a modern one, or null if it is not. */
  @Nullable
  static ModernGeneration of(@Nullable IChunkGenerator generator) {
    // instanceof is false for null, so a null generator gives null.
    return generator instanceof ModernGeneration ? (ModernGeneration) generator : null;
  }

  /**
   * The generator's biome id at a block, or null for a world whose generator
   * is not a modern one.
   */
  @Nullable
  static String biomeId(World world, BlockPos pos) {
    ModernGeneration generation = of(world);
    // The block's x, y and z are passed as they are, with no conversion to chunk coordinates.
    return generation == null
        ? null
        : generation.biomeId(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
  }
}
