package com.midezo.backportcore.terrain;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * A generator that places features itself, and says which it places.
 */
public interface DecorationSource {
  /**
   * Asked only when the world's generator itself implements this interface.
   */
  boolean placesFeature(World world, String feature);

  /** The answer for this feature in this world. */
  static boolean places(World world, String feature) {
    IChunkGenerator generator = generator(world);
    // No generator, or one that does not implement this, means false.
    return generator instanceof DecorationSource
        && ((DecorationSource) generator).placesFeature(world, feature);
  }

  /** The answer, given a generator already in hand. */
  static boolean places(World world, @Nullable IChunkGenerator generator, String feature) {
    return generator instanceof DecorationSource
        && ((DecorationSource) generator).placesFeature(world, feature);
  }

  @Nullable
  static IChunkGenerator generator(World world) {
    // A world that is not a WorldServer has no generator to read here.
    if (!(world instanceof WorldServer)) {
      return null;
    }

    return ((WorldServer) world).func_72863_F().field_186029_c;
  }
}
