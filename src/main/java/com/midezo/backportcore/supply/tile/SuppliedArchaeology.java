/*
 * Two container blocks and their tile entities: a decorated pot that keeps one stored stack and
 * one sherd id for each of its four sides, and a brushable block that hides a single item. Both
 * tiles can hold a pending loot table name and seed, which is rolled once on the server into the
 * stored item and then cleared. Sherds move between a placed pot and its item through a
 * BlockEntityTag compound, and potItem and sherds read and write the same layout. A player
 * breaking a pot goes through removedByPlayer, then harvest, then block removal, and a byPlayer
 * marker on the tile keeps the contents from dropping twice.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.structure.ModernItems;
import com.midezo.backportcore.structure.ModernPalette;
import com.midezo.backportcore.supply.SuppliedSounds;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;

/** Archaeology blocks: decorated pot and brushable block. */
public final class SuppliedArchaeology {

    /**
     * Only nested types and static helpers live here, so instances are never needed.
     */
    private SuppliedArchaeology() { }

    /**
     * Facing and the cracked flag live in the block state, while sherds and the stored stack live
     * in PotTile. The item field is filled in by the PotItem constructor and is used for every pot
     * stack this block builds.
     */
    public static final class Pot extends BlockContainer implements Waterloggable {
        public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
        public static final PropertyBool CRACKED = PropertyBool.func_177716_a("cracked");
        private static final AxisAlignedBB BOX = new AxisAlignedBB(0.0625, 0.0, 0.0625, 0.9375, 1.0, 0.9375);

        Item item;

        public Pot() {
            super(Material.field_151576_e, MapColor.field_193559_aa);
            // The default state faces NORTH and is not cracked, and it matches meta 0 only if
            // horizontal index 0 is the default facing.
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(CRACKED, false));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, FACING, CRACKED);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            // Bits 0-1 hold the horizontal facing index and bit 2 holds cracked. For example, meta
            // 6 gives 6 & 3 = 2 for the facing index and 6 & 4 = 4, so cracked is true.
            return func_176223_P()
                    .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                    .func_177226_a(CRACKED, (meta & 4) != 0);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // This is the inverse of the meta decoding above, so horizontal index 2 with cracked
            // encodes as 2 | 4 = 6 and reads back to the same state.
            return state.func_177229_b(FACING).func_176736_b()
                    | (state.func_177229_b(CRACKED) ? 4 : 0);
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new PotTile();
        }

        @Override
        public EnumBlockRenderType func_149645_b(final IBlockState state) {
            return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
        }

        @Override
        public boolean func_149662_c(final IBlockState state) {
            return false;
        }

        @Override
        public boolean func_149686_d(final IBlockState state) {
            return false;
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            return BOX;
        }

        @Override
        public BlockFaceShape func_193383_a(final IBlockAccess world, final IBlockState state, final BlockPos pos, final EnumFacing face) {
            return BlockFaceShape.UNDEFINED;
        }

        @Override
        public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing facing,
                                         final float hitX, final float hitY, final float hitZ, final int meta,
                                         final EntityLivingBase placer) {
            // The pot faces the placer's horizontal facing, and cracked stays at its default
            // false.
            return func_176223_P().func_177226_a(FACING, placer.func_174811_aO());
        }

        @Override
        public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state,
                                     final EntityPlayer player, final EnumHand hand, final EnumFacing facing,
                                     final float hitX, final float hitY, final float hitZ) {
            // This handles the player's hand interaction. The client side returns true without
            // changing anything, and the server does the insert and sends the result back as a
            // block event.
            final TileEntity te = world.func_175625_s(pos);
            if (!(te instanceof PotTile)) return false;
            if (world.field_72995_K) return true;
            final PotTile pot = (PotTile) te;
            // Any pending loot is rolled first, so a fresh pot's contents exist before the insert
            // check runs.
            pot.unpack(player);
            final ItemStack held = player.func_184586_b(hand);
            final ItemStack in = pot.item;
            // Insertion needs a non-empty hand and either an empty pot, or a stored stack that
            // passes both match checks against the held one and is still below its max size.
            // Anything else takes the failure branch.
            if (!held.func_190926_b() && (in.func_190926_b()
                    || (ItemStack.func_179545_c(in, held) && ItemStack.func_77970_a(in, held)
                    && in.func_190916_E() < in.func_77976_d()))) {
                if (in.func_190926_b()) {
                    // An empty pot stores a one-item copy, so the held stack is not shared with
                    // the tile.
                    pot.item = held.func_77946_l();
                    pot.item.func_190920_e(1);
                } else {
                    in.func_190917_f(1);
                }
                // Creative-mode players keep their held item.
                if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
                // Pitch rises with fullness. One item of a 64 stack gives 0.7 + 0.5 × 1/64 ≈
                // 0.708, and a full stack gives 1.2.
                final float fill = (float) pot.item.func_190916_E() / pot.item.func_77976_d();
                world.func_184133_a(null, pos, SuppliedSounds.sound("block.decorated_pot.insert"), SoundCategory.BLOCKS, 1F, 0.7F + 0.5F * fill);
                // Block event 1 carries 0 for a successful insert and 1 for a failed one, and the
                // event handler below stores it as the wobble kind.
                world.func_175641_c(pos, this, 1, 0);
                pot.changed();
            } else {
                world.func_184133_a(null, pos, SuppliedSounds.sound("block.decorated_pot.insert_fail"), SoundCategory.BLOCKS, 1F, 1F);
                world.func_175641_c(pos, this, 1, 1);
            }
            return true;
        }

        @Override
        public boolean func_189539_a(final IBlockState state, final World world, final BlockPos pos,
                                     final int id, final int param) {
            // Event id 1 records the wobble kind and the world time it started on the receiving
            // tile. Any other id falls through to the superclass.
            final TileEntity te = world.func_175625_s(pos);
            if (id == 1 && te instanceof PotTile) {
                ((PotTile) te).wobble = param;
                ((PotTile) te).wobbleStart = world.func_82737_E();
                return true;
            }
            return super.func_189539_a(state, world, pos, id, param);
        }

        /**
         * Swords, tools and hoes break the pot into its sherds instead of dropping it whole.
         */
        static boolean shatters(final ItemStack tool) {
            final Item i = tool.func_77973_b();
            return i instanceof ItemSword || i instanceof ItemTool || i instanceof ItemHoe;
        }

        @Override
        public void func_180657_a(final World world, final EntityPlayer player, final BlockPos pos,
                                  final IBlockState state, @Nullable final TileEntity te, final ItemStack tool) {
            // This harvest path does not call the superclass, so it applies the small exhaustion
            // itself and does every drop and the block removal below.
            player.func_71020_j(0.005F);
            if (world.field_72995_K || !(te instanceof PotTile)) return;
            final PotTile pot = (PotTile) te;
            // The loot is rolled with the breaking player as context before anything is dropped,
            // so the rolled item drops too.
            pot.unpack(player);
            if (shatters(tool)) {
                // Each of the four sides drops on its own, and brick ids or unknown sherd ids
                // become a brick.
                for (final String s : pot.sherds) func_180635_a(world, pos, sherd(s));
                world.func_184133_a(null, pos, SuppliedSounds.sound("block.decorated_pot.shatter"), SoundCategory.BLOCKS, 1F, 1F);
            } else {
                func_180635_a(world, pos, potItem(item, pot.sherds));
            }
            // The stored stack is cleared after it drops, so the removal hook cannot drop it a
            // second time.
            if (!pot.item.func_190926_b()) {
                func_180635_a(world, pos, pot.item);
                pot.item = ItemStack.field_190927_a;
            }
            // Block removal was held back in removedByPlayer, so it happens here, after the tile
            // has been read.
            world.func_175698_g(pos);
        }

        @Override
        public void func_180663_b(final World world, final BlockPos pos, final IBlockState state) {
            final TileEntity te = world.func_175625_s(pos);
            // The contents drop here only when no player harvest was recorded. Loot is then rolled
            // without a player context.
            if (te instanceof PotTile && !world.field_72995_K && ((PotTile) te).byPlayer == null) {
                final PotTile pot = (PotTile) te;
                pot.unpack(null);
                if (!pot.item.func_190926_b()) {
                    func_180635_a(world, pos, pot.item);
                    pot.item = ItemStack.field_190927_a;
                }
            }
            super.func_180663_b(world, pos, state);
        }

        @Override
        public boolean removedByPlayer(final IBlockState state, final World world, final BlockPos pos,
                                       final EntityPlayer player, final boolean willHarvest) {
            final TileEntity te = world.func_175625_s(pos);
            // When the player will harvest, the breaker is recorded and true is returned without
            // removing the block. This keeps the tile alive for the harvest method, which removes
            // the block itself.
            if (willHarvest && te instanceof PotTile) ((PotTile) te).byPlayer = player;
            return willHarvest || super.removedByPlayer(state, world, pos, player, false);
        }

        @Override
        public void getDrops(final NonNullList<ItemStack> drops, final IBlockAccess world, final BlockPos pos,
                             final IBlockState state, final int fortune) {
            final TileEntity te = world.func_175625_s(pos);
            // If the tile is already gone, a plain brick pot is built.
            drops.add(potItem(item, te instanceof PotTile ? ((PotTile) te).sherds : PotTile.BRICKS));
        }

        @Override
        public ItemStack getPickBlock(final IBlockState state, final RayTraceResult target, final World world,
                                      final BlockPos pos, final EntityPlayer player) {
            final TileEntity te = world.func_175625_s(pos);
            return potItem(item, te instanceof PotTile ? ((PotTile) te).sherds : PotTile.BRICKS);
        }

        @Override
        public boolean func_149740_M(final IBlockState state) {
            return true;
        }

        @Override
        public int func_180641_l(final IBlockState state, final World world, final BlockPos pos) {
            final TileEntity te = world.func_175625_s(pos);
            if (te instanceof PotTile && !((PotTile) te).item.func_190926_b()) {
                final ItemStack s = ((PotTile) te).item;
                // The comparator signal is 0 when the pot is empty, and otherwise 1 + (count / max
                // × 14) truncated. So 1 of 64 gives 1, 32 of 64 gives 1 + 7 = 8, and a full stack
                // gives 15.
                return 1 + (int) ((float) s.func_190916_E() / s.func_77976_d() * 14F);
            }
            return 0;
        }

        @Override
        public IBlockState func_185499_a(final IBlockState state, final Rotation rotation) {
            // Only the facing rotates. Sherds stay attached to the tile's side slots.
            return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
        }

        @Override
        public IBlockState func_185471_a(final IBlockState state, final Mirror mirror) {
            return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
        }
    }

    /** Maps a sherd id to its item stack, falling back to a brick. */
    static ItemStack sherd(final String id) {
        // Brick ids skip the lookup. Any id that resolves to an empty stack also falls back to a
        // brick.
        if (!"minecraft:brick".equals(id)) {
            final ItemStack s = ModernItems.stack(id);
            if (!s.func_190926_b()) return s;
        }
        return new ItemStack(Items.field_151118_aC);
    }

    /** Pot stack with sherd NBT. */
    public static ItemStack potItem(final Item pot, final String[] sherds) {
        final ItemStack stack = new ItemStack(pot);
        // An all-brick pot gets no NBT at all, so plain pots stay as bare item stacks.
        if (!PotTile.allBricks(sherds)) {
            final NBTTagCompound be = new NBTTagCompound();
            be.func_74782_a("sherds", PotTile.list(sherds));
            stack.func_77983_a("BlockEntityTag", be);
        }
        return stack;
    }

    public static String[] sherds(final ItemStack stack) {
        final NBTTagCompound be = stack.func_179543_a("BlockEntityTag");
        // An item with no BlockEntityTag reads as four bricks. The copy keeps callers from
        // changing the shared BRICKS array.
        return be == null ? PotTile.BRICKS.clone() : PotTile.read(be);
    }

    /**
     * Pot tile: the sherd on each side plus an optional stored item, which
     * may be rolled from a loot table on first interaction.
     */
    public static final class PotTile extends TileEntity {

        /**
         * Shared default that the code only clones and never writes to. Each entry is one side
         * slot.
         */
        static final String[] BRICKS = {"minecraft:brick", "minecraft:brick", "minecraft:brick", "minecraft:brick"};

        /**
         * Each tile starts with its own copy, so writing a side cannot reach other pots.
         */
        public String[] sherds = BRICKS.clone();
        public ItemStack item = ItemStack.field_190927_a;
        @Nullable
        private ResourceLocation lootTable;
        private long lootTableSeed;
        /**
         * -1 means no wobble has been received. Otherwise it holds the block event parameter, 0
         * for a successful insert and 1 for a failed one.
         */
        public int wobble = -1;
        public long wobbleStart;
        @Nullable
        EntityPlayer byPlayer;

        static boolean allBricks(final String[] s) {
            // True for an empty array as well, since there is then nothing that is not a brick.
            for (final String x : s) if (!"minecraft:brick".equals(x)) return false;
            return true;
        }

        static NBTTagList list(final String[] s) {
            final NBTTagList l = new NBTTagList();
            for (final String x : s) l.func_74742_a(new NBTTagString(x));
            return l;
        }

        static String[] read(final NBTTagCompound tag) {
            // Missing slots keep their brick default. A two-entry list fills slots 0-1, leaves 2-3
            // as brick, and anything past four entries is ignored.
            final String[] out = BRICKS.clone();
            // 8 = string tag type
            final NBTTagList l = tag.func_150295_c("sherds", 8);
            for (int i = 0; i < 4 && i < l.func_74745_c(); i++) {
                final String s = l.func_150307_f(i);
                // Empty strings are stored back as brick ids.
                out[i] = s.isEmpty() ? "minecraft:brick" : s;
            }
            return out;
        }

        public EnumFacing facing() {
            final IBlockState s = field_145850_b == null ? null : field_145850_b.func_180495_p(field_174879_c);
            // Without a world, or when the block at the position is not a Pot, NORTH is used.
            return s != null && s.func_177230_c() instanceof Pot ? s.func_177229_b(Pot.FACING) : EnumFacing.NORTH;
        }

        /** Roll the loot table into {@link #item} for the opening player. */
        void unpack(@Nullable final EntityPlayer player) {
            // Nothing happens on the client or when no table is pending.
            if (lootTable == null || !(field_145850_b instanceof WorldServer)) return;
            final ResourceLocation name = new ResourceLocation(ModernPalette.lootTable(lootTable.toString()));
            final LootTable table = field_145850_b.func_184146_ak().func_186521_a(name);
            // The table name is cleared before rolling, so each table is rolled at most once even
            // if nothing usable comes out.
            lootTable = null;
            final LootContext.Builder builder = new LootContext.Builder((WorldServer) field_145850_b);
            if (player != null) builder.func_186469_a(player.func_184817_da()).func_186470_a(player);
            // Seed 0 means unseeded, so each roll can differ. A nonzero seed always gives the same
            // roll.
            final Random random = lootTableSeed == 0 ? new Random() : new Random(lootTableSeed);
            final List<ItemStack> got = new ArrayList<>(table.func_186462_a(random, builder.func_186471_a()));
            // After shuffling, the first non-empty stack becomes the stored item and the rest are
            // discarded. If none is found, the item stays as it was.
            Collections.shuffle(got, random);
            for (final ItemStack s : got) {
                if (!s.func_190926_b()) {
                    item = s;
                    break;
                }
            }
            // The update runs even when nothing was rolled, so the cleared table name gets saved.
            changed();
        }

        void changed() {
            // Marks the tile for saving, then sends a block update with flag 3 so clients get the
            // new tile data. Comparators are told the fill level changed.
            func_70296_d();
            if (field_145850_b != null) {
                final IBlockState s = field_145850_b.func_180495_p(field_174879_c);
                field_145850_b.func_184138_a(field_174879_c, s, s, 3);
                field_145850_b.func_175666_e(field_174879_c, s.func_177230_c());
            }
        }

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            // Sherds are read from the tag root, which is the same spot potItem uses inside
            // BlockEntityTag.
            sherds = read(tag);
            // 10 = compound tag type, 8 = string tag type
            item = tag.func_150297_b("item", 10)
                    ? new ItemStack(tag.func_74775_l("item")) : ItemStack.field_190927_a;
            if (tag.func_150297_b("LootTable", 8)) {
                lootTable = new ResourceLocation(tag.func_74779_i("LootTable"));
                // A missing seed reads as 0, which means an unseeded roll.
                lootTableSeed = tag.func_74763_f("LootTableSeed");
            } else {
                lootTable = null;
            }
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            // All-brick pots skip the sherds list, and reading treats a missing list as four
            // bricks.
            if (!allBricks(sherds)) tag.func_74782_a("sherds", list(sherds));
            // A pending loot table takes the place of the stored item, which is only written once
            // no table is pending.
            if (lootTable != null) {
                tag.func_74778_a("LootTable", lootTable.toString());
                if (lootTableSeed != 0L) tag.func_74772_a("LootTableSeed", lootTableSeed);
            } else if (!item.func_190926_b()) {
                tag.func_74782_a("item", item.func_77955_b(new NBTTagCompound()));
            }
            return tag;
        }

        @Override
        public NBTTagCompound func_189517_E_() {
            // The client gets the full saved form, loot table included.
            return func_189515_b(new NBTTagCompound());
        }

        @Nullable
        @Override
        public SPacketUpdateTileEntity func_189518_D_() {
            return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
        }

        @Override
        public void onDataPacket(final NetworkManager netManager, final SPacketUpdateTileEntity pkt) {
            // The packet's compound goes through the normal read, so the client copy matches the
            // server.
            func_145839_a(pkt.func_148857_g());
        }

        @Override
        public boolean shouldRefresh(final World world, final BlockPos pos, final IBlockState oldState, final IBlockState newState) {
            // The tile is kept while only the state changes, such as facing or cracked, and
            // replaced only when the block itself changes.
            return oldState.func_177230_c() != newState.func_177230_c();
        }
    }

    /** Item form of the pot; links itself to the block and stacks to one. */
    public static final class PotItem extends ItemBlock {
        public PotItem(final Pot pot) {
            super(pot);
            // Links the block to this item, which the pot's drop, harvest and pick-block stacks
            // are built from.
            pot.item = this;
            // Pots stack to one, so each stack carries its own sherd NBT.
            func_77625_d(1);
        }
    }

    public static final class Brushable extends BlockContainer {

        /**
         * The dusting stage, 0 to 3, fits in the low two meta bits and round-trips through the two
         * methods below.
         */
        public static final PropertyInteger DUSTED = PropertyInteger.func_177719_a("dusted", 0, 3);

        public Brushable(final Material material, final MapColor color) {
            super(material, color);
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(DUSTED, 0));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, DUSTED);
        }

        @Override
        public IBlockState func_176203_a(final int meta) {
            return func_176223_P().func_177226_a(DUSTED, meta & 3);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            return state.func_177229_b(DUSTED);
        }

        @Override
        public EnumBlockRenderType func_149645_b(final IBlockState state) {
            return EnumBlockRenderType.MODEL;
        }

        @Override
        public TileEntity func_149915_a(final World world, final int meta) {
            return new BrushableTile();
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            // The block drops no item itself. Its hidden item is spawned only by the removal hook.
            return Items.field_190931_a;
        }

        @Override
        protected boolean func_149700_E() {
            // Returning false turns off silk-touch harvesting.
            return false;
        }

        @Override
        public void func_189540_a(final IBlockState state, final World world, final BlockPos pos,
                                  final Block block, final BlockPos from) {
            // Neighbor changes and placement both schedule a check 2 ticks later instead of
            // testing right away.
            world.func_175684_a(pos, this, 2);
        }

        @Override
        public void func_176213_c(final World world, final BlockPos pos, final IBlockState state) {
            world.func_175684_a(pos, this, 2);
        }

        @Override
        public void func_180650_b(final World world, final BlockPos pos, final IBlockState state,
                                  final Random rand) {
            // On the server above the lowest layer, a block below that can be fallen through marks
            // the tile and destroys this block without drops.
            if (!world.field_72995_K && pos.func_177956_o() > 0 && BlockFalling.func_185759_i(world.func_180495_p(pos.func_177977_b()))) {
                final TileEntity te = world.func_175625_s(pos);
                // The fell flag makes the removal hook below skip spawning the hidden item.
                if (te instanceof BrushableTile) ((BrushableTile) te).fell = true;
                world.func_175655_b(pos, false);
            }
        }

        @Override
        public void func_180663_b(final World world, final BlockPos pos, final IBlockState state) {
            final TileEntity te = world.func_175625_s(pos);
            // Only a break that was not caused by falling uncovers and spawns the item.
            if (te instanceof BrushableTile && !world.field_72995_K && !((BrushableTile) te).fell) {
                final ItemStack s = ((BrushableTile) te).uncover();
                if (!s.func_190926_b()) func_180635_a(world, pos, s);
            }
            super.func_180663_b(world, pos, state);
        }
    }

    public static final class BrushableTile extends TileEntity {

        @Nullable
        private ResourceLocation lootTable;
        private long lootTableSeed;
        public ItemStack item = ItemStack.field_190927_a;
        private int hitDirection = -1;
        boolean fell;

        /** Rolls any pending loot, then hands over and clears the stored item. */
        ItemStack uncover() {
            // Rolls only on the server with a table pending. Unlike the pot, there is no player
            // context or shuffle, and the first non-empty stack wins.
            if (lootTable != null && field_145850_b instanceof WorldServer) {
                final ResourceLocation name = new ResourceLocation(ModernPalette.lootTable(lootTable.toString()));
                final LootTable table = field_145850_b.func_184146_ak().func_186521_a(name);
                final Random random = lootTableSeed == 0 ? new Random() : new Random(lootTableSeed);
                final List<ItemStack> got = table.func_186462_a(random, new LootContext.Builder((WorldServer) field_145850_b).func_186471_a());
                // The table is cleared after the roll, so a later uncover returns only what is
                // left in item.
                lootTable = null;
                for (final ItemStack s : got) {
                    if (!s.func_190926_b()) {
                        item = s;
                        break;
                    }
                }
            }
            // Hands over the stored stack and empties the tile, so a second call returns an empty
            // stack.
            final ItemStack out = item;
            item = ItemStack.field_190927_a;
            return out;
        }

        @Override
        public void func_145839_a(final NBTTagCompound tag) {
            super.func_145839_a(tag);
            if (tag.func_150297_b("LootTable", 8)) {
                lootTable = new ResourceLocation(tag.func_74779_i("LootTable"));
                lootTableSeed = tag.func_74763_f("LootTableSeed");
            } else {
                lootTable = null;
            }
            // 10 = compound tag type. A missing item reads as empty.
            item = tag.func_150297_b("item", 10)
                    ? new ItemStack(tag.func_74775_l("item")) : ItemStack.field_190927_a;
            // A missing hit direction reads back as -1, which is the value used for none.
            hitDirection = tag.func_74764_b("hit_direction") ? tag.func_74762_e("hit_direction") : -1;
        }

        @Override
        public NBTTagCompound func_189515_b(final NBTTagCompound tag) {
            super.func_189515_b(tag);
            // Unlike the pot, a pending table and a stored item can both be written.
            if (lootTable != null) {
                tag.func_74778_a("LootTable", lootTable.toString());
                if (lootTableSeed != 0L) tag.func_74772_a("LootTableSeed", lootTableSeed);
            }
            if (!item.func_190926_b()) tag.func_74782_a("item", item.func_77955_b(new NBTTagCompound()));
            // Negative values, including the -1 default, are left out, which matches how reading
            // defaults a missing key to -1.
            if (hitDirection >= 0) tag.func_74768_a("hit_direction", hitDirection);
            return tag;
        }

        @Override
        public boolean shouldRefresh(final World world, final BlockPos pos, final IBlockState oldState, final IBlockState newState) {
            // The tile is kept across dusting stage changes and replaced only when the block
            // changes.
            return oldState.func_177230_c() != newState.func_177230_c();
        }

        @Nullable
        public ResourceLocation lootTable() {
            return lootTable;
        }
    }
}
