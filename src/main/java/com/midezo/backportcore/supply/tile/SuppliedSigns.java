/*
 * Defines the blocks, tile entities and items for standing, wall and hanging signs, all built on
 * one sign tile. Tile reads the vanilla front text and, from a copy of the sign compound under the
 * Forge capability tag, four back lines, colours and glow flags, and writes that copy back when
 * nothing else has. Each block type keeps the Item that places it, which the item constructors
 * fill in, and drops or picks that item. SignItem and HangingItem choose the block and state from
 * the clicked face and the player's yaw, then set up the tile and open the sign editor. Hanging
 * signs recheck their support through canStay on every neighbour change and drop when it fails.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.function.Supplier;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Sign, wall sign and hanging sign blocks, their tile entities and their items.
 */
public final class SuppliedSigns {
    private SuppliedSigns() { }

    /** ForgeCaps key of the per-side sign text data. */
    public static final String SIDES_KEY = "trailsandtalesbackport:sign";
    /** Tile data key of the front dye colour. */
    public static final String COLOR_KEY = "villagerbackport:Color";

    /**
     * Strips the first matching suffix, trying the longest ones first so a longer suffix is never
     * cut short by "_sign". For example, "oak_wall_hanging_sign" gives "oak", while trying "_sign"
     * first would give "oak_wall_hanging". An id with none of the suffixes comes back unchanged.
     */
    public static String wood(final String id) {
        for (final String suffix : new String[]{"_wall_hanging_sign", "_hanging_sign", "_wall_sign", "_sign"}) {
            if (id.endsWith(suffix)) return id.substring(0, id.length() - suffix.length());
        }
        return id;
    }

    /**
     * The sign tile: the vanilla front text plus a back side, colours and glow flags read from
     * the sign capability data.
     */
    public abstract static class Tile extends net.minecraft.tileentity.TileEntitySign {
        /**
         * Always four entries, none of them null: reading the tag refills every slot, using an
         * empty component where a line is missing or cannot be parsed.
         */
        public final net.minecraft.util.text.ITextComponent[] backText = {
                new net.minecraft.util.text.TextComponentString(""), new net.minecraft.util.text.TextComponentString(""),
                new net.minecraft.util.text.TextComponentString(""), new net.minecraft.util.text.TextComponentString("")
        };
        /** A copy of the sign capability compound, written back if the capability doesn't write it. */
        private net.minecraft.nbt.NBTTagCompound sides;

        /**
         * Reads the vanilla sign first, then takes the back side from the capability compound
         * rather than from the tile's own keys.
         */
        @Override
        public void func_145839_a(final net.minecraft.nbt.NBTTagCompound tag) {
            super.func_145839_a(tag);
            // A missing ForgeCaps tag gives an empty compound, so the key check below simply fails
            // and no null check is needed.
            final net.minecraft.nbt.NBTTagCompound caps = tag.func_74775_l("ForgeCaps");
            // Type 10 accepts the key only when it holds a compound. The copy is kept so it can be
            // written back unchanged, and null here tells backColor, glowing and the writer that
            // no sign data was stored.
            sides = caps.func_150297_b(SIDES_KEY, 10) ? caps.func_74775_l(SIDES_KEY).func_74737_b() : null;
            final net.minecraft.nbt.NBTTagList lines = sides == null ? new net.minecraft.nbt.NBTTagList()
                    : sides.func_74775_l("back_text").func_150295_c("messages", 8);
            for (int i = 0; i < 4; i++) {
                net.minecraft.util.text.ITextComponent c = null;
                // A list shorter than four entries leaves the remaining lines as empty components
                // instead of reading past its end.
                if (i < lines.func_74745_c()) {
                    try { c = net.minecraft.util.text.ITextComponent.Serializer.func_150699_a(lines.func_150307_f(i)); }
                    catch (final RuntimeException ignored) { c = null; } // malformed JSON becomes an empty line
                }
                backText[i] = c != null ? c : new net.minecraft.util.text.TextComponentString("");
            }
        }

        /**
         * Writes the vanilla sign, then puts the saved sign compound back only if the capability
         * has not already written its own, so fresher capability data is never overwritten.
         */
        @Override
        public net.minecraft.nbt.NBTTagCompound func_189515_b(final net.minecraft.nbt.NBTTagCompound tag) {
            super.func_189515_b(tag);
            if (sides != null) {
                final net.minecraft.nbt.NBTTagCompound caps = tag.func_74775_l("ForgeCaps");
                if (!caps.func_74764_b(SIDES_KEY)) {
                    caps.func_74782_a(SIDES_KEY, sides.func_74737_b());
                    // Needed because a missing ForgeCaps tag comes back as a new, detached
                    // compound; re-setting one that already exists only stores the same object
                    // again.
                    tag.func_74782_a("ForgeCaps", caps);
                }
            }
            return tag;
        }

        /** The front dye; black when unset. */
        public String frontColor() {
            // Reads the tile's Forge custom data, where a missing key gives an empty string, which
            // is then treated as black.
            final String c = getTileData().func_74779_i(COLOR_KEY);
            return c.isEmpty() ? "black" : c;
        }

        /** The back dye; black when unset. */
        public String backColor() {
            // With no sign data, or no color in back_text, the empty string falls through to
            // black.
            final String c = sides == null ? "" : sides.func_74775_l("back_text").func_74779_i("color");
            return c.isEmpty() ? "black" : c;
        }

        /** Whether the given side has glowing text. */
        public boolean glowing(final boolean front) {
            // False when no sign data was read or the side's has_glowing_text flag is missing.
            return sides != null && sides.func_74775_l(front ? "front_text" : "back_text").func_74767_n("has_glowing_text");
        }

        /** Whether any back line carries text. */
        public boolean hasBack() {
            // Compares each line's plain text, so a line holding only styling with no characters
            // counts as empty.
            for (final net.minecraft.util.text.ITextComponent c : backText) {
                if (!c.func_150260_c().isEmpty()) return true;
            }
            return false;
        }

        @Override
        public boolean shouldRefresh(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos pos,
                                     final net.minecraft.block.state.IBlockState oldState,
                                     final net.minecraft.block.state.IBlockState newState) {
            // The tile survives state changes within the same block, such as a new rotation or
            // facing, keeping its text; only a different block replaces it.
            return oldState.func_177230_c() != newState.func_177230_c();
        }
    }

    /**
     * This subclass and the five after it add nothing, so every rule of Tile applies to them
     * unchanged.
     */
    public static final class TileVillage extends Tile {
    }

    public static final class TileNether extends Tile {
    }

    public static final class TileMangrove extends Tile {
    }

    public static final class TileTrails extends Tile {
    }

    public static final class TileTricky extends Tile {
    }

    public static final class TileDrops extends Tile {
    }

    /** The hanging sign tile, which also stores whether the sign is attached. */
    public static class TileHanging extends Tile {
        /** Whether the hanging sign is attached. */
        private boolean attached;

        public boolean attached() {
            return attached;
        }

        /**
         * Marking the tile dirty ensures the new flag reaches the saved chunk through the Attached
         * key below.
         */
        public void setAttached(final boolean attached) {
            this.attached = attached;
            func_70296_d();
        }

        @Override
        public void func_145839_a(final net.minecraft.nbt.NBTTagCompound tag) {
            super.func_145839_a(tag);
            // A tag without Attached reads as false, matching a freshly created tile.
            attached = tag.func_74767_n("Attached");
        }

        @Override
        public net.minecraft.nbt.NBTTagCompound func_189515_b(final net.minecraft.nbt.NBTTagCompound tag) {
            super.func_189515_b(tag);
            tag.func_74757_a("Attached", attached);
            return tag;
        }
    }

    public static final class TileHangingCore extends TileHanging {
    }

    /** The standing sign block. */
    public static class Standing extends net.minecraft.block.BlockStandingSign {

        /**
         * Renders through a block model in the cutout layer instead of the vanilla sign rendering.
         */
        public @Override
        net.minecraft.util.EnumBlockRenderType func_149645_b(final net.minecraft.block.state.IBlockState state) {
            return net.minecraft.util.EnumBlockRenderType.MODEL;
        }

        @SideOnly(Side.CLIENT)
        public @Override
        net.minecraft.util.BlockRenderLayer func_180664_k() {
            return net.minecraft.util.BlockRenderLayer.CUTOUT;
        }

        private final Supplier<? extends Tile> tile;

        /**
         * Package-private so that SignItem's constructor can set it; drops and pick-block return
         * this item, so that constructor must run before either is used.
         */
        net.minecraft.item.Item item;

        /**
         * The supplier is called each time the block needs a tile, so this block gets whatever
         * Tile subclass it is built with.
         */
        public Standing(final Supplier<? extends Tile> tile) {
            this.tile = tile;
            func_149649_H();
        }

        public @Override
        net.minecraft.tileentity.TileEntity func_149915_a(final net.minecraft.world.World world, final int meta) {
            return tile.get();
        }

        public @Override
        net.minecraft.item.Item func_180660_a(final net.minecraft.block.state.IBlockState state,
                                       final java.util.Random rand, final int fortune) {
            return item;
        }

        public @Override
        net.minecraft.item.ItemStack func_185473_a(final net.minecraft.world.World world,
                                             final net.minecraft.util.math.BlockPos pos, final net.minecraft.block.state.IBlockState state) {
            return new net.minecraft.item.ItemStack(item);
        }
    }

    /** The wall sign block. */
    public static class Wall extends net.minecraft.block.BlockWallSign {

        public @Override
        net.minecraft.util.EnumBlockRenderType func_149645_b(final net.minecraft.block.state.IBlockState state) {
            return net.minecraft.util.EnumBlockRenderType.MODEL;
        }

        @SideOnly(Side.CLIENT)
        public @Override
        net.minecraft.util.BlockRenderLayer func_180664_k() {
            return net.minecraft.util.BlockRenderLayer.CUTOUT;
        }

        private final Supplier<? extends Tile> tile;

        net.minecraft.item.Item item;

        /**
         * Works the same way as Standing, but on top of the vanilla wall sign block, whose facing
         * property SignItem sets.
         */
        public Wall(final Supplier<? extends Tile> tile) {
            this.tile = tile;
            func_149649_H();
        }

        public @Override
        net.minecraft.tileentity.TileEntity func_149915_a(final net.minecraft.world.World world, final int meta) {
            return tile.get();
        }

        public @Override
        net.minecraft.item.Item func_180660_a(final net.minecraft.block.state.IBlockState state,
                                       final java.util.Random rand, final int fortune) {
            return item;
        }

        public @Override
        net.minecraft.item.ItemStack func_185473_a(final net.minecraft.world.World world,
                                             final net.minecraft.util.math.BlockPos pos, final net.minecraft.block.state.IBlockState state) {
            return new net.minecraft.item.ItemStack(item);
        }
    }

    /** Waterloggable variants of the standing and wall signs. */
    public static final class WetStanding extends Standing implements Waterloggable {
        /**
         * Adds only the Waterloggable marker to the standing sign; all of its behaviour comes from
         * Standing.
         */
        public WetStanding(final Supplier<? extends Tile> tile) {
            super(tile);
        }
    }

    /**
     * Adds only the Waterloggable marker to the wall sign; all of its behaviour comes from Wall.
     */
    public static final class WetWall extends Wall implements Waterloggable {
        public WetWall(final Supplier<? extends Tile> tile) {
            super(tile);
        }
    }

    /** The item placing a standing or wall sign. */
    public static final class SignItem extends net.minecraft.item.Item {
        private final Standing standing;
        private final Wall wall;

        /**
         * Links the pair both ways: the item remembers both blocks, and each block's item field is
         * set to this item for its drops and pick-block.
         */
        public SignItem(final Standing standing, final Wall wall) {
            this.standing = standing;
            this.wall = wall;
            // Stacks hold at most 16 signs.
            field_77777_bU = 16;
            standing.item = this;
            wall.item = this;
            func_77637_a(standing.func_149708_J());
        }

        public @Override
        String func_77658_a() {
            // The item uses the standing block's translation key for every stack, so both blocks'
            // items show one name.
            return standing.func_149739_a();
        }

        public @Override
        String func_77667_c(final net.minecraft.item.ItemStack stack) {
            return func_77658_a();
        }

        /**
         * Burns for 200 ticks only when the standing block's default material is wood and its
         * registry path does not reduce to crimson or warped through wood(); for example
         * "crimson_sign" gives "crimson" and therefore 0.
         */
        public @Override
        int getItemBurnTime(final net.minecraft.item.ItemStack stack) {
            // wooden signs burn, except the nether woods
            return standing.func_176223_P().func_185904_a() == net.minecraft.block.material.Material.field_151575_d
                    && !"crimson".equals(wood(standing.getRegistryName().func_110623_a()))
                    && !"warped".equals(wood(standing.getRegistryName().func_110623_a())) ? 200 : 0;
        }

        public @Override
        net.minecraft.util.EnumActionResult func_180614_a(final net.minecraft.entity.player.EntityPlayer player,
                                                    final net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos,
                                                    final net.minecraft.util.EnumHand hand, final net.minecraft.util.EnumFacing facing,
                                                    final float hitX, final float hitY, final float hitZ) {
            // UP places the standing sign with a 0..15 angle from the player's yaw; the other
            // faces place the wall sign facing that face. Replaceable blocks are replaced.
            final net.minecraft.block.state.IBlockState clicked = world.func_180495_p(pos);
            // Read before the position moves, because it decides both whether placement is allowed
            // and where the block finally goes.
            final boolean replaceable = clicked.func_177230_c().func_176200_f(world, pos);
            // Clicking the bottom face never places a sign. A clicked replaceable block such as
            // grass is accepted only from its top face; any other block must be made of solid
            // material.
            if (facing != net.minecraft.util.EnumFacing.DOWN
                    && (clicked.func_185904_a().func_76220_a() || replaceable)
                    && (!replaceable || facing == net.minecraft.util.EnumFacing.UP)) {
                // The sign goes in the block next to the clicked face, and permission and
                // placement are checked at that spot.
                pos = pos.func_177972_a(facing);
                final net.minecraft.item.ItemStack stack = player.func_184586_b(hand);
                if (player.func_175151_a(pos, facing, stack) && standing.func_176196_c(world, pos)) {
                    // The client reports success without changing the world; the server does the
                    // placing.
                    if (world.field_72995_K) return net.minecraft.util.EnumActionResult.SUCCESS;
                    // For a replaceable block the position moved up one step, so moving back down
                    // puts the sign in place of the clicked block itself.
                    pos = replaceable ? pos.func_177977_b() : pos;
                    if (facing == net.minecraft.util.EnumFacing.UP) {
                        // Turns yaw into one of 16 steps. For example, yaw 0 gives 180*16/360+0.5
                        // = 8.5, so rotation 8; yaw 90 gives 12.5, so 12; yaw 175 gives about
                        // 16.28, which floors to 16 and wraps to 0 after the mask.
                        final int rotation = net.minecraft.util.math.MathHelper.func_76128_c(
                                (player.field_70177_z + 180.0F) * 16.0F / 360.0F + 0.5) & 15;
                        world.func_180501_a(pos, standing.func_176223_P()
                                .func_177226_a(net.minecraft.block.BlockStandingSign.field_176413_a, rotation), 11);
                    } else {
                        // The wall sign faces the direction of the clicked face, so it sits flat
                        // against that block.
                        world.func_180501_a(pos, wall.func_176223_P()
                                .func_177226_a(net.minecraft.block.BlockWallSign.field_176412_a, facing), 11);
                    }
                    // The editor opens only when the stack carried no tile data to copy into the
                    // new sign; a stack that did is placed with its stored text.
                    final net.minecraft.tileentity.TileEntity sign = world.func_175625_s(pos);
                    if (sign instanceof net.minecraft.tileentity.TileEntitySign
                            && !net.minecraft.item.ItemBlock.func_179224_a(world, player, pos, stack)) {
                        player.func_175141_a((net.minecraft.tileentity.TileEntitySign) sign);
                    }
                    // Fires the placed-block advancement trigger for server-side players only.
                    if (player instanceof net.minecraft.entity.player.EntityPlayerMP) {
                        net.minecraft.advancements.CriteriaTriggers.field_193137_x
                                .func_193173_a((net.minecraft.entity.player.EntityPlayerMP) player, pos, stack);
                    }
                    // One sign is used per placement, including in creative mode.
                    stack.func_190918_g(1);
                    return net.minecraft.util.EnumActionResult.SUCCESS;
                }
                return net.minecraft.util.EnumActionResult.FAIL;
            }
            return net.minecraft.util.EnumActionResult.FAIL;
        }
    }

    /**
     * Takes coordinates in sixteenths of a block; for example box(3, 0, 3, 13, 16, 13) spans
     * 0.1875 to 0.8125 on x and z and the full height.
     */
    private static net.minecraft.util.math.AxisAlignedBB box(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2) {
        return new net.minecraft.util.math.AxisAlignedBB(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Common base of the ceiling and wall hanging signs: drops when it can no longer stay. */
    public abstract static class Hanging extends net.minecraft.block.BlockSign implements Waterloggable {
        /**
         * Set by HangingItem's constructor and used for both drops and pick-block.
         */
        net.minecraft.item.Item item;
        /**
         * Chooses which tile class createNewTileEntity returns: TileHanging when true,
         * TileHangingCore when false.
         */
        private final boolean ownedTile;

        public @Override
        net.minecraft.util.EnumBlockRenderType func_149645_b(final net.minecraft.block.state.IBlockState state) {
            return net.minecraft.util.EnumBlockRenderType.MODEL;
        }

        @SideOnly(Side.CLIENT)
        public @Override
        net.minecraft.util.BlockRenderLayer func_180664_k() {
            return net.minecraft.util.BlockRenderLayer.CUTOUT;
        }

        /**
         * The sound type is fixed per block at construction; HangingItem also uses it for the
         * placement sound.
         */
        Hanging(final net.minecraft.block.SoundType sound, final boolean ownedTile) {
            func_149672_a(sound);
            func_149649_H();
            this.ownedTile = ownedTile;
        }

        public @Override
        net.minecraft.tileentity.TileEntity func_149915_a(final net.minecraft.world.World world, final int meta) {
            // A fresh tile is created on each call, and both choices are TileHanging, so the
            // attached flag is always available to Ceiling's actual state.
            return ownedTile ? new TileHanging() : new TileHangingCore();
        }

        public @Override
        net.minecraft.item.Item func_180660_a(final net.minecraft.block.state.IBlockState state,
                                       final java.util.Random rand, final int fortune) {
            return item;
        }

        public @Override
        net.minecraft.item.ItemStack func_185473_a(final net.minecraft.world.World world,
                                             final net.minecraft.util.math.BlockPos pos, final net.minecraft.block.state.IBlockState state) {
            return new net.minecraft.item.ItemStack(item);
        }

        /**
         * No face of a hanging sign counts as solid, so fullBelow and the face checks in
         * attachesTo never treat a hanging sign as support.
         */
        public @Override
        net.minecraft.block.state.BlockFaceShape func_193383_a(final net.minecraft.world.IBlockAccess world,
                                                         final net.minecraft.block.state.IBlockState state, final net.minecraft.util.math.BlockPos pos,
                                                         final net.minecraft.util.EnumFacing face) {
            return net.minecraft.block.state.BlockFaceShape.UNDEFINED;
        }

        /** Whether the sign in the given state can stay at pos. */
        public abstract boolean canStay(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos,
                                        net.minecraft.block.state.IBlockState state);

        public @Override
        void func_189540_a(final net.minecraft.block.state.IBlockState state, final net.minecraft.world.World world,
                           final net.minecraft.util.math.BlockPos pos, final net.minecraft.block.Block block,
                           final net.minecraft.util.math.BlockPos from) {
            // When support is gone the sign drops its item and the position is cleared; otherwise
            // the parent's handling runs.
            if (!canStay(world, pos, state)) {
                func_176226_b(world, pos, state, 0);
                world.func_175698_g(pos);
            } else {
                super.func_189540_a(state, world, pos, block, from);
            }
        }

        /**
         * Only requires a replaceable block at the spot; whether the sign is supported is checked
         * by HangingItem and by canStay.
         */
        public @Override
        boolean func_176196_c(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos pos) {
            // placeable wherever the block there is replaceable
            return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
        }
    }

    /** The ceiling hanging sign, with a 0..15 rotation. */
    public static final class Ceiling extends Hanging {
        /** The 0..15 angle, stored in the metadata. */
        public static final net.minecraft.block.properties.PropertyInteger ROTATION =
                net.minecraft.block.properties.PropertyInteger.func_177719_a("rotation", 0, 15);
        /** Taken from the tile entity in the actual state. */
        public static final net.minecraft.block.properties.PropertyBool ATTACHED =
                net.minecraft.block.properties.PropertyBool.func_177716_a("attached");

        /**
         * Used for the twelve diagonal and in-between rotations; the rotations 0, 4, 8 and 12 get
         * the thin boxes below.
         */
        private static final net.minecraft.util.math.AxisAlignedBB ANY = box(3, 0, 3, 13, 16, 13);
        /**
         * A 14-by-2 pixel board, 10 pixels high, along the x axis, used for rotations 0 and 8.
         */
        private static final net.minecraft.util.math.AxisAlignedBB ALONG_X = box(1, 0, 7, 15, 10, 9);
        private static final net.minecraft.util.math.AxisAlignedBB ALONG_Z = box(7, 0, 1, 9, 10, 15);

        /**
         * The default state has rotation 0 and is not attached; the attached value shown later
         * comes from the tile, not from this state.
         */
        public Ceiling(final net.minecraft.block.SoundType sound, final boolean ownedTile) {
            super(sound, ownedTile);
            func_180632_j(field_176227_L.func_177621_b()
                    .func_177226_a(ROTATION, 0).func_177226_a(ATTACHED, false));
        }

        protected @Override
        net.minecraft.block.state.BlockStateContainer func_180661_e() {
            return new net.minecraft.block.state.BlockStateContainer(this, ROTATION, ATTACHED);
        }

        /**
         * Only the rotation is stored in the metadata; the mask keeps any input inside 0..15, and
         * ATTACHED stays at its default until the actual state is read.
         */
        public @Override
        net.minecraft.block.state.IBlockState func_176203_a(final int meta) {
            return func_176223_P().func_177226_a(ROTATION, meta & 15);
        }

        public @Override
        int func_176201_c(final net.minecraft.block.state.IBlockState state) {
            return state.func_177229_b(ROTATION);
        }

        public @Override
        net.minecraft.block.state.IBlockState func_176221_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.world.IBlockAccess world, final net.minecraft.util.math.BlockPos pos) {
            // A missing tile, or one of another type, shows as not attached.
            final net.minecraft.tileentity.TileEntity tile = world.func_175625_s(pos);
            return state.func_177226_a(ATTACHED, tile instanceof TileHanging && ((TileHanging) tile).attached());
        }

        public @Override
        net.minecraft.util.math.AxisAlignedBB func_185496_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.world.IBlockAccess source, final net.minecraft.util.math.BlockPos pos) {
            // Rotation 0 or 8 uses the board along x, and 4 or 12 the board along z; for example,
            // rotation 6 falls through to the wider ANY box.
            final int r = state.func_177229_b(ROTATION);
            return r == 0 || r == 8 ? ALONG_X : r == 4 || r == 12 ? ALONG_Z : ANY;
        }

        public @Override
        net.minecraft.block.state.IBlockState func_185499_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.util.Rotation rotation) {
            // Rotation and mirroring work in 16 steps; for example, a quarter turn clockwise moves
            // rotation 0 to 4.
            return state.func_177226_a(ROTATION, rotation.func_185833_a(state.func_177229_b(ROTATION), 16));
        }

        public @Override
        net.minecraft.block.state.IBlockState func_185471_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.util.Mirror mirror) {
            return state.func_177226_a(ROTATION, mirror.func_185802_a(state.func_177229_b(ROTATION), 16));
        }

        public @Override
        boolean canStay(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos pos,
                        final net.minecraft.block.state.IBlockState state) {
            // A ceiling sign only needs the block directly above to hold it.
            return holdsCenter(world, pos.func_177984_a());
        }

        /**
         * Whether the block above can hold a sign: its bottom side is solid, or its collision box
         * reaches its bottom and covers the middle two pixels. Hanging signs never hold one.
         */
        static boolean holdsCenter(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos above) {
            // Checks run in order: a solid bottom face wins first, and a hanging sign above then
            // blocks any chaining before its shape is looked at.
            final net.minecraft.block.state.IBlockState state = world.func_180495_p(above);
            if (state.isSideSolid(world, above, net.minecraft.util.EnumFacing.DOWN)) return true;
            if (state.func_177230_c() instanceof Hanging) return false;
            final net.minecraft.util.math.AxisAlignedBB box = state.func_185890_d(world, above);
            // A block without collision, such as air, cannot hold a sign.
            if (box == null || box == net.minecraft.block.Block.field_185506_k) return false;
            // The box must reach down to the bottom of the block and cover 7/16 to 9/16 (0.4375 to
            // 0.5625) on both x and z, the two pixels in the middle.
            return box.field_72338_b <= 0.0 && box.field_72340_a <= 0.4375 && box.field_72336_d >= 0.5625
                    && box.field_72339_c <= 0.4375 && box.field_72334_f >= 0.5625;
        }

        /** Whether the bottom face of the block above is a full solid face. */
        static boolean fullBelow(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos above) {
            // Stricter than holdsCenter; HangingItem uses it to decide whether a newly placed
            // ceiling sign is attached.
            return world.func_180495_p(above).func_193401_d(world, above,
                    net.minecraft.util.EnumFacing.DOWN) == net.minecraft.block.state.BlockFaceShape.SOLID;
        }

    }

    /** The wall hanging sign, with a horizontal facing. */
    public static final class WallHanging extends Hanging {
        public static final net.minecraft.block.properties.PropertyDirection FACING = net.minecraft.block.BlockHorizontal.field_185512_D;

        /**
         * Facing north or south gives a board running along x across the full width, 4 pixels
         * thick; facing east or west gives the same board along z.
         */
        private static final net.minecraft.util.math.AxisAlignedBB NORTH_SOUTH = box(0, 0, 6, 16, 16, 10);
        private static final net.minecraft.util.math.AxisAlignedBB EAST_WEST = box(6, 0, 0, 10, 16, 16);

        public WallHanging(final net.minecraft.block.SoundType sound, final boolean ownedTile) {
            super(sound, ownedTile);
            // Defaults to facing north.
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, net.minecraft.util.EnumFacing.NORTH));
        }

        protected @Override
        net.minecraft.block.state.BlockStateContainer func_180661_e() {
            return new net.minecraft.block.state.BlockStateContainer(this, FACING);
        }

        public @Override
        net.minecraft.block.state.IBlockState func_176203_a(final int meta) {
            // Vertical facings cannot be stored, so metadata 0 or 1 (down, up) reads as north; 2
            // to 5 give north, south, west and east.
            final net.minecraft.util.EnumFacing facing = net.minecraft.util.EnumFacing.func_82600_a(meta);
            return func_176223_P().func_177226_a(FACING, facing.func_176740_k() == net.minecraft.util.EnumFacing.Axis.Y
                    ? net.minecraft.util.EnumFacing.NORTH : facing);
        }

        public @Override
        int func_176201_c(final net.minecraft.block.state.IBlockState state) {
            // Writes the facing's index, 2 to 5, which the method above reads back.
            return state.func_177229_b(FACING).func_176745_a();
        }

        public @Override
        net.minecraft.util.math.AxisAlignedBB func_185496_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.world.IBlockAccess source, final net.minecraft.util.math.BlockPos pos) {
            return state.func_177229_b(FACING).func_176740_k() == net.minecraft.util.EnumFacing.Axis.Z ? NORTH_SOUTH : EAST_WEST;
        }

        public @Override
        net.minecraft.block.state.IBlockState func_185499_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.util.Rotation rotation) {
            return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
        }

        public @Override
        net.minecraft.block.state.IBlockState func_185471_a(final net.minecraft.block.state.IBlockState state,
                                                      final net.minecraft.util.Mirror mirror) {
            // Mirroring is applied through the rotation that the mirror gives for the current
            // facing, and the whole state is rotated by it.
            return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
        }

        public @Override
        boolean canStay(final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos pos,
                        final net.minecraft.block.state.IBlockState state) {
            // Checks the two neighbours along the board. For example, facing west, it looks at the
            // block to the north through its south face and the block to the south through its
            // north face, and either one is enough.
            final net.minecraft.util.EnumFacing facing = state.func_177229_b(FACING);
            // held by the neighbour on either side along the board
            return attachesTo(world, state, pos.func_177972_a(facing.func_176746_e()), facing.func_176735_f())
                    || attachesTo(world, state, pos.func_177972_a(facing.func_176735_f()), facing.func_176746_e());
        }

        /**
         * The face is the neighbour's side that points back at this sign.
         */
        private static boolean attachesTo(final net.minecraft.world.World world, final net.minecraft.block.state.IBlockState sign,
                                          final net.minecraft.util.math.BlockPos at, final net.minecraft.util.EnumFacing face) {
            final net.minecraft.block.state.IBlockState state = world.func_180495_p(at);
            // another wall hanging sign holds this one when both lie along the same axis
            if (state.func_177230_c() instanceof WallHanging) {
                // A neighbouring wall hanging sign holds this one only when both face along the
                // same axis, so a row of them can hang from each other; a crossed one never does.
                return state.func_177229_b(FACING).func_176740_k()
                        == sign.func_177229_b(FACING).func_176740_k();
            }
            // Any other neighbour must show a full solid face toward the sign.
            return state.func_193401_d(world, at, face) == net.minecraft.block.state.BlockFaceShape.SOLID;
        }
    }

    /** The item placing a wall or ceiling hanging sign. */
    public static final class HangingItem extends net.minecraft.item.Item {
        private final Ceiling ceiling;
        private final WallHanging wall;

        /**
         * Does the same two-way linking as SignItem, for the ceiling and wall hanging blocks.
         */
        public HangingItem(final Ceiling ceiling, final WallHanging wall) {
            this.ceiling = ceiling;
            this.wall = wall;
            field_77777_bU = 16;
            ceiling.item = this;
            wall.item = this;
            func_77637_a(ceiling.func_149708_J());
        }

        public @Override
        String func_77658_a() {
            // Every stack uses the ceiling block's translation key.
            return ceiling.func_149739_a();
        }

        public @Override
        String func_77667_c(final net.minecraft.item.ItemStack stack) {
            return func_77658_a();
        }

        /**
         * Unlike SignItem, no material is checked; only the registry path of the ceiling block,
         * reduced by wood(), decides between 800 ticks and 0.
         */
        public @Override
        int getItemBurnTime(final net.minecraft.item.ItemStack stack) {
            // nether woods don't burn
            final String wood = wood(ceiling.getRegistryName().func_110623_a());
            return "crimson".equals(wood) || "warped".equals(wood) ? 0 : 800;
        }

        public @Override
        net.minecraft.util.EnumActionResult func_180614_a(final net.minecraft.entity.player.EntityPlayer player,
                                                    final net.minecraft.world.World world, final net.minecraft.util.math.BlockPos pos,
                                                    final net.minecraft.util.EnumHand hand, final net.minecraft.util.EnumFacing facing,
                                                    final float hitX, final float hitY, final float hitZ) {
            // a wall hanging sign on side faces where it can stay, else a ceiling sign under a holding block
            final net.minecraft.block.state.IBlockState clicked = world.func_180495_p(pos);
            // Clicking a replaceable block such as tall grass places the sign in its place;
            // otherwise the sign goes beside the clicked face.
            final net.minecraft.util.math.BlockPos at = clicked.func_177230_c().func_176200_f(world, pos)
                    ? pos : pos.func_177972_a(facing); // replaceable blocks are replaced
            final net.minecraft.item.ItemStack stack = player.func_184586_b(hand);
            // The target must be replaceable and editable by the player before any sign state is
            // chosen.
            if (world.func_180495_p(at).func_177230_c().func_176200_f(world, at)
                    && player.func_175151_a(at, facing, stack)) {
                net.minecraft.block.state.IBlockState state = null;
                boolean attached = false;
                // Only side faces try the wall form first; when it cannot stay, the code falls
                // back to the ceiling form.
                if (facing.func_176740_k().func_176722_c()) {
                    final net.minecraft.block.state.IBlockState wallState = wallState(player, facing);
                    if (wall.canStay(world, at, wallState)) state = wallState;
                }
                // Clicking the bottom of a block lands here with that block above; clicking the
                // top of a block needs something else above the target.
                if (state == null && Ceiling.holdsCenter(world, at.func_177984_a())) {
                    // Under a full solid bottom the sign is not attached unless the player sneaks;
                    // under a partial block such as a fence it is always attached.
                    attached = !Ceiling.fullBelow(world, at.func_177984_a()) || player.func_70093_af();
                    state = ceiling.func_176223_P().func_177226_a(Ceiling.ROTATION, rotation(player, attached));
                }
                // With neither form supported nothing is placed, on client or server.
                if (state == null) return net.minecraft.util.EnumActionResult.FAIL;
                if (world.field_72995_K) return net.minecraft.util.EnumActionResult.SUCCESS;

                // The tile comes from the new block; its attached flag is set only after
                // placement, because createNewTileEntity has no way to learn it.
                world.func_180501_a(at, state, 11);
                final net.minecraft.tileentity.TileEntity tile = world.func_175625_s(at);
                if (tile instanceof TileHanging) {
                    ((TileHanging) tile).setAttached(attached);
                    final net.minecraft.block.state.IBlockState now = world.func_180495_p(at);
                    // Renotifies the position with its current state so clients see the changed
                    // tile, since ATTACHED only comes from the tile.
                    world.func_184138_a(at, now, now, 3);
                    if (!net.minecraft.item.ItemBlock.func_179224_a(world, player, at, stack)) {
                        player.func_175141_a((net.minecraft.tileentity.TileEntitySign) tile);
                    }
                }
                // Volume and pitch follow the block's sound type: volume is the average of its
                // volume and 1.0, and pitch is scaled by 0.8.
                final net.minecraft.block.SoundType sound = state.func_177230_c().getSoundType(state, world, at, player);
                world.func_184133_a(null, at, sound.func_185841_e(), net.minecraft.util.SoundCategory.BLOCKS,
                        (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
                if (player instanceof net.minecraft.entity.player.EntityPlayerMP) {
                    net.minecraft.advancements.CriteriaTriggers.field_193137_x
                            .func_193173_a((net.minecraft.entity.player.EntityPlayerMP) player, at, stack);
                }
                // Creative players keep the stack.
                if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
                return net.minecraft.util.EnumActionResult.SUCCESS;
            }
            return net.minecraft.util.EnumActionResult.FAIL;
        }

        /**
         * Picks the horizontal direction a, a quarter turn from the clicked face, and checks
         * whether the player looks along it. For example, clicking a north face gives a = east;
         * with yaw -90, the look is (1, 0) and along = 1, so look is east and the sign faces west,
         * putting its board on the north-south axis.
         */
        net.minecraft.block.state.IBlockState wallState(final net.minecraft.entity.player.EntityPlayer player, final net.minecraft.util.EnumFacing clickedFace) {
            // the board runs along the clicked face; it faces away from the player's look along that axis
            final net.minecraft.util.EnumFacing a = clickedFace.func_176746_e();
            final double yaw = Math.toRadians(player.field_70177_z);
            final double along = a.func_82601_c() * -Math.sin(yaw) + a.func_82599_e() * Math.cos(yaw);
            final net.minecraft.util.EnumFacing look = along >= 0.0 ? a : a.func_176734_d();
            return wall.func_176223_P().func_177226_a(WallHanging.FACING, look.func_176734_d());
        }

        /**
         * The ceiling sign rotation: the player's yaw in 16 steps when attached, otherwise
         * snapped to the player's cardinal direction.
         */
        static int rotation(final net.minecraft.entity.player.EntityPlayer player, final boolean attached) {
            // Attached signs use the same 16-step formula as the standing sign; for example, yaw
            // 90 gives rotation 12.
            if (attached) {
                return net.minecraft.util.math.MathHelper.func_76128_c(
                        (player.field_70177_z + 180.0F) * 16.0F / 360.0F + 0.5) & 15;
            }
            // Unattached signs snap to 0, 4, 8 or 12 from the player's horizontal facing, matching
            // the 16-step formula at each cardinal: facing south gives 8, east 4, west 12, and
            // north 0. These are also the only rotations given the thin bounding boxes.
            switch (player.func_174811_aO().func_176734_d()) {
                case NORTH: return 8;
                case EAST: return 12;
                case WEST: return 4;
                default: return 0;
            }
        }
    }
}
