/*
 * Gives any Block subclass shape-driven physics by routing each shape-related override to a static
 * helper in ShapedBlocks, passing this block with the state, world and position it received. A
 * subclass supplies only getShape from ShapedBlock; collision and ray-trace shapes come from the
 * interface defaults unless overridden. Two overrides skip the helpers and return a constant
 * instead.
 */
package com.midezo.backportcore.shape;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Convenience base class: subclass and implement {@link #getShape(IBlockState, IBlockAccess, BlockPos)}.
 * Collision, bounds, selection, ray traces and face shapes are all answered from the block's shapes.
 */
public abstract class BlockShaped extends Block implements ShapedBlock {
  /**
   * Both constructors only forward to Block; no shape is fixed here, since it is asked for per
   * state later.
   */
  protected BlockShaped(Material material) {
    super(material);
  }

  protected BlockShaped(Material material, MapColor color) {
    super(material, color);
  }

  @Override
  public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB area, List<AxisAlignedBB> out, @Nullable Entity entity, boolean isActualState) {
    // The entity may be null and is passed through unchanged, matching the nullable entity that
    // getCollisionShape accepts.
    ShapedBlocks.addCollisionBoxes(this, state, world, pos, area, out, entity, isActualState);
  }

  /**
   * Declared nullable, so callers of this override must handle a missing collision box.
   */
  @Nullable
  @Override
  public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
    return ShapedBlocks.collisionBounds(this, state, world, pos);
  }

  @Override
  public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
    return ShapedBlocks.bounds(this, state, world, pos);
  }

  @Override
  public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
    return ShapedBlocks.selectedBounds(this, state, world, pos);
  }

  @Nullable
  @Override
  public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
    return ShapedBlocks.rayTrace(this, state, world, pos, start, end);
  }

  /**
   * Unlike the other overrides, world comes before state here, and the helper takes them in that
   * same order.
   */
  @Override
  public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
    return ShapedBlocks.faceShape(this, world, state, pos, face);
  }

  // A shaped block is never reported as a full cube nor as opaque.
  @Override
  public boolean func_149686_d(IBlockState state) {
    return false;
  }

  @Override
  public boolean func_149662_c(IBlockState state) {
    return false;
  }
}
