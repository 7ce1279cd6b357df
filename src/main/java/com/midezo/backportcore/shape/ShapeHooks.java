package com.midezo.backportcore.shape;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Hooks for arrows: a thread-local records the projectile whose ray trace is in progress, so shape
 * lookups during that trace can see it, and stuck arrows get the box of the shape they sit in.
 */
public final class ShapeHooks {
  /**
   * Per thread, so traces on different threads never see each other's arrow.
   */
  private static final ThreadLocal<Entity> PROJECTILE = new ThreadLocal<>();

  private ShapeHooks() {}

  static boolean projectileTrace() {
    return PROJECTILE.get() != null;
  }

  @Nullable
  static Entity projectile() {
    return PROJECTILE.get();
  }

  /**
   * Runs the world ray trace with {@code arrow} recorded as the current projectile, restoring the
   * previous one afterwards.
   */
  @Nullable
  public static RayTraceResult arrowTrace(World world, Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLast, EntityArrow arrow) {
    // The previous value is saved so a nested call restores the outer arrow rather than clearing
    // it.
    Entity before = PROJECTILE.get();
    PROJECTILE.set(arrow);
    try {
      return world.func_147447_a(start, end, stopOnLiquid, ignoreNoBox, returnLast);
    } finally {
      // Restored in finally, so the value is put back even when the trace throws.
      PROJECTILE.set(before);
    }
  }

  /**
   * The box a stuck arrow is checked against: for shaped blocks, the collision box containing the
   * arrow's position, or the null box if none does; otherwise the state's own collision box.
   */
  @Nullable
  public static AxisAlignedBB arrowStuckBox(IBlockState state, IBlockAccess world, BlockPos pos, EntityArrow arrow) {
    Block block = state.func_177230_c();
    // Blocks that are not ShapedBlock keep the state's own collision box.
    if (!(block instanceof ShapedBlock)) return state.func_185890_d(world, pos);
    Shape shape = ShapedBlocks.collisionShape((ShapedBlock) block, state, world, pos, arrow);
    // The arrow position is made block-local to match the shape's boxes.
    double x = arrow.field_70165_t - pos.func_177958_n();
    double y = arrow.field_70163_u - pos.func_177956_o();
    double z = arrow.field_70161_v - pos.func_177952_p();
    for (AxisAlignedBB box : shape.toBoxes()) {
      // The first box in toBoxes() order that contains the point wins.
      if (box.func_72318_a(new Vec3d(x, y, z))) return box;
    }
    return Block.field_185506_k;
  }
}
