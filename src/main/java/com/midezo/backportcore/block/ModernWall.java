/*
 * Computes a wall's shape entirely from its surroundings, since no metadata is kept. For each
 * horizontal side, `connects` decides whether there is an arm, and the block above decides whether
 * that arm is low or tall. The post flag then follows from whether the run is straight and from
 * `needsPost`. The outline box and the collision boxes are both built from that computed state.
 * For a block above named honey_block, its own outline or collision box decides the heights
 * instead, and `sideShapeOutline` picks which of the two is used.
 */
package com.midezo.backportcore.block;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockPane;
import net.minecraft.block.BlockWall;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Wall block whose sides are each none, low or tall and which carries a post flag. All of it is
 * computed from the neighbours and the block above; nothing is stored in metadata.
 */
public class ModernWall extends Block implements Waterloggable {
    /**
     * Serialized lowercase values for each side property, in the order NONE, LOW, TALL.
     */
    public enum Side implements IStringSerializable {
        NONE("none"), LOW("low"), TALL("tall");
        private final String name;
        Side(String name) { this.name = name; }
        public String func_176610_l() { return name; }
    }

    /**
     * Post flag; the four enums below hold the arm height on each horizontal side.
     */
    public static final PropertyBool UP = PropertyBool.func_177716_a("up");
    public static final PropertyEnum<Side> NORTH = PropertyEnum.func_177709_a("north", Side.class);
    public static final PropertyEnum<Side> EAST = PropertyEnum.func_177709_a("east", Side.class);
    public static final PropertyEnum<Side> SOUTH = PropertyEnum.func_177709_a("south", Side.class);
    public static final PropertyEnum<Side> WEST = PropertyEnum.func_177709_a("west", Side.class);

    /**
     * Sizes in block units: the post is 0.5 wide and centred, while arms are 0.375 wide; low arms
     * reach 0.875 in the outline and every collision piece reaches 1.5.
     */
    private static final double POST_LO = 0.25, POST_HI = 0.75;
    private static final double SIDE_LO = 0.3125, SIDE_HI = 0.6875;
    private static final double LOW_TOP = 0.875, COLLISION_TOP = 1.5;

    /**
     * Copies material, sound and hardness from the given source state and scales its resistance by
     * 5/3, so a source value of 3 becomes 5. The starting state has a post and no arms.
     */
    public ModernWall(IBlockState full) {
        super(full.func_185904_a(), full.func_177230_c().func_180659_g(full, null, null));
        Block b = full.func_177230_c();
        func_149672_a(b.func_185467_w());
        func_149711_c(b.func_176195_g(full, null, null));
        func_149752_b(b.func_149638_a(null) * 5.0F / 3.0F);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(UP, true)
                .func_177226_a(NORTH, Side.NONE).func_177226_a(EAST, Side.NONE)
                .func_177226_a(SOUTH, Side.NONE).func_177226_a(WEST, Side.NONE));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, UP, NORTH, EAST, SOUTH, WEST);
    }

    /**
     * Every meta value maps to the default state and every state writes 0, so only the block
     * identity is saved and the shape is rebuilt from neighbours each time.
     */
    @Override
    public IBlockState func_176203_a(int meta) { return func_176223_P(); }

    @Override
    public int func_176201_c(IBlockState state) { return 0; }

    /**
     * Any non-horizontal facing also falls through to WEST, so callers should pass horizontal
     * facings only.
     */
    public static PropertyEnum<Side> side(EnumFacing f) {
        switch (f) { case NORTH: return NORTH; case EAST: return EAST; case SOUTH: return SOUTH;
            default: return WEST; }
    }

    /**
     * The wall joins any ModernWall, stock wall or pane, any neighbour that accepts a connection
     * on the facing side, any thick-pole face, or a thin-pole face of a fence gate. A solid face
     * counts only if its block passes the inherited exclusion test and is none of four listed
     * blocks.
     */
    protected boolean connects(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        BlockPos other = pos.func_177972_a(facing);
        IBlockState state = world.func_180495_p(other);
        Block block = state.func_177230_c();
        if (block instanceof ModernWall || block instanceof BlockWall || block instanceof BlockPane) {
            return true;
        }
        if (block.canBeConnectedTo(world, other, facing.func_176734_d())) {
            return true;
        }
        BlockFaceShape shape = state.func_193401_d(world, other, facing.func_176734_d());
        if (shape != BlockFaceShape.MIDDLE_POLE_THICK && (shape != BlockFaceShape.MIDDLE_POLE || !(block instanceof BlockFenceGate))) {
            return shape == BlockFaceShape.SOLID && !func_193382_c(block)
                    && block != Blocks.field_180401_cv && block != Blocks.field_150440_ba
                    && block != Blocks.field_150423_aK && block != Blocks.field_150428_aP;
        }
        return true;
    }

    /**
     * Reports itself as connectable from every face, so neighbours' own connection checks always
     * join this wall.
     */
    @Override
    public boolean canBeConnectedTo(IBlockAccess world, BlockPos pos, EnumFacing facing) { return true; }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Whether the shaped block above is judged by its outline or its collision box depends on
        // the installed presentation.
        return actualState(state, world, pos, sideShapeOutline());
    }

    /**
     * Arms are computed first and written into the state. Whether the run is straight is then read
     * from the four results to decide the post.
     */
    public IBlockState actualState(IBlockState state, IBlockAccess world, BlockPos pos, boolean outline) {
        IBlockState above = world.func_180495_p(pos.func_177984_a());
        boolean aboveSolid = above.func_193401_d(world, pos.func_177984_a(), EnumFacing.DOWN) == BlockFaceShape.SOLID;
        boolean aboveWall = above.func_177230_c() instanceof ModernWall;
        // A wall above must be resolved to its actual state, because its arm properties are never
        // stored.
        IBlockState aboveActual = aboveWall ? above.func_185899_b(world, pos.func_177984_a()) : above;
        // For opted-in blocks above, their real shape (outline or collision) decides which sides are tall.
        boolean shaped = sideShapeOverride(above);
        AxisAlignedBB aboveShape = !shaped ? null : outline
                ? above.func_185900_c(world, pos.func_177984_a())
                : above.func_185890_d(world, pos.func_177984_a());
        Side[] sides = new Side[4];
        for (EnumFacing f : EnumFacing.field_176754_o) {
            Side s = Side.NONE;
            if (connects(world, pos, f)) {
                // Without an override, an arm is tall when the face above is solid, when a
                // ModernWall above has an arm on the same side, or when the block above is a stock
                // wall. With air above, every connected arm is low.
                boolean tall = shaped ? covers(aboveShape, sideTest(f))
                        : aboveSolid || (aboveWall && aboveActual.func_177229_b(side(f)) != Side.NONE)
                                || (above.func_177230_c() instanceof BlockWall);
                s = tall ? Side.TALL : Side.LOW;
            }
            // The index lookup must yield 0 to 3 as south, west, north, east, since the array is
            // read back in that order.
            sides[f.func_176736_b()] = s;
            state = state.func_177226_a(side(f), s);
        }
        Side south = sides[0], west = sides[1], north = sides[2], east = sides[3];
        // Straight means exactly two opposite arms of equal height with nothing on the other axis;
        // a tall north arm with a low south arm is not straight and keeps the post.
        boolean straightNS = north != Side.NONE && north == south && east == Side.NONE && west == Side.NONE;
        boolean straightEW = east != Side.NONE && east == west && north == Side.NONE && south == Side.NONE;
        boolean post;
        if (shaped) {
            // A straight run with tall sides drops its post; otherwise the block above may still ask for one.
            boolean highWall = (straightNS && north == Side.TALL) || (straightEW && east == Side.TALL);
            // A tall straight run never gets a post. A low straight run gets one only if the block
            // above asks for it or its shape covers the centre column.
            post = (!straightNS && !straightEW)
                    || (!highWall && (needsPost(world, pos.func_177984_a(), above, aboveActual)
                            || covers(aboveShape, POST_TEST)));
        } else {
            // Two low arms north and south with air above give no post, because air is not listed
            // in needsPost and its name matches none of the suffixes.
            post = (!straightNS && !straightEW) || needsPost(world, pos.func_177984_a(), above, aboveActual);
        }
        return state.func_177226_a(UP, post);
    }

    // Column the shape above must cover to keep the post.
    private static final AxisAlignedBB POST_TEST = new AxisAlignedBB(0.4375, 0, 0.4375, 0.5625, 1, 0.5625);

    // Strip along each side that the shape above must cover for that side to be tall.
    private static AxisAlignedBB sideTest(EnumFacing f) {
        // The NORTH strip spans x from 0.4375 to 0.5625 and z from 0 to 0.5625, so a shape above
        // must reach from the north edge to just past centre for that arm to be tall.
        double lo = 7.0 / 16.0, hi = 9.0 / 16.0, half = 9.0 / 16.0;
        switch (f) {
            case NORTH: return new AxisAlignedBB(lo, 0, 0, hi, 1, half);
            case SOUTH: return new AxisAlignedBB(lo, 0, 1 - half, hi, 1, 1);
            case WEST:  return new AxisAlignedBB(0, 0, lo, half, 1, hi);
            default:    return new AxisAlignedBB(1 - half, 0, lo, 1, 1, hi);
        }
    }

    /** Blocks above whose own shape decides the side heights. */
    public static boolean sideShapeOverride(IBlockState above) {
        // Only the path is compared, so a block with that path in any namespace opts in.
        ResourceLocation name = above.func_177230_c().getRegistryName();
        return name != null && "honey_block".equals(name.func_110623_a());
    }

    public static final String SIDE_SHAPE_OVERRIDE_SINCE = "26.4";

    // Use the outline shape instead of the collision shape once the installed presentation is new enough.
    public static boolean sideShapeOutline() {
        // When this comparison is false, the collision box of the block above is used instead of
        // its outline.
        return Presentation.installedNewest().isAtLeast(SIDE_SHAPE_OVERRIDE_SINCE);
    }

    /**
     * A null shape, meaning no opted-in block above, never covers. A full cube from 0 to 1 covers
     * any test box.
     */
    private static boolean covers(@Nullable AxisAlignedBB shape, AxisAlignedBB test) {
        // The shape must start at the bottom of its block and span the test box horizontally.
        return shape != null && shape.field_72338_b <= 0.0 && shape.field_72337_e > 0.0
                && shape.field_72340_a <= test.field_72340_a && shape.field_72336_d >= test.field_72336_d
                && shape.field_72339_c <= test.field_72339_c && shape.field_72334_f >= test.field_72334_f;
    }

    /** Whether the block above keeps this wall's post: posted walls, stock walls, torches, lanterns and the like. */
    protected boolean needsPost(IBlockAccess world, BlockPos abovePos, IBlockState above, IBlockState aboveActual) {
        Block b = above.func_177230_c();
        if (b instanceof ModernWall) {
            return aboveActual.func_177229_b(UP);
        }
        if (b instanceof BlockWall) {
            return true;
        }
        // The six listed blocks always keep the post. Any other block keeps it only if its
        // registry path is torch, ends in _torch or ends in lantern; a missing name yields an
        // empty path and so no post.
        if (b != Blocks.field_150478_aa && b != Blocks.field_150429_aA && b != Blocks.field_150437_az
                && b != Blocks.field_150472_an && b != Blocks.field_180393_cK && b != Blocks.field_185764_cQ) {
            ResourceLocation n = b.getRegistryName();
            String path = n == null ? "" : n.func_110623_a();
            return path.endsWith("lantern") || path.endsWith("_torch") || path.equals("torch");
        }
        return true;
    }

    /**
     * Example: a post with a LOW north arm gives x 0.25 to 0.75 and z 0 to 0.75, with a top of
     * max(postTop, sideTop). Two LOW arms north and south with no post give x 0.3125 to 0.6875, z
     * 0 to 1 and a top of sideTop.
     */
    private static AxisAlignedBB box(IBlockState state, double sideTop, double tallTop, double postTop) {
        double minX = SIDE_LO, maxX = SIDE_HI, minZ = SIDE_LO, maxZ = SIDE_HI, top = 0;
        if (state.func_177229_b(UP)) {
            minZ = POST_LO; minX = POST_LO; maxZ = POST_HI; maxX = POST_HI;
            top = postTop;
        }
        Side n = state.func_177229_b(NORTH), s = state.func_177229_b(SOUTH);
        Side e = state.func_177229_b(EAST), w = state.func_177229_b(WEST);
        if (n != Side.NONE) minZ = 0;
        if (s != Side.NONE) maxZ = 1;
        if (w != Side.NONE) minX = 0;
        if (e != Side.NONE) maxX = 1;
        for (Side side : new Side[] { n, s, e, w }) {
            if (side == Side.LOW) top = Math.max(top, sideTop);
            else if (side == Side.TALL) top = Math.max(top, tallTop);
        }
        // With no post and no arms the height would stay at zero, so the post height is used
        // instead.
        if (top == 0) top = postTop;
        return new AxisAlignedBB(minX, 0, minZ, maxX, top, maxZ);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // In the outline, low arms stop at 0.875, while tall arms and the post reach a full block.
        return box(func_176221_a(state, world, pos), LOW_TOP, 1, 1);
    }

    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox,
            List<AxisAlignedBB> boxes, @Nullable Entity entity, boolean isActualState) {
        // A passed state is used as is only when the caller marks it as already actual; otherwise
        // the arms and post are recomputed here.
        IBlockState actual = isActualState ? state : func_176221_a(state, world, pos);
        // The post piece is also added when there are no arms, so a lone wall still blocks
        // movement even if its post flag is false.
        if (actual.func_177229_b(UP) || noSides(actual)) {
            func_185492_a(pos, entityBox, boxes, new AxisAlignedBB(POST_LO, 0, POST_LO, POST_HI, COLLISION_TOP, POST_HI));
        }
        // Each arm piece runs from the centre to its edge and rises to 1.5 whatever its height, so
        // entities cannot step over a low wall.
        if (actual.func_177229_b(NORTH) != Side.NONE) {
            func_185492_a(pos, entityBox, boxes, new AxisAlignedBB(SIDE_LO, 0, 0, SIDE_HI, COLLISION_TOP, SIDE_HI));
        }
        if (actual.func_177229_b(SOUTH) != Side.NONE) {
            func_185492_a(pos, entityBox, boxes, new AxisAlignedBB(SIDE_LO, 0, SIDE_LO, SIDE_HI, COLLISION_TOP, 1));
        }
        if (actual.func_177229_b(WEST) != Side.NONE) {
            func_185492_a(pos, entityBox, boxes, new AxisAlignedBB(0, 0, SIDE_LO, SIDE_HI, COLLISION_TOP, SIDE_HI));
        }
        if (actual.func_177229_b(EAST) != Side.NONE) {
            func_185492_a(pos, entityBox, boxes, new AxisAlignedBB(SIDE_LO, 0, SIDE_LO, 1, COLLISION_TOP, SIDE_HI));
        }
    }

    private static boolean noSides(IBlockState s) {
        return s.func_177229_b(NORTH) == Side.NONE && s.func_177229_b(SOUTH) == Side.NONE
                && s.func_177229_b(EAST) == Side.NONE && s.func_177229_b(WEST) == Side.NONE;
    }


    @Override
    public boolean func_149686_d(IBlockState state) { return false; }
    @Override
    public boolean func_149662_c(IBlockState state) { return false; }
    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) { return false; }

    /**
     * Torches may always be placed on top, whether or not a post is shown.
     */
    @Override
    public boolean canPlaceTorchOnTop(IBlockState state, IBlockAccess world, BlockPos pos) { return true; }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // Side faces report the thick-pole shape that `connects` accepts, and the top and bottom
        // report a large centre shape.
        return face != EnumFacing.UP && face != EnumFacing.DOWN ? BlockFaceShape.MIDDLE_POLE_THICK : BlockFaceShape.CENTER_BIG;
    }

    // Only the bottom face may be culled; all other faces always render.
    @Override
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return side == EnumFacing.DOWN ? super.func_176225_a(state, world, pos, side) : true;
    }
}
