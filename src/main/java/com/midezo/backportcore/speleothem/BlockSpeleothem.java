/*
 * Defines a block whose state is a vertical direction and a thickness, packed into metadata; each
 * piece's thickness is recomputed from the pieces ahead of it and behind it. Placement picks the
 * direction from the clicked face and gets the thickness through placementState. A neighbour
 * change either refreshes that thickness or, when the piece has lost its hold, schedules a tick.
 * The tick breaks a stalagmite, or turns a stalactite column into falling entities from the loose
 * piece down to its tip. Landing on an upward tip is routed to the impale handler.
 */
package com.midezo.backportcore.speleothem;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Base of a pointed speleothem block (pointed dripstone and the like): a column of pieces
 * hanging down (a stalactite) or standing up (a stalagmite), thinning to a tip.
 *
 * <p>A stalactite that loses its hold falls as {@link EntityFallingSpeleothem}s, the tip hurting
 * what it lands on; a stalagmite that loses its hold breaks; landing on a stalagmite's tip turns
 * the fall into stalagmite damage through {@link SpeleothemEvents#impale}.
 */
public abstract class BlockSpeleothem extends Block {

  /** The way the tip points: up or down. */
  public static final PropertyDirection VERTICAL_DIRECTION =
      PropertyDirection.func_177712_a("vertical_direction", EnumFacing.Plane.VERTICAL);
  /**
   * Five values, so the ordinals 0 to 4 fit in the three low metadata bits.
   */
  public static final PropertyEnum<Thickness> THICKNESS = PropertyEnum.func_177709_a("thickness", Thickness.class);

  /** From the point to the root. {@code TIP_MERGE} is a tip touching an opposite tip. */
  public enum Thickness implements IStringSerializable {
    TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE;

    @Override
    public String func_176610_l() {
      return name().toLowerCase(java.util.Locale.ROOT);
    }
  }

  protected BlockSpeleothem(final Material material, final MapColor color) {
    super(material, color);
    // The default state is an upward tip, which is what exists before placementState fills in the
    // real neighbours.
    func_180632_j(field_176227_L.func_177621_b()
        .func_177226_a(VERTICAL_DIRECTION, EnumFacing.UP)
        .func_177226_a(THICKNESS, Thickness.TIP));
  }

  public static boolean isSpeleothem(final IBlockState state) {
    return state.func_177230_c() instanceof BlockSpeleothem;
  }

  private static boolean pointing(final IBlockState state, final EnumFacing direction) {
    return isSpeleothem(state) && state.func_177229_b(VERTICAL_DIRECTION) == direction;
  }

  /**
   * Whether a piece pointing {@code direction} holds at {@code pos}: the block behind it has a
   * solid face there, or is a piece pointing the same way.
   */
  public boolean isValidPlacement(final World world, final BlockPos pos, final EnumFacing direction) {
    // Example: a piece pointing DOWN at y 10 looks at y 11, and needs that block's downward face
    // to be solid or that block to be another downward piece.
    final BlockPos behind = pos.func_177972_a(direction.func_176734_d());
    final IBlockState state = world.func_180495_p(behind);
    return state.func_193401_d(world, behind, direction) == BlockFaceShape.SOLID || pointing(state, direction);
  }

  /**
   * The state of a piece pointing {@code direction} at {@code pos}, its thickness from its
   * neighbours: a tip where nothing of the same way continues ahead, merged with an opposite tip
   * ahead when {@code mergeOpposing} is set, a frustum behind a tip, a base where nothing holds
   * it from behind, a middle otherwise.
   */
  public IBlockState placementState(final World world, final BlockPos pos, final EnumFacing direction,
      final boolean mergeOpposing) {
    final IBlockState ahead = world.func_180495_p(pos.func_177972_a(direction));
    final Thickness thickness;
    // Ahead is a piece pointing back at this one. This piece merges when asked to, or when that
    // piece has already merged, so a merge carries over to the second tip.
    if (pointing(ahead, direction.func_176734_d())) {
      thickness = mergeOpposing || ahead.func_177229_b(THICKNESS) == Thickness.TIP_MERGE
          ? Thickness.TIP_MERGE : Thickness.TIP;
    } else if (!pointing(ahead, direction)) {
      thickness = Thickness.TIP;
    } else {
      final Thickness next = ahead.func_177229_b(THICKNESS);
      if (next == Thickness.TIP || next == Thickness.TIP_MERGE) {
        thickness = Thickness.FRUSTUM;
      } else {
        // Trace for a stalactite from y 64 down to 61 under stone: 61 has nothing ahead so it is
        // TIP, 62 is behind a tip so FRUSTUM, 63 has pieces on both sides so MIDDLE, and 64 has
        // stone behind it so BASE.
        thickness = pointing(world.func_180495_p(pos.func_177972_a(direction.func_176734_d())), direction)
            ? Thickness.MIDDLE : Thickness.BASE;
      }
    }
    return func_176223_P().func_177226_a(VERTICAL_DIRECTION, direction).func_177226_a(THICKNESS, thickness);
  }

  /** The sound of a falling piece that breaks on landing; none unless a subclass names one. */
  @Nullable
  public SoundEvent landingSound() {
    return null;
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer(this, VERTICAL_DIRECTION, THICKNESS);
  }

  /** Bits 0-2 the thickness, bit 3 set when pointing down. */
  @Override
  public IBlockState func_176203_a(final int meta) {
    // Thickness ordinals fill bits 0-2, and values 5 to 7 are clamped to the last entry. So meta 6
    // and 7 read as BASE, and meta 14 reads as a downward BASE.
    final Thickness[] all = Thickness.values();
    return func_176223_P()
        .func_177226_a(VERTICAL_DIRECTION, (meta & 8) != 0 ? EnumFacing.DOWN : EnumFacing.UP)
        .func_177226_a(THICKNESS, all[Math.min(meta & 7, all.length - 1)]);
  }

  @Override
  public int func_176201_c(final IBlockState state) {
    // Example: a downward MIDDLE is ordinal 3 with bit 3 set, which gives meta 11, and
    // func_176203_a reads 11 back to the same state.
    return state.func_177229_b(THICKNESS).ordinal() | (state.func_177229_b(VERTICAL_DIRECTION) == EnumFacing.DOWN ? 8 : 0);
  }

  @Override
  public boolean func_176196_c(final World world, final BlockPos pos) {
    // On top of the inherited check, a piece may be placed only where it can hold in at least one
    // direction, so the fallback direction in func_180642_a has support whenever this check has
    // passed.
    return super.func_176196_c(world, pos)
        && (isValidPlacement(world, pos, EnumFacing.UP) || isValidPlacement(world, pos, EnumFacing.DOWN));
  }

  /** Points away from the clicked face, or the other way when it cannot hold there; a sneaking placer does not merge tips. */
  @Override
  public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing facing,
      final float hitX, final float hitY, final float hitZ, final int meta, final EntityLivingBase placer) {
    // Only a click on a block's underside makes a downward piece; clicks on the top or on any side
    // face start an upward one.
    EnumFacing direction = facing == EnumFacing.DOWN ? EnumFacing.DOWN : EnumFacing.UP;
    if (!isValidPlacement(world, pos, direction)) {
      direction = direction.func_176734_d();
    }
    // Sneaking passes false for mergeOpposing, so a tip placed against an opposite tip stays TIP
    // unless that tip has already merged.
    return placementState(world, pos, direction, !placer.func_70093_af());
  }

  /** Lost hold: checked on the next tick. Otherwise the thickness follows the neighbours. */
  @Override
  public void func_189540_a(final IBlockState state, final World world, final BlockPos pos, final Block block,
      final BlockPos from) {
    final EnumFacing direction = state.func_177229_b(VERTICAL_DIRECTION);
    if (!isValidPlacement(world, pos, direction)) {
      // The fall or break is deferred to func_180650_b, which checks the hold again, so a support
      // restored within the 2-tick delay keeps the piece.
      world.func_175684_a(pos, this, 2);
      return;
    }
    // A neighbour change passes the piece's own merged flag, so an unmerged tip merges here only
    // if the opposite tip has already merged.
    final IBlockState now = placementState(world, pos, direction, state.func_177229_b(THICKNESS) == Thickness.TIP_MERGE);
    // Block states come from the container as shared instances, so != detects a changed value.
    // Flag 3 notifies the neighbours and sends the change to clients, which lets this update
    // travel along the column.
    if (now != state) {
      world.func_180501_a(pos, now, 3);
    }
  }

  @Override
  public void func_180650_b(final World world, final BlockPos pos, final IBlockState state, final Random rand) {
    final EnumFacing direction = state.func_177229_b(VERTICAL_DIRECTION);
    // Runs only on the server, and does nothing if the block was replaced or got its hold back
    // after the tick was scheduled.
    if (world.field_72995_K || !isSpeleothem(state) || isValidPlacement(world, pos, direction)) {
      return;
    }
    if (direction == EnumFacing.DOWN) {
      fall(world, pos, state);
    } else {
      // An upward piece that lost its hold breaks in place and drops its items.
      world.func_175655_b(pos, true);
    }
  }

  /**
   * Drops the stalactite from {@code pos} down to its tip, one falling entity a piece. The tip
   * hurts by the column's length, at least 6, at most 40.
   */
  private static void fall(final World world, final BlockPos pos, IBlockState state) {
    BlockPos at = pos;
    // Walks down from the loose piece for as long as each block is a downward piece. A column that
    // ends on something that is not a piece spawns no hurting tip.
    while (pointing(state, EnumFacing.DOWN)) {
      final EntityFallingSpeleothem entity = new EntityFallingSpeleothem(world,
          at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, state);
      final boolean tip = state.func_177229_b(THICKNESS) == Thickness.TIP
          || state.func_177229_b(THICKNESS) == Thickness.TIP_MERGE;
      // The entity was already given the state read before removal, so clearing the block here
      // does not change what falls.
      world.func_175698_g(at);
      if (tip) {
        // The length counts the pieces from the loose one down to the tip. A column from y 64 down
        // to y 62 is 3, raised to the minimum of 6; a column of 10 pieces gives 10.
        entity.setHurts(Math.max(1 + pos.func_177956_o() - at.func_177956_o(), 6), 40);
      }
      world.func_72838_d(entity);
      if (tip) {
        break;
      }
      at = at.func_177977_b();
      state = world.func_180495_p(at);
    }
  }

  /** Falling onto a stalagmite's tip hurts as stalagmite damage, from 2 blocks higher and doubled. */
  @Override
  public void func_180658_a(final World world, final BlockPos pos, final Entity entity, final float fallDistance) {
    final IBlockState state = world.func_180495_p(pos);
    // Only an upward TIP impales. A TIP_MERGE or any thicker piece goes to the ordinary fall
    // handling in super.
    if (pointing(state, EnumFacing.UP) && state.func_177229_b(THICKNESS) == Thickness.TIP) {
      SpeleothemEvents.impale(entity, fallDistance + 2.0F, 2.0F);
    } else {
      super.func_180658_a(world, pos, entity, fallDistance);
    }
  }

  @Override
  public boolean func_149662_c(final IBlockState state) {
    // The piece does not fill its block, so it reports itself as neither an opaque cube nor a full
    // cube.
    return false;
  }

  @Override
  public boolean func_149686_d(final IBlockState state) {
    return false;
  }
}
