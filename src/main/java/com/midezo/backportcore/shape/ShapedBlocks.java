package com.midezo.backportcore.shape;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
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
 * Default shape-backed {@link ShapedBlock} driver. A block that implements
 * {@link ShapedBlock} delegates its geometry queries here, passing itself.
 *
 * <p>States are resolved through the actual state where a world is available
 * before the block's shape methods are asked.
 */
public final class ShapedBlocks {

    /** Empty but non-null box returned when the outline shape has no bounds. */
    private static final AxisAlignedBB NOTHING = new AxisAlignedBB(0, 0, 0, 0, 0, 0);

    private ShapedBlocks() {
    }

    /** Resolves the actual state where a world is available. */
    static IBlockState actual(IBlockState state, @Nullable IBlockAccess world, BlockPos pos) {
        // With no world the given state is used unresolved, so shapes then depend only on the
        // stored state.
        return world == null ? state : state.func_185899_b(world, pos);
    }

    /** The outline shape of this block. */
    public static Shape shape(ShapedBlock block, IBlockState state, IBlockAccess world, BlockPos pos) {
        // A block returning null here gets the empty shape, so callers never see null from
        // shape().
        return orEmpty(block.getShape(actual(state, world, pos), world, pos));
    }

    /** The collision shape, which may depend on the entity. */
    public static Shape collisionShape(ShapedBlock block, IBlockState state,
            IBlockAccess world, BlockPos pos, @Nullable Entity entity) {
        return orEmpty(block.getCollisionShape(actual(state, world, pos), world, pos, entity));
    }

    /**
     * Adds the collision shape's boxes at {@code pos} that intersect {@code area}
     * to {@code out}. The state is resolved first unless it already is the actual state.
     */
    public static void addCollisionBoxes(ShapedBlock block, IBlockState state, World world, BlockPos pos,
            AxisAlignedBB area, List<AxisAlignedBB> out, @Nullable Entity entity, boolean isActualState) {
        // Callers that already hold the resolved state pass isActualState to skip resolving it a
        // second time.
        IBlockState actual = isActualState ? state : actual(state, world, pos);
        // A null collision shape reads as empty and adds no boxes.
        orEmpty(block.getCollisionShape(actual, world, pos, entity)).addBoxes(pos, area, out);
    }

    /** The bounds of the entity-less collision shape, or null when it has none. */
    @Nullable
    public static AxisAlignedBB collisionBounds(ShapedBlock block, IBlockState state,
            IBlockAccess world, BlockPos pos) {
        // Queried without an entity, so the bounds are the same for every entity; null when the
        // shape has no bounds.
        return collisionShape(block, state, world, pos, null).bounds();
    }

    /** The bounds of the outline shape, never null. */
    public static AxisAlignedBB bounds(ShapedBlock block, IBlockState state, IBlockAccess world, BlockPos pos) {
        AxisAlignedBB box = shape(block, state, world, pos).bounds();
        // NOTHING stands in for missing bounds so selectedBounds can offset the result without a
        // null check.
        return box == null ? NOTHING : box;
    }

    /** The outline bounds offset to {@code pos}. */
    public static AxisAlignedBB selectedBounds(ShapedBlock block, IBlockState state, World world, BlockPos pos) {
        return bounds(block, state, world, pos).func_186670_a(pos);
    }

    /**
     * Clips the trace segment against the block's shape. During a projectile
     * trace the collision shape for the projectile is used, otherwise the
     * ray-trace shape.
     */
    @Nullable
    public static RayTraceResult rayTrace(ShapedBlock block, IBlockState state, World world, BlockPos pos,
            Vec3d start, Vec3d end) {
        IBlockState actual = actual(state, world, pos);
        // During a projectile trace the hit uses the projectile's collision shape, so the trace
        // matches what that projectile collides with.
        Shape shape = ShapeHooks.projectileTrace()
                ? block.getCollisionShape(actual, world, pos, ShapeHooks.projectile())
                : block.getRaytraceShape(actual, world, pos);
        // Null when the segment misses the shape, including when the chosen shape is null.
        return orEmpty(shape).clip(start, end, pos);
    }

    /** The face shape of the entity-less collision shape on {@code face}. */
    public static BlockFaceShape faceShape(ShapedBlock block, IBlockAccess world, IBlockState state,
            BlockPos pos, EnumFacing face) {
        // The entity is left out, so every caller gets the same face shape for a given state and
        // face.
        return collisionShape(block, state, world, pos, null).faceShape(face);
    }

    /**
     * The shape outlined at {@code pos}, or null when the block at that position
     * isn't shape driven.
     */
    @Nullable
    public static Shape outlineAt(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block blockType = state.func_177230_c();
        // Null here is distinct from an empty shape: it marks a block that isn't shape driven, and
        // ShapeOutlines keeps the default outline only in that case.
        return blockType instanceof ShapedBlock
                ? shape((ShapedBlock) blockType, state, world, pos) : null;
    }

    /** A null shape reads as empty. */
    private static Shape orEmpty(@Nullable Shape shape) {
        return shape == null ? Shapes.empty() : shape;
    }
}
