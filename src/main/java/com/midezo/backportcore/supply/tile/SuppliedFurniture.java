/*
 * Defines five furniture blocks, each paired with a tile entity that holds its contents: a lectern
 * holding one book, a bell that rings on use or redstone, a hive storing bee NBT and a honey
 * level, a six-slot book shelf and a three-slot item shelf. Most blocks extend Facing, which
 * orients them toward the placer and handles rotation and mirroring. The lectern and bell extend
 * ShapedFacing, which hands collision, bounds, ray tracing and face shape to ShapedBlocks.
 * Lectern, hive, book shelf and shelf tiles extend Synced, so their full NBT reaches clients.
 * After each server-side change, the block edits the tile's fields and then calls sync to push the
 * change to clients and comparators.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.shape.Shape;
import com.midezo.backportcore.shape.ShapedBlock;
import com.midezo.backportcore.shape.ShapedBlocks;
import com.midezo.backportcore.shape.Shapes;
import com.midezo.backportcore.shape.StateShapes;
import com.midezo.backportcore.supply.SuppliedSounds;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.ITickable;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Supplied furniture blocks and their tiles: lectern, bell, hive,
 * chiseled bookshelf and shelf.
 */
public final class SuppliedFurniture {

    /**
     * Holder for nested types only, so it is never instantiated.
     */
    private SuppliedFurniture() {}

    /**
     * Shared by every interaction that edits a tile. It marks the tile dirty so it is saved, then
     * sends a block update with flag 3 and the same state as old and new, so the tile's update
     * packet reaches clients, and then tells neighbouring comparators to read a new value. A tile
     * with no world is only marked dirty.
     */
    static void sync(final TileEntity te) {
        te.func_70296_d();
        final World w = te.func_145831_w();
        if (w != null) {
            final IBlockState s = w.func_180495_p(te.func_174877_v());
            w.func_184138_a(te.func_174877_v(), s, s, 3);
            w.func_175666_e(te.func_174877_v(), s.func_177230_c());
        }
    }

    /** Tile that sends its whole NBT to clients and is kept across state
     *  changes of the same block ({@link #shouldRefresh}). */
    abstract static class Synced extends TileEntity {
        /**
         * The update tag is the full saved NBT, so clients get every field writeToNBT stores, such
         * as the lectern book or the shelf items.
         */
        @Override
        public NBTTagCompound func_189517_E_() {
            return func_189515_b(new NBTTagCompound());
        }

        @Override
        @Nullable
        public SPacketUpdateTileEntity func_189518_D_() {
            // The packet carries the same full tag with type 0, and onDataPacket below reads it
            // straight back through readFromNBT.
            return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
        }

        @Override
        public void onDataPacket(final NetworkManager net, final SPacketUpdateTileEntity pkt) {
            // Reading the packet uses the normal load path, so client and server fields always
            // come from one NBT layout.
            func_145839_a(pkt.func_148857_g());
        }

        @Override
        public boolean shouldRefresh(final World world, final BlockPos pos, final IBlockState oldState, final IBlockState newState) {
            // The tile survives state changes of the same block, such as a lectern toggling
            // HAS_BOOK through setBlockState. Without this the tile and its contents would be
            // replaced on every property change. It is only replaced when the block itself
            // changes.
            return oldState.func_177230_c() != newState.func_177230_c();
        }
    }

    /** Horizontal container placed facing the placer. */
    abstract static class Facing extends BlockContainer {
        /**
         * Reuses the vanilla horizontal facing property, so FACING only takes the four horizontal
         * values, which the meta code below packs into two bits.
         */
        public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;

        Facing(final Material material, final MapColor color) {
            super(material, color);
        }

        @Override
        public EnumBlockRenderType func_149645_b(final IBlockState state) {
            return EnumBlockRenderType.MODEL;
        }

        @Override
        public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing facing,
                                         final float hitX, final float hitY, final float hitZ, final int meta,
                                         final EntityLivingBase placer) {
            // Ignores the clicked face and the hit point. It builds the state from the item meta,
            // then sets FACING opposite to the placer's horizontal look, so the front faces the
            // player. A player looking north places a block facing south.
            return func_176203_a(meta).func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
        }

        @Override
        public IBlockState func_185499_a(final IBlockState state, final Rotation rotation) {
            // Rotation turns only FACING, and any other property keeps its value.
            return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
        }

        @Override
        public IBlockState func_185471_a(final IBlockState state, final Mirror mirror) {
            // A mirror is turned into the rotation it causes on the current facing, and that
            // rotation is applied through the state, so the block's own rotation code handles it.
            return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
        }
    }

    /** Horizontal containers with exact collision and outline. */
    abstract static class ShapedFacing extends Facing implements ShapedBlock {
        /**
         * Each bounds, collision, ray trace and face-shape query is passed with this block to
         * ShapedBlocks, which reads the block's Shape methods, such as Lectern.getShape and
         * getCollisionShape.
         */
        ShapedFacing(final Material material, final MapColor color) { super(material, color); }

        @Override
        public void func_185477_a(final IBlockState state, final World world, final BlockPos pos, final AxisAlignedBB area, final List<AxisAlignedBB> out, @Nullable final Entity entity, final boolean isActualState) {
            ShapedBlocks.addCollisionBoxes(this, state, world, pos, area, out, entity, isActualState);
        }

        @Override
        @Nullable
        public AxisAlignedBB func_180646_a(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return ShapedBlocks.collisionBounds(this, state, world, pos);
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return ShapedBlocks.bounds(this, state, world, pos);
        }

        @Override
        public AxisAlignedBB func_180640_a(final IBlockState state, final World world, final BlockPos pos) {
            return ShapedBlocks.selectedBounds(this, state, world, pos);
        }

        @Override
        @Nullable
        public RayTraceResult func_180636_a(final IBlockState state, final World world, final BlockPos pos, final Vec3d start, final Vec3d end) {
            return ShapedBlocks.rayTrace(this, state, world, pos, start, end);
        }

        @Override
        public BlockFaceShape func_193383_a(final IBlockAccess world, final IBlockState state, final BlockPos pos, final EnumFacing face) {
            return ShapedBlocks.faceShape(this, world, state, pos, face);
        }
    }

    // lectern

    public static final class Lectern extends ShapedFacing {
        /**
         * Set when a book is placed and cleared when it is taken. It is stored in meta bit 4, so
         * the tile and the state agree after a reload.
         */
        public static final PropertyBool HAS_BOOK = PropertyBool.func_177716_a("has_book");
        /**
         * Stored in meta bit 8, but no code shown here sets it.
         */
        public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

        // Base and post, used for collision; the outline adds the sloped top
        // per facing.
        public static final Shape COMMON =
                Shapes.or(Shapes.pixels(0, 0, 0, 16, 2, 16), Shapes.pixels(4, 2, 4, 12, 14, 12));
        /**
         * Pixel coordinates in sixteenths. The three extra boxes form a stepped slope rising from
         * 10..14 to 14..18 pixels, so the outline reaches above the block. Shapes.rotateHorizontal
         * yields one outline per horizontal facing.
         */
        public static final Map<EnumFacing, Shape> OUTLINE = Shapes.rotateHorizontal(Shapes.or(COMMON,
                Shapes.pixels(0.0, 10.0, 1.0, 16.0, 14.0, 5.333333),
                Shapes.pixels(0.0, 12.0, 5.333333, 16.0, 16.0, 9.666667),
                Shapes.pixels(0.0, 14.0, 9.666667, 16.0, 18.0, 14.0)));

        public Lectern() {
            super(Material.field_151575_d, MapColor.field_151663_o);
            // Default state faces north, holds no book and is unpowered. Placement then sets
            // FACING through Facing.getStateForPlacement.
            func_180632_j(field_176227_L.func_177621_b()
                    .func_177226_a(FACING, EnumFacing.NORTH)
                    .func_177226_a(HAS_BOOK, false)
                    .func_177226_a(POWERED, false));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, FACING, HAS_BOOK, POWERED);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Meta layout: bits 0-1 are the horizontal facing index, bit 2 is HAS_BOOK and bit 3
            // is POWERED. For example, meta 6 is index 2 (north) with a book and no power.
            return func_176223_P()
                    .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                    .func_177226_a(HAS_BOOK, (meta & 4) != 0)
                    .func_177226_a(POWERED, (meta & 8) != 0);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // Exact inverse of getStateFromMeta. Each of the sixteen states maps to a distinct
            // meta from 0 to 15.
            return state.func_177229_b(FACING).func_176736_b()
                    | (state.func_177229_b(HAS_BOOK) ? 4 : 0)
                    | (state.func_177229_b(POWERED) ? 8 : 0);
        }

        @Override public boolean func_149662_c(final IBlockState state) { return false; }
        @Override public boolean func_149686_d(final IBlockState state) { return false; }

        @Override
        public Shape getShape(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            // The outline follows FACING, while collision always uses COMMON, so entities collide
            // with the base and post only, not with the sloped top.
            return OUTLINE.get(state.func_177229_b(FACING));
        }

        @Override
        public Shape getCollisionShape(final IBlockState state, final IBlockAccess world, final BlockPos pos, @Nullable final Entity entity) {
            return COMMON;
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new LecternTile();
        }

        /**
         * Accepts only the writable and written book items, unlike Bookshelf.isBook, which accepts
         * more.
         */
        static boolean isBook(final ItemStack s) {
            return s.func_77973_b() == net.minecraft.init.Items.field_151099_bA || s.func_77973_b() == net.minecraft.init.Items.field_151164_bB;
        }

        @Override
        public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state, final EntityPlayer player,
                                     final EnumHand hand, final EnumFacing facing, final float hitX, final float hitY, final float hitZ) {
            // A missing or foreign tile ends the interaction with false, so the item use falls
            // through.
            final TileEntity te = world.func_175625_s(pos);
            if (!(te instanceof LecternTile)) {
                return false;
            }
            final LecternTile lectern = (LecternTile) te;
            final ItemStack held = player.func_184586_b(hand);
            // An empty lectern only accepts a book. Any other held item returns false on both
            // sides.
            if (lectern.book.func_190926_b()) {
                if (!isBook(held)) return false;
                if (!world.field_72995_K) {
                    // splitStack removes exactly one book from the player's held stack, in
                    // creative mode as well, and the lectern always reopens at page 0.
                    lectern.book = held.func_77979_a(1);
                    lectern.page = 0;
                    // The tile fields are set before the state change. This is safe only because
                    // Synced.shouldRefresh keeps the same tile across the HAS_BOOK change.
                    world.func_180501_a(pos, state.func_177226_a(HAS_BOOK, true), 3);
                    world.func_184133_a(null, pos, SuppliedSounds.sound("item.book.put"), net.minecraft.util.SoundCategory.BLOCKS, 1.0F, 1.0F);
                    SuppliedFurniture.sync(lectern);
                }
                return true;
            }
            // A lectern with a book gives it back on any click, whatever the player holds. The
            // client only returns true and waits for the synced state.
            if (!world.field_72995_K) {
                final ItemStack book = lectern.book;
                lectern.book = net.minecraft.item.ItemStack.field_190927_a;
                world.func_180501_a(pos, state.func_177226_a(HAS_BOOK, false), 3);
                // When the inventory is full, the book is dropped at the player instead of being
                // lost.
                if (!player.field_71071_by.func_70441_a(book)) {
                    player.func_71019_a(book, false);
                }
                SuppliedFurniture.sync(lectern);
            }
            return true;
        }

        @Override
        public void func_180663_b(final World world, final BlockPos pos, final IBlockState state) {
            final TileEntity te = world.func_175625_s(pos);
            if (te instanceof LecternTile && !((LecternTile) te).book.func_190926_b()) {
                // Runs before super.breakBlock, while the tile and its book still exist. The book
                // is spawned one block above the lectern.
                func_180635_a(world, pos.func_177984_a(), ((LecternTile) te).book);
            }
            super.func_180663_b(world, pos, state);
        }

        @Override public boolean func_149740_M(final IBlockState state) { return true; }

        @Override
        public int func_180641_l(final IBlockState state, final World world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            if (!(te instanceof LecternTile) || ((LecternTile) te).book.func_190926_b()) {
                return 0;
            }
            final LecternTile l = (LecternTile) te;
            final NBTTagCompound tag = l.book.func_77978_p();
            // The page count comes from the book's "pages" string list (NBT type 8). A book with
            // no tag, or an empty list, counts as one page.
            final int pages = tag == null ? 1 : Math.max(1, tag.func_150295_c("pages", 8).func_74745_c());
            // With one page the fraction is 1 and the output is 15. Otherwise it is page / (pages
            // - 1). For 5 pages on page 2, f = 0.5.
            final float f = pages > 1 ? l.page / (float) (pages - 1) : 1.0F;
            // Maps the fraction onto 1..15, so any held book gives at least 1 and an empty lectern
            // gives 0. For f = 0.5, floor(7) + 1 = 8. For page 0, the output is 1.
            return (int) Math.floor(f * 14.0F) + 1;
        }

    }

    /**
     * Holds the lectern's single book and its current page. Lectern edits both fields on the
     * server, and Synced carries them to clients.
     */
    public static final class LecternTile extends Synced {
        /**
         * Never null: an empty lectern holds the shared empty stack, which the block tests with
         * isEmpty.
         */
        public net.minecraft.item.ItemStack book = net.minecraft.item.ItemStack.field_190927_a;
        public int page;

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            // A tag without a "Book" compound (NBT type 10) resets the book to empty, so a client
            // packet for an emptied lectern clears the stale book.
            this.book = tag.func_150297_b("Book", 10) ? new net.minecraft.item.ItemStack(tag.func_74775_l("Book")) : net.minecraft.item.ItemStack.field_190927_a;
            this.page = tag.func_74762_e("Page");
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            // Page is only written with a book. On read, a missing Page loads as 0.
            if (!this.book.func_190926_b()) {
                tag.func_74782_a("Book", this.book.func_77955_b(new NBTTagCompound()));
                tag.func_74768_a("Page", this.page);
            }
            return tag;
        }
    }

    // bell

    public enum Attachment implements IStringSerializable {
        /**
         * Order matters: getMetaFromState stores the ordinal in bits 2-3, so FLOOR = 0, CEILING =
         * 1, SINGLE_WALL = 2 and DOUBLE_WALL = 3.
         */
        FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL;

        @Override
        public String func_176610_l() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    public static final class Bell extends ShapedFacing {
        public static final PropertyEnum<Attachment> ATTACHMENT = PropertyEnum.func_177709_a("attachment", Attachment.class);
        /**
         * A floor bell's frame spans the full width along the facing axis. FLOOR_NS is for north
         * or south facing and FLOOR_EW for east or west.
         */
        public static final Shape FLOOR_NS = Shapes.pixels(0.0, 0.0, 4.0, 16.0, 16.0, 12.0);
        public static final Shape FLOOR_EW = Shapes.pixels(4.0, 0.0, 0.0, 12.0, 16.0, 16.0);
        public static final Shape BELL =
                Shapes.or(Shapes.pixels(5.0, 6.0, 5.0, 11.0, 13.0, 11.0), Shapes.pixels(4.0, 4.0, 4.0, 12.0, 6.0, 12.0));
        public static final Shape BETWEEN_NS = Shapes.or(BELL, Shapes.pixels(7.0, 13.0, 0.0, 9.0, 15.0, 16.0));
        public static final Shape BETWEEN_EW = Shapes.or(BELL, Shapes.pixels(0.0, 13.0, 7.0, 16.0, 15.0, 9.0));
        /**
         * A single-wall bell's bar runs from z 0 to 13 before rotation. rotateHorizontal turns it
         * so the bar points along each facing.
         */
        public static final Map<EnumFacing, Shape> TO_WALL =
                Shapes.rotateHorizontal(Shapes.or(BELL, Shapes.pixels(7.0, 13.0, 0.0, 9.0, 15.0, 13.0)));
        public static final Shape CEILING = Shapes.or(BELL, Shapes.pixels(7.0, 13.0, 7.0, 9.0, 16.0, 9.0));
        private final StateShapes shapes;

        public Bell() {
            super(Material.field_151573_f, MapColor.field_151647_F);
            func_180632_j(field_176227_L.func_177621_b()
                    .func_177226_a(FACING, EnumFacing.NORTH)
                    .func_177226_a(ATTACHMENT, Attachment.FLOOR));
            // StateShapes.of is built once in the constructor with shapeOf, and getShape reads
            // from it for each state.
            this.shapes = StateShapes.of(this, Bell::shapeOf);
        }

        /**
         * Chooses the outline from ATTACHMENT and the facing axis. Ceiling bells share one shape
         * in every facing. Single-wall bells use a shape per facing. Floor and double-wall bells
         * only depend on whether the facing lies on the Z axis.
         */
        static Shape shapeOf(final IBlockState state) {
            final EnumFacing facing = state.func_177229_b(FACING);
            final boolean ns = facing.func_176740_k() == EnumFacing.Axis.Z;
            // SINGLE_WALL is the only attachment handled by the default branch.
            switch (state.func_177229_b(ATTACHMENT)) {
                case FLOOR: return ns ? FLOOR_NS : FLOOR_EW;
                case CEILING: return CEILING;
                case DOUBLE_WALL: return ns ? BETWEEN_NS : BETWEEN_EW;
                default: return TO_WALL.get(facing);
            }
        }

        @Override
        public Shape getShape(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return this.shapes.get(state);
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, FACING, ATTACHMENT);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Bits 0-1 hold the facing index and bits 2-3 the attachment ordinal. Meta 9 (binary
            // 1001) is facing index 1 (west) with attachment 2, SINGLE_WALL. The & 3 keeps the
            // index inside the four enum values.
            return func_176223_P()
                    .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                    .func_177226_a(ATTACHMENT, Attachment.values()[meta >> 2 & 3]);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // Packs facing into the low two bits and the attachment ordinal above them, the
            // inverse of getStateFromMeta.
            return state.func_177229_b(FACING).func_176736_b() | state.func_177229_b(ATTACHMENT).ordinal() << 2;
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new BellTile();
        }

        @Override public boolean func_149662_c(final IBlockState state) { return false; }
        @Override public boolean func_149686_d(final IBlockState state) { return false; }

        @Override
        public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing clicked,
                                         final float hitX, final float hitY, final float hitZ, final int meta,
                                         final EntityLivingBase placer) {
            // Placed on the top of a block, the bell stands on the floor facing the placer, as in
            // Facing. Placed on the underside, it hangs from the ceiling the same way.
            if (clicked == EnumFacing.UP) {
                return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d())
                        .func_177226_a(ATTACHMENT, Attachment.FLOOR);
            }
            if (clicked == EnumFacing.DOWN) {
                return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d())
                        .func_177226_a(ATTACHMENT, Attachment.CEILING);
            }
            // hung between two walls when the block behind the clicked face is solid there too
            final boolean both = world.func_180495_p(pos.func_177972_a(clicked))
                    .func_193401_d(world, pos.func_177972_a(clicked), clicked.func_176734_d()) == BlockFaceShape.SOLID;
            // On a side click, FACING points back toward the clicked wall. The bell becomes
            // DOUBLE_WALL when the block one step further along the clicked direction, on the far
            // side, shows a solid face toward the bell.
            return func_176223_P().func_177226_a(FACING, clicked.func_176734_d())
                    .func_177226_a(ATTACHMENT, both ? Attachment.DOUBLE_WALL : Attachment.SINGLE_WALL);
        }

        /** Whether a hit on the given side below the top strip reaches the bell body. */
        static boolean properHit(final IBlockState state, final EnumFacing side, final float hitY) {
            // Top and bottom faces never ring. Hits above 0.8124 of the height, the top strip,
            // never ring either.
            if (side.func_176740_k() != EnumFacing.Axis.Y && !(hitY > 0.8124F)) {
                final EnumFacing facing = state.func_177229_b(FACING);
                switch (state.func_177229_b(ATTACHMENT)) {
                    // A floor bell's frame lies along the facing axis, so the bell only rings from
                    // faces on that axis. A bell facing north rings from north or south hits.
                    case FLOOR: return facing.func_176740_k() == side.func_176740_k();
                    case CEILING: return true;
                    // Covers both wall attachments, which only ring from faces across the facing
                    // axis. A north-facing wall bell rings from east or west.
                    default: return facing.func_176740_k() != side.func_176740_k();
                }
            }
            return false;
        }

        @Override
        public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state, final EntityPlayer player,
                                     final EnumHand hand, final EnumFacing side, final float hitX, final float hitY, final float hitZ) {
            // A miss returns false, so the item in hand can still be used.
            if (!properHit(state, side, hitY)) {
                return false;
            }
            ring(world, pos, side);
            return true;
        }

        /**
         * Called by a player hit and by a rising redstone edge. Only the server plays the sound
         * and queues block event 1, with the struck face's index as the parameter. The world then
         * runs eventReceived, which starts the tile's swing.
         */
        static void ring(final World world, final BlockPos pos, final EnumFacing from) {
            if (!world.field_72995_K) {
                world.func_184133_a(null, pos, SuppliedSounds.sound("block.bell.use"), SoundCategory.BLOCKS, 2.0F, 1.0F);
                // The block event passes the face to eventReceived, which turns it back into a
                // face with getFront. That is how the ring reaches BellTile.struck.
                world.func_175641_c(pos, world.func_180495_p(pos).func_177230_c(), 1, from.func_176745_a());
            }
        }

        @Override
        public boolean func_189539_a(final IBlockState state, final World world, final BlockPos pos, final int id, final int param) {
            final TileEntity te = world.func_175625_s(pos);
            // Only event id 1 with a bell tile present starts a swing. Other ids go to the
            // superclass.
            if (id == 1 && te instanceof BellTile) {
                ((BellTile) te).struck(EnumFacing.func_82600_a(param));
                return true;
            }
            return super.func_189539_a(state, world, pos, id, param);
        }

        @Override
        public void func_189540_a(final IBlockState state, final World world, final BlockPos pos, final Block block, final BlockPos from) {
            // Server only. The last power state is kept in the tile, so only a change from
            // unpowered to powered rings, and staying powered does not ring again.
            final TileEntity te = world.func_175625_s(pos);
            if (!world.field_72995_K && te instanceof BellTile) {
                final boolean powered = world.func_175640_z(pos);
                if (powered && !((BellTile) te).powered) {
                    // A redstone ring is struck from the side one clockwise turn from the facing,
                    // as though hit on that side.
                    ring(world, pos, state.func_177229_b(FACING).func_176746_e());
                }
                ((BellTile) te).powered = powered;
            }
        }
    }

    /**
     * Tracks the swing started by struck. It is not a Synced tile and overrides no NBT methods, so
     * it sends no data packets of its own.
     */
    public static final class BellTile extends TileEntity implements ITickable {
        public int ringTicks;
        public boolean ringing;
        public EnumFacing struckFrom = EnumFacing.NORTH;
        boolean powered;

        /**
         * Resets the counter, so a second hit during a swing starts a new 50-tick swing from the
         * new side.
         */
        void struck(final EnumFacing from) {
            this.struckFrom = from;
            this.ringTicks = 0;
            this.ringing = true;
        }

        @Override
        public void func_73660_a() {
            // The counter only advances while ringing. On the 50th update, ringing stops and the
            // counter returns to 0.
            if (this.ringing && ++this.ringTicks >= 50) {
                this.ringing = false;
                this.ringTicks = 0;
            }
        }

        @Override
        public boolean shouldRefresh(final World world, final BlockPos pos, final IBlockState oldState, final IBlockState newState) {
            return oldState.func_177230_c() != newState.func_177230_c();
        }
    }

    // hive

    public static final class Hive extends Facing {
        /**
         * Not stored in meta. getActualState fills it from the tile, so the rendered level follows
         * HiveTile.honey.
         */
        public static final PropertyInteger HONEY_LEVEL = PropertyInteger.func_177719_a("honey_level", 0, 5);

        public Hive() {
            super(Material.field_151575_d, MapColor.field_151663_o);
            func_180632_j(field_176227_L.func_177621_b()
                    .func_177226_a(FACING, EnumFacing.NORTH)
                    .func_177226_a(HONEY_LEVEL, 0));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, FACING, HONEY_LEVEL);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Meta only holds facing, so HONEY_LEVEL starts at 0 in every state from meta until
            // getActualState fills it.
            return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            return state.func_177229_b(FACING).func_176736_b();
        }

        @Override
        public IBlockState func_176221_a(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            // The tile's honey is clamped to 0..5 to fit the property range. A value of 7 shows as
            // level 5, and a missing tile shows 0.
            final int level = te instanceof HiveTile ? Math.max(0, Math.min(5, ((HiveTile) te).honey)) : 0;
            return state.func_177226_a(HONEY_LEVEL, level);
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new HiveTile();
        }

        @Override public boolean func_149740_M(final IBlockState state) { return true; }

        @Override
        public int func_180641_l(final IBlockState state, final World world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            // The comparator reads the same clamped honey, so it outputs 0 to 5.
            return te instanceof HiveTile ? Math.max(0, Math.min(5, ((HiveTile) te).honey)) : 0;
        }
    }

    public static final class HiveTile extends Synced {
        /**
         * Bee data is kept as raw NBT compounds. This class never reads inside them, only copies
         * them through save and load.
         */
        public NBTTagList bees = new NBTTagList();
        @Nullable
        private NBTTagCompound flowerPos;
        public int honey;

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            // Copies are stored and written, so the tile's list and flower compound are never
            // shared with a tag another holder can change. A missing "Bees" list loads as an empty
            // list.
            this.bees = tag.func_150295_c("Bees", 10).func_74737_b();
            this.flowerPos = tag.func_150297_b("FlowerPos", 10) ? tag.func_74775_l("FlowerPos").func_74737_b() : null;
            this.honey = tag.func_74762_e("HoneyLevel");
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            // FlowerPos is only written when present, so a hive without one reloads with a null
            // flowerPos.
            tag.func_74782_a("Bees", this.bees.func_74737_b());
            if (this.flowerPos != null) {
                tag.func_74782_a("FlowerPos", this.flowerPos.func_74737_b());
            }
            tag.func_74768_a("HoneyLevel", this.honey);
            return tag;
        }
    }

    // bookshelves

    public static final class Bookshelf extends Facing {
        /**
         * One occupancy property per slot, named slot_0_occupied to slot_5_occupied. Slots 0-2 are
         * the top row and 3-5 the bottom row, matching slot().
         */
        public static final PropertyBool[] SLOTS = new PropertyBool[6];

        static {
            // Runs in the static initializer, so SLOTS is filled before createBlockState and the
            // constructor read it.
            for (int i = 0; i < 6; i++) {
                SLOTS[i] = PropertyBool.func_177716_a("slot_" + i + "_occupied");
            }
        }

        public Bookshelf() {
            super(Material.field_151575_d, MapColor.field_151663_o);
            IBlockState s = field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH);
            for (final PropertyBool p : SLOTS) {
                s = s.func_177226_a(p, false);
            }
            func_180632_j(s);
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            // The container needs FACING followed by all six slot properties. They are copied into
            // one array because the constructor takes a varargs list.
            final IProperty<?>[] all = new IProperty[7];
            all[0] = FACING;
            System.arraycopy(SLOTS, 0, all, 1, 6);
            return new BlockStateContainer(this, all);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Only the facing is stored in meta. Slot occupancy is never saved in the block state
            // and is rebuilt from the tile in getActualState.
            return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            return state.func_177229_b(FACING).func_176736_b();
        }

        @Override
        public IBlockState func_176221_a(IBlockState state, final IBlockAccess world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            if (te instanceof BookshelfTile) {
                for (int i = 0; i < 6; i++) {
                    // Each slot property is true when the tile's stack in that slot is non-empty.
                    // A missing tile leaves every slot false.
                    state = state.func_177226_a(SLOTS[i], !((BookshelfTile) te).items.get(i).func_190926_b());
                }
            }
            return state;
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new BookshelfTile();
        }

        /**
         * Accepts book, writable book, written book, enchanted book and knowledge book, a wider
         * set than Lectern.isBook.
         */
        static boolean isBook(final ItemStack s) {
            final net.minecraft.item.Item i = s.func_77973_b();
            return i == net.minecraft.init.Items.field_151122_aG
                    || i == net.minecraft.init.Items.field_151099_bA
                    || i == net.minecraft.init.Items.field_151164_bB
                    || i == net.minecraft.init.Items.field_151134_bR
                    || i == net.minecraft.init.Items.field_192397_db;
        }

        /** Slot for a hit on the given face: the front is a 3x2 grid, top
         *  row first. */
        static int slot(final EnumFacing face, final float hitX, final float hitY, final float hitZ) {
            // x runs from 0 to 1 across the front face, measured from the same side on every
            // facing. On a north face, hitX 0.8 gives x 0.2.
            final float x;
            switch (face) {
                case NORTH: x = 1.0F - hitX; break;
                case SOUTH: x = hitX; break;
                case WEST:  x = hitZ; break;
                default:    x = 1.0F - hitZ;
            }
            // Columns split at 6/16 and 11/16, so the middle column is narrower than the outer
            // two. For x 0.2, the column is 0.
            final int col = x < 0.375F ? 0 : (x < 0.6875F ? 1 : 2);
            // The upper half of the face gives slots 0-2 and the lower half slots 3-5. With x 0.2
            // and hitY 0.3, the slot is 0 + 3 = 3.
            return col + (hitY >= 0.5F ? 0 : 3);
        }

        @Override
        public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state, final EntityPlayer player,
                                     final EnumHand hand, final EnumFacing side, final float hitX, final float hitY, final float hitZ) {
            final TileEntity te = world.func_175625_s(pos);
            // Only clicks on the front face, the FACING side, reach a slot. Other faces return
            // false.
            if (!(te instanceof BookshelfTile) || side != state.func_177229_b(FACING)) {
                return false;
            }
            final BookshelfTile shelf = (BookshelfTile) te;
            final int slot = slot(side, hitX, hitY, hitZ);
            final ItemStack held = player.func_184586_b(hand);
            final ItemStack in = shelf.items.get(slot);
            if (in.func_190926_b()) {
                if (!isBook(held)) return false;
                if (!world.field_72995_K) {
                    final boolean enchanted = held.func_77973_b() == net.minecraft.init.Items.field_151134_bR;
                    // A creative player inserts a copy of one book and keeps the held stack.
                    // Otherwise splitStack takes one book from the hand.
                    shelf.items.set(slot, player.field_71075_bZ.field_75098_d ? copyOne(held) : held.func_77979_a(1));
                    // Records the slot touched for the comparator. Insertion and removal both set
                    // it.
                    shelf.last = slot;
                    world.func_184133_a(null, pos, SuppliedSounds.sound(enchanted
                            ? "block.chiseled_bookshelf.insert.enchanted"
                            : "block.chiseled_bookshelf.insert"), net.minecraft.util.SoundCategory.BLOCKS, 1.0F, 1.0F);
                    SuppliedFurniture.sync(shelf);
                }
                // A book can only go into an empty slot. A filled slot is handled below.
                return true;
            }
            if (!world.field_72995_K) {
                final boolean enchanted = in.func_77973_b() == net.minecraft.init.Items.field_151134_bR;
                // Any click on a filled front slot removes its book, whatever the player holds.
                shelf.items.set(slot, net.minecraft.item.ItemStack.field_190927_a);
                shelf.last = slot;
                // A full inventory drops the book at the player.
                if (!player.field_71071_by.func_70441_a(in)) {
                    player.func_71019_a(in, false);
                }
                world.func_184133_a(null, pos, SuppliedSounds.sound(enchanted
                        ? "block.chiseled_bookshelf.pickup.enchanted"
                        : "block.chiseled_bookshelf.pickup"), net.minecraft.util.SoundCategory.BLOCKS, 1.0F, 1.0F);
                SuppliedFurniture.sync(shelf);
            }
            return true;
        }

        private static ItemStack copyOne(final ItemStack s) {
            // Copies the full stack and then forces the count to 1, so a creative insert never
            // stores more than one item in a slot.
            final ItemStack c = s.func_77946_l();
            c.func_190920_e(1);
            return c;
        }

        @Override
        public void func_180663_b(final World world, final BlockPos pos, final IBlockState state) {
            final TileEntity te = world.func_175625_s(pos);
            if (te instanceof BookshelfTile) {
                // Each stored stack is spawned at the block before super.breakBlock runs, while
                // the tile still exists.
                for (final ItemStack s : ((BookshelfTile) te).items) {
                    if (!s.func_190926_b()) {
                        net.minecraft.inventory.InventoryHelper.func_180173_a(world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), s);
                    }
                }
            }
            super.func_180663_b(world, pos, state);
        }

        @Override public boolean func_149740_M(final IBlockState state) { return true; }

        @Override
        public int func_180641_l(final IBlockState state, final World world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            // Outputs the last touched slot plus one. No interaction gives 0 (last is -1), and
            // slot 5 gives 6.
            return te instanceof BookshelfTile ? ((BookshelfTile) te).last + 1 : 0;
        }

    }

    public static final class BookshelfTile extends Synced {
        /**
         * Fixed at six entries, one per slot, with empty stacks instead of null.
         */
        public final NonNullList<ItemStack> items = NonNullList.func_191197_a(6, ItemStack.field_190927_a);
        /**
         * -1 means no slot has been touched, which gives comparator output 0.
         */
        int last = -1;

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            // Every slot is cleared first, so a slot missing from the tag loads empty instead of
            // keeping an old stack.
            for (int i = 0; i < 6; i++) {
                this.items.set(i, ItemStack.field_190927_a);
            }
            // Accepts both layouts: "Items" as a compound wrapping an "Items" list, which
            // writeToNBT produces, or "Items" directly as a list.
            final net.minecraft.nbt.NBTTagList list = tag.func_150297_b("Items", 10)
                    ? tag.func_74775_l("Items").func_150295_c("Items", 10)
                    : tag.func_150295_c("Items", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                final NBTTagCompound s = list.func_150305_b(i);
                final int slot = s.func_74762_e("Slot");
                // Slot indices outside 0..5 are skipped, so a bad entry cannot go beyond the
                // six-entry list.
                if (slot >= 0 && slot < 6) {
                    this.items.set(slot, new ItemStack(s));
                }
            }
            // Uses -1 when the key is absent, to tell that case apart from slot 0.
            this.last = tag.func_74764_b("last_interacted_slot") ? tag.func_74762_e("last_interacted_slot") : -1;
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            final net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
            for (int i = 0; i < 6; i++) {
                if (!this.items.get(i).func_190926_b()) {
                    final NBTTagCompound s = this.items.get(i).func_77955_b(new NBTTagCompound());
                    s.func_74768_a("Slot", i);
                    list.func_74742_a(s);
                }
            }
            // Writes the list inside a compound with a Size of 6. This is the wrapped layout that
            // readFromNBT checks for first.
            final NBTTagCompound handler = new NBTTagCompound();
            handler.func_74782_a("Items", list);
            handler.func_74768_a("Size", 6);
            tag.func_74782_a("Items", handler);
            tag.func_74768_a("last_interacted_slot", this.last);
            return tag;
        }
    }

    // shelf

    public enum SideChain implements net.minecraft.util.IStringSerializable {
        /**
         * Shown through the shelf's SIDE_CHAIN property and saved by lower-case name in ShelfTile.
         */
        UNCONNECTED, RIGHT, CENTER, LEFT;

        @Override
        public String func_176610_l() {
            return this.name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public static final class Shelf extends Facing implements Waterloggable {
        /**
         * Meta bit 4. When it is set, getActualState shows the tile's sideChain.
         */
        public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");
        public static final PropertyEnum<SideChain> SIDE_CHAIN = PropertyEnum.func_177709_a("side_chain", SideChain.class);
        // indexed by horizontal facing index
        private static final net.minecraft.util.math.AxisAlignedBB[] BOXES = {
                new net.minecraft.util.math.AxisAlignedBB(0, 0, 0, 1, 1, 5.0 / 16),
                new net.minecraft.util.math.AxisAlignedBB(11.0 / 16, 0, 0, 1, 1, 1),
                new net.minecraft.util.math.AxisAlignedBB(0, 0, 11.0 / 16, 1, 1, 1),
                new net.minecraft.util.math.AxisAlignedBB(0, 0, 0, 5.0 / 16, 1, 1)
        };

        /**
         * Default state faces north, unpowered and unconnected. Meta stores facing and POWERED,
         * but not SIDE_CHAIN.
         */
        public Shelf() {
            super(Material.field_151575_d, MapColor.field_151663_o);
            func_180632_j(field_176227_L.func_177621_b()
                    .func_177226_a(FACING, EnumFacing.NORTH)
                    .func_177226_a(POWERED, false)
                    .func_177226_a(SIDE_CHAIN, SideChain.UNCONNECTED));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, FACING, POWERED, SIDE_CHAIN);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Bits 0-1 are the facing index and bit 2 is POWERED. For example, meta 6 is north
            // (index 2) and powered.
            return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3)).func_177226_a(POWERED, (meta & 4) != 0);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(POWERED) ? 4 : 0);
        }

        @Override
        public IBlockState func_176221_a(IBlockState state, final IBlockAccess world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            // SIDE_CHAIN only follows the tile while POWERED is set. An unpowered shelf keeps
            // UNCONNECTED from the meta-derived state.
            if (te instanceof ShelfTile && state.func_177229_b(POWERED)) {
                state = state.func_177226_a(SIDE_CHAIN, ((ShelfTile) te).sideChain);
            }
            return state;
        }

        @Override public boolean func_149662_c(final IBlockState state) { return false; }
        @Override public boolean func_149686_d(final IBlockState state) { return false; }

        @Override
        public net.minecraft.util.math.AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            // BOXES is ordered by horizontal index: south, west, north, east. Each box is a
            // 5/16-thick slab against the side opposite FACING. A north-facing shelf (index 2)
            // fills z 11/16 to 1.
            return BOXES[state.func_177229_b(FACING).func_176736_b()];
        }

        @Override
        public BlockFaceShape func_193383_a(final IBlockAccess world, final IBlockState state, final BlockPos pos, final EnumFacing face) {
            // Only the back face, opposite FACING, where the slab sits, reports SOLID. Every other
            // face is UNDEFINED.
            return face == state.func_177229_b(FACING).func_176734_d() ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) { return new ShelfTile(); }

        @Override
        @SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public net.minecraft.util.BlockRenderLayer func_180664_k() {
            // Renders in the cutout layer, client only.
            return net.minecraft.util.BlockRenderLayer.CUTOUT;
        }

        @Override
        public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state, final EntityPlayer player,
                                     final EnumHand hand, final EnumFacing side, final float hitX, final float hitY, final float hitZ) {
            final TileEntity te = world.func_175625_s(pos);
            // Like the book shelf, only clicks on the front face are handled.
            if (!(te instanceof ShelfTile) || side != state.func_177229_b(FACING)) {
                return false;
            }
            final ShelfTile shelf = (ShelfTile) te;
            // slot from the hit across the front face
            final float x;
            if (side == EnumFacing.NORTH) x = 1.0F - hitX;
            else if (side == EnumFacing.SOUTH) x = hitX;
            else if (side == EnumFacing.WEST) x = hitZ;
            else x = 1.0F - hitZ;
            // Splits the face into thirds. Truncating x*3 gives 0, 1 or 2, and min caps the x =
            // 1.0 edge, which would give 3. For example, x 0.5 gives slot 1.
            final int slot = Math.min(2, (int) (x * 3.0F));

            final ItemStack held = player.func_184586_b(hand);
            final ItemStack in = shelf.items.get(slot);
            // Nothing to place and nothing to take, so the click is not consumed.
            if (held.func_190926_b() && in.func_190926_b()) {
                return false;
            }
            if (!world.field_72995_K) {
                // Swaps whole stacks: the slot gets a copy of everything held and the hand gets
                // the old slot stack, with no split to one item and no creative check.
                shelf.items.set(slot, held.func_190926_b() ? net.minecraft.item.ItemStack.field_190927_a : held.func_77946_l());
                // Putting the old slot stack in the hand also empties the hand when the slot was
                // empty.
                player.func_184611_a(hand, in);
                // Chooses the sound from what moved: take when the hand was empty, place when the
                // slot was empty, swap when both held items.
                final String sound = held.func_190926_b()
                        ? "block.shelf.take_item"
                        : (in.func_190926_b() ? "block.shelf.place_item" : "block.shelf.single_swap");
                world.func_184133_a(null, pos, SuppliedSounds.sound(sound), net.minecraft.util.SoundCategory.BLOCKS, 1.0F, 1.0F);
                SuppliedFurniture.sync(shelf);
            }
            return true;
        }

        @Override
        public void func_180663_b(final World world, final BlockPos pos, final IBlockState state) {
            final TileEntity te = world.func_175625_s(pos);
            if (te instanceof ShelfTile) {
                for (final ItemStack s : ((ShelfTile) te).items) {
                    if (!s.func_190926_b()) {
                        net.minecraft.inventory.InventoryHelper.func_180173_a(world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), s);
                    }
                }
            }
            // Stored items are dropped at the block before super.breakBlock, while the tile still
            // exists.
            super.func_180663_b(world, pos, state);
        }

    }

    public static final class ShelfTile extends Synced {
        /**
         * Three slots, left to right across the front face as chosen by onBlockActivated.
         */
        public final NonNullList<ItemStack> items = NonNullList.func_191197_a(3, ItemStack.field_190927_a);
        /**
         * Saved and loaded as align_items_to_bottom. No code shown here reads or changes it.
         */
        public boolean alignToBottom;
        SideChain sideChain = SideChain.UNCONNECTED;

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            // Clears all three slots first, so slots absent from the tag load empty.
            for (int i = 0; i < 3; i++) this.items.set(i, ItemStack.field_190927_a);
            net.minecraft.inventory.ItemStackHelper.func_191283_b(tag, this.items);
            this.alignToBottom = tag.func_74767_n("align_items_to_bottom");
            this.sideChain = SideChain.UNCONNECTED;
            // Matches the saved name against each constant. A missing or unknown name leaves
            // UNCONNECTED, set just above.
            for (final SideChain c : SideChain.values()) {
                if (c.func_176610_l().equals(tag.func_74779_i("side_chain"))) {
                    this.sideChain = c;
                }
            }
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            // Saves with empty stacks included. Load clears every slot first, so the result is the
            // same either way.
            net.minecraft.inventory.ItemStackHelper.func_191281_a(tag, this.items, true);
            tag.func_74757_a("align_items_to_bottom", this.alignToBottom);
            tag.func_74778_a("side_chain", this.sideChain.func_176610_l());
            return tag;
        }
    }
}
