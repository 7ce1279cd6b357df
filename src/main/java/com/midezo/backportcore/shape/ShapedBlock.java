package com.midezo.backportcore.shape;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * A block with per-state voxel shapes. Implementations only need {@link #getShape}; the collision
 * and ray-trace shapes default to it.
 */
public interface ShapedBlock {
  /** The model shape — what the player sees. Required. */
  Shape getShape(IBlockState state, IBlockAccess world, BlockPos pos);

  /** The physical shape entities collide with; defaults to the model shape. */
  default Shape getCollisionShape(IBlockState state, IBlockAccess world, BlockPos pos, @Nullable Entity entity) {
    // The default ignores the entity; override this to vary collision per entity.
    return getShape(state, world, pos);
  }

  /** The shape used for ray traces; defaults to the model shape. */
  default Shape getRaytraceShape(IBlockState state, IBlockAccess world, BlockPos pos) {
    // Override this to make the hittable shape differ from the visible one.
    return getShape(state, world, pos);
  }
}
