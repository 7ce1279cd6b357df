/*
 * Defines a 27-slot barrel, a chest with an oxidation stage, and one furnace block whose smoker
 * flag picks a food-only or an ore-oriented cooking tile, each paired with its tile entity. Barrel
 * and Furnace hand their tile to the player in func_180639_a and drop its contents when removed.
 * The tiles write open or lit flags back into the block state, and shouldRefresh keeps the same
 * tile alive through those state changes. Sound names pass through SuppliedSounds, and copperType
 * is always created before the first CopperChest because its constructor calls it.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.supply.SuppliedSounds;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.Random;

import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockDirectional;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.tileentity.TileEntityLockableLoot;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Container blocks and tiles: barrel, copper chest, blast furnace and smoker. */
public final class SuppliedContainers {

    private SuppliedContainers() {}

    /**
     * Plays a named sound at the block's centre in the BLOCKS category at volume 0.5, with pitch
     * randomised between 0.9 and 1.0.
     */
    private static void play(World world, BlockPos pos, String sound) {
        SoundEvent e = SuppliedSounds.sound(sound);
        world.func_184148_a(null, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5,
                e, SoundCategory.BLOCKS, 0.5F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
    }

    /** Barrel: 27-slot container keyed by facing and open state. */
    public static final class Barrel extends BlockContainer {
        public static final PropertyDirection FACING = BlockDirectional.field_176387_N;
        public static final PropertyBool OPEN = PropertyBool.func_177716_a("open");

        /**
         * The default state faces UP and is closed, so a state that was never set explicitly still
         * has both properties.
         */
        public Barrel() {
            super(net.minecraft.block.material.Material.field_151575_d, net.minecraft.block.material.MapColor.field_151663_o);
            func_180632_j(this.field_176227_L.func_177621_b()
                    .func_177226_a(FACING, net.minecraft.util.EnumFacing.UP)
                    .func_177226_a(OPEN, false));
        }

        protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
            return new net.minecraft.block.state.BlockStateContainer(this, FACING, OPEN);
        }

        @Override
        public IBlockState func_176203_a(int meta) {
            // Meta to state: the low three bits hold the facing index and bit 8 holds the open
            // flag. For example, meta 13 is 8 + 5, giving facing index 5 and open true.
            return func_176223_P().func_177226_a(FACING, net.minecraft.util.EnumFacing.func_82600_a(meta & 7))
                    .func_177226_a(OPEN, (meta & 8) != 0);
        }

        @Override
        public int func_176201_c(IBlockState state) {
            // State to meta, the inverse of func_176203_a. Facing indices only reach 5, so they
            // never collide with the open bit 8.
            return state.func_177229_b(FACING).func_176745_a()
                    | (state.func_177229_b(OPEN) ? 8 : 0);
        }

        @Override
        public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
            return net.minecraft.util.EnumBlockRenderType.MODEL;
        }

        @Override
        public TileEntity func_149915_a(World world, int meta) {
            return new BarrelTile();
        }

        @Override
        public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                net.minecraft.util.EnumHand hand, net.minecraft.util.EnumFacing facing,
                float hitX, float hitY, float hitZ) {
            // The tile is handed to the player only when field_72995_K is false. The method still
            // returns true on both sides, so the interaction counts as handled everywhere.
            if (!world.field_72995_K) {
                TileEntity tile = world.func_175625_s(pos);
                if (tile instanceof BarrelTile) {
                    player.func_71007_a((BarrelTile) tile);
                }
            }
            return true;
        }

        @Override
        public IBlockState func_180642_a(World world, BlockPos pos, net.minecraft.util.EnumFacing facing,
                float hitX, float hitY, float hitZ, int meta, net.minecraft.entity.EntityLivingBase placer) {
            // Facing on placement comes from EnumFacing.func_190914_a using the position and the
            // placer. OPEN keeps its default of false.
            return func_176223_P().func_177226_a(FACING, net.minecraft.util.EnumFacing.func_190914_a(pos, placer));
        }

        @Override
        public void func_180663_b(World world, BlockPos pos, IBlockState state) {
            // Items are dropped while the tile still exists, before the super call.
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof IInventory) {
                InventoryHelper.func_180175_a(world, pos, (IInventory) tile);
                world.func_175666_e(pos, this);
            }
            super.func_180663_b(world, pos, state);
        }

        @Override
        public boolean func_149740_M(IBlockState state) {
            // Together with func_180641_l, this makes the block report a signal computed from the
            // tile's inventory by Container.func_178144_a.
            return true;
        }

        @Override
        public int func_180641_l(IBlockState state, World world, BlockPos pos) {
            return net.minecraft.inventory.Container.func_178144_a(world.func_175625_s(pos));
        }

        @Override
        public IBlockState func_185499_a(IBlockState state, net.minecraft.util.Rotation rotation) {
            // Rotation and mirroring change only FACING. OPEN is carried over unchanged.
            return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
        }

        @Override
        public IBlockState func_185471_a(IBlockState state, net.minecraft.util.Mirror mirror) {
            return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
        }
    }

    public static final class BarrelTile extends TileEntityLockableLoot {
        /**
         * The 27 slots match func_70302_i_ and the ContainerChest layout built in func_174876_a.
         */
        private NonNullList<ItemStack> items = NonNullList.func_191197_a(27, ItemStack.field_190927_a);
        /**
         * Counts the players who currently have the barrel open. The count is not written to NBT,
         * so it starts at 0 after loading.
         */
        private int viewers;

        @Override public int func_70302_i_() { return 27; }
        @Override public boolean func_191420_l() {
            // The barrel counts as empty only if every slot is empty. One non-empty stack makes
            // this false.
            for (ItemStack s : items) if (!s.func_190926_b()) return false;
            return true;
        }
        @Override protected NonNullList<ItemStack> func_190576_q() { return items; }
        @Override public int func_70297_j_() { return 64; }
        /**
         * A custom name takes priority. Otherwise the fixed barrel translation key is returned.
         */
        @Override public String func_70005_c_() { return func_145818_k_() ? field_190577_o : "tile.backportcore.barrel.name"; }

        @Override public Container func_174876_a(InventoryPlayer inventory, EntityPlayer player) {
            // func_184281_d(player) runs before the container is built, so the container sees the
            // inventory as that call leaves it.
            func_184281_d(player);
            return new ContainerChest(inventory, this, player);
        }
        /**
         * Reuses the vanilla chest GUI id, because the 27-slot ContainerChest layout is the same.
         */
        @Override public String func_174875_k() { return "minecraft:chest"; }

        @Override public void func_174889_b(EntityPlayer player) {
            if (!player.func_175149_v()) {
                // A negative count is raised to 0 before incrementing, so only the first real
                // viewer sets the barrel open. Players for whom func_175149_v is true are ignored
                // entirely.
                viewers = Math.max(0, viewers) + 1;
                if (viewers == 1) setOpen(true);
            }
        }

        @Override public void func_174886_c(EntityPlayer player) {
            if (!player.func_175149_v()) {
                viewers--;
                // Clamping back to 0 keeps extra close calls from driving the count negative. For
                // example, one open and two closes leaves 0, not -1.
                if (viewers <= 0) { viewers = 0; setOpen(false); }
            }
        }

        private void setOpen(boolean open) {
            net.minecraft.block.state.IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            // The state is written and the sound played only if the block is still a Barrel and
            // the flag actually changes, so repeated calls never replay the sound. The write uses
            // flag 3.
            if (state.func_177230_c() instanceof Barrel && state.func_177229_b(Barrel.OPEN) != open) {
                field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(Barrel.OPEN, open), 3);
                play(field_145850_b, field_174879_c, open ? "block.barrel.open" : "block.barrel.close");
            }
        }

        @Override
        public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
            // The tile is replaced only when the block itself changes. Toggling OPEN keeps this
            // tile and its items.
            return oldState.func_177230_c() != newState.func_177230_c();
        }

        @Override
        public void func_145839_a(NBTTagCompound tag) {
            super.func_145839_a(tag);
            // A fresh empty list is created before reading, so slots missing from the tag end up
            // empty rather than keeping old stacks.
            items = NonNullList.func_191197_a(27, ItemStack.field_190927_a);
            // Stacks are read only when func_184283_b returns false for the tag. The write side
            // mirrors this with func_184282_c.
            if (!this.func_184283_b(tag)) ItemStackHelper.func_191283_b(tag, items);
            // The name is restored only when CustomName is stored as tag type 8.
            if (tag.func_150297_b("CustomName", 8)) field_190577_o = tag.func_74779_i("CustomName");
        }

        @Override
        public NBTTagCompound func_189515_b(NBTTagCompound tag) {
            super.func_189515_b(tag);
            if (!this.func_184282_c(tag)) ItemStackHelper.func_191282_a(tag, items);
            if (this.func_145818_k_()) tag.func_74778_a("CustomName", field_190577_o);
            return tag;
        }
    }

    /** Lazily create the custom enum constant via EnumHelper (forge). */
    private static BlockChest.Type copperType;
    /**
     * The method is synchronized, so concurrent first calls still add exactly one
     * BACKPORTCORE_COPPER constant. Every CopperChest shares the cached constant afterwards.
     */
    static synchronized BlockChest.Type copperType() {
        if (copperType == null) {
            copperType = net.minecraftforge.common.util.EnumHelper.addEnum(BlockChest.Type.class, "BACKPORTCORE_COPPER", new Class<?>[0], new Object[0]);
        }
        return copperType;
    }

    /**
     * Maps a name to an oxidation stage from 0 to 3. The order of the checks matters: a path
     * containing both "oxidized" and "weathered" yields 3. "weathered_copper_chest" yields 2, and
     * a path matching no keyword yields 0. A null path throws NullPointerException.
     */
    public static int stage(String path) {
        if (path.contains("oxidized")) return 3;
        if (path.contains("weathered")) return 2;
        if (path.contains("exposed")) return 1;
        return 0;
    }

    /** Chest block with an oxidation stage and its own map colour. */
    public static final class CopperChest extends BlockChest implements Waterloggable {
        /**
         * Read by CopperChestTile.sound to choose the open and close sounds. Values 0 and 1 sound
         * the same.
         */
        public final int stage;
        private final MapColor color;

        public CopperChest(int stage, MapColor color) {
            // The super constructor needs the enum constant, so copperType() is evaluated before
            // the chest is built.
            super(copperType());
            this.stage = stage;
            this.color = color;
        }

        @Override
        public TileEntity func_149915_a(World world, int meta) {
            return new CopperChestTile();
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return color;
        }

        /** Harvestable only with a pickaxe of at least the block's harvest level. */
        @Override
        public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
            ItemStack held = player.func_184614_ca();
            net.minecraft.block.state.IBlockState state = world.func_180495_p(pos);
            // If another block is now at pos, the default state stands in, so the harvest level is
            // still this block's own.
            if (state.func_177230_c() != this) state = func_176223_P();
            // An empty held stack can never harvest. Otherwise the held item's pickaxe level must
            // reach the block's harvest level for the given state.
            return !held.func_190926_b() && held.func_77973_b().getHarvestLevel(held, "pickaxe", player, state)
                    >= getHarvestLevel(state);
        }

        @Override
        public float func_180647_a(net.minecraft.block.state.IBlockState state, EntityPlayer player, World world, BlockPos pos) {
            float hardness = state.func_185887_b(world, pos);
            // A negative hardness means the block cannot be broken, so progress is 0.
            if (hardness < 0.0F) return 0.0F;
            // Progress per tick is dig speed divided by hardness, then by 30 when harvestable or
            // 100 otherwise. For example, speed 4 and hardness 3 gives 4/3/30 ≈ 0.044, or about 23
            // ticks to break.
            return player.getDigSpeed(state, pos) / hardness / (canHarvestBlock(world, pos, player) ? 30.0F : 100.0F);
        }
    }

    /** Chest tile with stage-dependent open and close sounds. */
    public static final class CopperChestTile extends net.minecraft.tileentity.TileEntityChest {
        /**
         * Tick counter used to stagger the periodic viewer recount between chests.
         */
        private int sinceSync;

        @Override
        public String func_70005_c_() {
            // Without a custom name, the block's translation key plus ".name" is used.
            return func_145818_k_() ? super.func_70005_c_() : func_145838_q().func_149739_a() + ".name";
        }

        private String sound(boolean open) {
            // Any block that is not a CopperChest counts as stage 0. Stage 2 when opening, for
            // example, gives "block.copper_chest_weathered.open".
            int stage = func_145838_q() instanceof CopperChest ? ((CopperChest) func_145838_q()).stage : 0;
            String kind = stage == 3 ? "copper_chest_oxidized" : stage == 2 ? "copper_chest_weathered" : "copper_chest";
            return "block." + kind + (open ? ".open" : ".close");
        }

        /** Lid update that plays the copper chest sounds. */
        @Override
        public void func_73660_a() {
            // func_145979_i runs first each tick, before the lid logic reads field_145992_i and
            // field_145991_k.
            func_145979_i();
            int i = field_174879_c.func_177958_n();
            int j = field_174879_c.func_177956_o();
            int k = field_174879_c.func_177952_p();
            this.sinceSync++;
            // The recount runs only when field_72995_K is false and field_145987_o is nonzero.
            // Adding the coordinates spreads chests across different ticks: at (10, 64, -3) the
            // sum is 71, so recounts fall at sinceSync 129, 329 and so on.
            if (!this.field_145850_b.field_72995_K && this.field_145987_o != 0 && (this.sinceSync + i + j + k) % 200 == 0) {
                this.field_145987_o = 0;
                float range = 5.0F;
                // The count is rebuilt from players within 5 blocks, expanded by one on the
                // positive sides to cover the whole block. A player counts if their open
                // ContainerChest holds this tile or a large chest that contains it.
                for (net.minecraft.entity.player.EntityPlayer p : this.field_145850_b.func_72872_a(net.minecraft.entity.player.EntityPlayer.class,
                        new net.minecraft.util.math.AxisAlignedBB(i - range, j - range, k - range, i + range + 1, j + range + 1, k + range + 1))) {
                    if (p.field_71070_bA instanceof net.minecraft.inventory.ContainerChest) {
                        net.minecraft.inventory.IInventory inv = ((net.minecraft.inventory.ContainerChest) p.field_71070_bA).func_85151_d();
                        if (inv == this || inv instanceof net.minecraft.inventory.InventoryLargeChest
                                && ((net.minecraft.inventory.InventoryLargeChest) inv).func_90010_a(this)) {
                            this.field_145987_o++;
                        }
                    }
                }
            }
            // The current angle is saved as the previous one before it changes this tick.
            this.field_145986_n = this.field_145989_m;
            // The open sound fires once, on the tick the lid starts moving from fully closed, and
            // only when both field_145992_i and field_145991_k are null.
            if (this.field_145987_o > 0 && this.field_145989_m == 0.0F && this.field_145992_i == null && this.field_145991_k == null) {
                playAt(i, j, k, sound(true));
            }
            // The lid moves by 0.1 per tick toward 1 while viewers remain and toward 0 otherwise.
            // Opening fully takes about 10 ticks.
            if (this.field_145987_o == 0 && this.field_145989_m > 0.0F || this.field_145987_o > 0 && this.field_145989_m < 1.0F) {
                float before = this.field_145989_m;
                if (this.field_145987_o > 0) this.field_145989_m += 0.1F;
                else this.field_145989_m -= 0.1F;
                if (this.field_145989_m > 1.0F) this.field_145989_m = 1.0F;
                float closing = 0.5F;
                // The close sound fires only on the tick the angle crosses 0.5 downward, such as
                // from 0.5 to 0.4. Clamping to 0 comes after this check, so later ticks below 0.5
                // never replay it.
                if (this.field_145989_m < closing && before >= closing && this.field_145992_i == null && this.field_145991_k == null) {
                    playAt(i, j, k, sound(false));
                }
                if (this.field_145989_m < 0.0F) this.field_145989_m = 0.0F;
            }
        }

        private void playAt(int i, int j, int k, String sound) {
            // The sound position shifts half a block on x when field_145990_j is set and on z when
            // field_145988_l is set.
            double x = i + 0.5 + (this.field_145990_j != null ? 0.5 : 0.0);
            double z = k + 0.5 + (this.field_145988_l != null ? 0.5 : 0.0);
            this.field_145850_b.func_184148_a(null, x, j + 0.5, z, SuppliedSounds.sound(sound),
                    SoundCategory.BLOCKS, 0.5F, this.field_145850_b.field_73012_v.nextFloat() * 0.1F + 0.9F);
        }
    }

    /** Block shared by the blast furnace and smoker: lighting and facing rules. */
    public static final class Furnace extends BlockContainer {
        public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
        public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");

        /**
         * Chosen at construction. It fixes which tile subclass is created and which particles and
         * sounds are shown.
         */
        final boolean smoker;

        public Furnace(boolean smoker) {
            super(net.minecraft.block.material.Material.field_151576_e, net.minecraft.block.material.MapColor.field_151665_m);
            this.smoker = smoker;
            // The default state faces NORTH and is unlit.
            func_180632_j(this.field_176227_L.func_177621_b()
                    .func_177226_a(FACING, net.minecraft.util.EnumFacing.NORTH)
                    .func_177226_a(LIT, false));
        }

        protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
            return new net.minecraft.block.state.BlockStateContainer(this, FACING, LIT);
        }

        @Override
        public IBlockState func_176203_a(int meta) {
            // Meta to state: the low two bits give the horizontal index and bit 4 the lit flag.
            // For example, meta 6 gives index 2 and lit true.
            return func_176223_P().func_177226_a(FACING, net.minecraft.util.EnumFacing.func_176731_b(meta & 3))
                    .func_177226_a(LIT, (meta & 4) != 0);
        }

        @Override
        public int func_176201_c(IBlockState state) {
            // State to meta, the inverse of func_176203_a. Horizontal indices stay within 0 to 3,
            // leaving bit 4 free for LIT.
            return state.func_177229_b(FACING).func_176736_b()
                    | (state.func_177229_b(LIT) ? 4 : 0);
        }

        @Override
        public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
            return net.minecraft.util.EnumBlockRenderType.MODEL;
        }

        @Override
        public int func_149750_m(IBlockState state) {
            // A lit furnace emits light 13, an unlit one 0.
            return state.func_177229_b(LIT) ? 13 : 0;
        }

        @Override
        public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
            // Delegates to the state-only value, so the position-aware query always gives the same
            // light.
            return func_149750_m(state);
        }

        @Override
        public TileEntity func_149915_a(World world, int meta) {
            return smoker ? new SmokerTile() : new BlastFurnaceTile();
        }

        @Override
        public IBlockState func_180642_a(World world, BlockPos pos, net.minecraft.util.EnumFacing facing,
                float hitX, float hitY, float hitZ, int meta, net.minecraft.entity.EntityLivingBase placer) {
            // Facing is taken from the placer's facing through func_176734_d. LIT keeps its
            // default of false.
            return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
        }

        @Override
        public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                net.minecraft.util.EnumHand hand, net.minecraft.util.EnumFacing facing,
                float hitX, float hitY, float hitZ) {
            if (!world.field_72995_K) {
                TileEntity tile = world.func_175625_s(pos);
                // Only a FurnaceTile is handed to the player, and the method returns true on both
                // sides.
                if (tile instanceof FurnaceTile) player.func_71007_a((FurnaceTile) tile);
            }
            return true;
        }

        @Override
        public void func_180663_b(World world, BlockPos pos, IBlockState state) {
            // As in Barrel, contents are dropped before the super call, while the tile can still
            // be read.
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof IInventory) {
                InventoryHelper.func_180175_a(world, pos, (IInventory) tile);
                world.func_175666_e(pos, this);
            }
            super.func_180663_b(world, pos, state);
        }

        @Override
        public boolean func_149740_M(IBlockState state) {
            return true;
        }

        @Override
        public int func_180641_l(IBlockState state, World world, BlockPos pos) {
            return net.minecraft.inventory.Container.func_178144_a(world.func_175625_s(pos));
        }

        @Override
        public IBlockState func_185499_a(IBlockState state, net.minecraft.util.Rotation rotation) {
            return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
        }

        @Override
        public IBlockState func_185471_a(IBlockState state, net.minecraft.util.Mirror mirror) {
            return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
        }

        @SideOnly(Side.CLIENT)
        @Override
        public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
            // Unlit furnaces show nothing. The method is client-only, per its annotation.
            if (!state.func_177229_b(LIT)) return;
            double x = pos.func_177958_n() + 0.5;
            double y = pos.func_177956_o();
            double z = pos.func_177952_p() + 0.5;
            // There is a 10% chance per call of the ambient sound, chosen by the smoker flag.
            if (rand.nextDouble() < 0.1) {
                world.func_184134_a(x, y, z, SuppliedSounds.sound(smoker
                        ? "block.smoker.smoke" : "block.blastfurnace.fire_crackle"), SoundCategory.BLOCKS, 1.0F, 1.0F, false);
            }
            if (smoker) {
                world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y + 1.1, z, 0.0, 0.0, 0.0, new int[0]);
            } else {
                net.minecraft.util.EnumFacing f = state.func_177229_b(FACING);
                double side = rand.nextDouble() * 0.6 - 0.3;
                // The blast furnace puts smoke on the front face: 0.52 out along the facing axis,
                // a random -0.3 to 0.3 along the other axis, and a random height from 0 to 9/16.
                double dx = f.func_176740_k() == net.minecraft.util.EnumFacing.Axis.X ? f.func_82601_c() * 0.52 : side;
                double dz = f.func_176740_k() == net.minecraft.util.EnumFacing.Axis.Z ? f.func_82599_e() * 0.52 : side;
                world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x + dx, y + rand.nextDouble() * 9.0 / 16.0, z + dz, 0.0, 0.0, 0.0, new int[0]);
            }
        }
    }

    /** Shared smelting loop for the blast furnace and smoker tiles. */
    public abstract static class FurnaceTile extends TileEntityFurnace {
        /**
         * Slot indices into the inherited three-slot inventory.
         */
        private static final int INPUT = 0;
        private static final int FUEL = 1;
        private static final int OUTPUT = 2;

        /** Whether this cooker accepts this input→result pair. */
        abstract boolean accepts(ItemStack input, ItemStack result);

        ItemStack result(ItemStack input) {
            // An empty input yields empty without a recipe lookup. A recipe result that accepts
            // rejects also becomes empty, so callers only need to check for empty.
            ItemStack r = input.func_190926_b() ? ItemStack.field_190927_a : FurnaceRecipes.func_77602_a().func_151395_a(input);
            return !r.func_190926_b() && accepts(input, r) ? r : ItemStack.field_190927_a;
        }

        @Override
        public int func_174904_a(ItemStack stack) {
            // Every input takes 100 ticks to cook, whatever the stack.
            return 100;
        }

        @Override
        public String func_70005_c_() {
            return func_145818_k_() ? super.func_70005_c_() : func_145838_q().func_149739_a() + ".name";
        }

        @Override
        public boolean func_94041_b(int index, ItemStack stack) {
            // The input slot takes only stacks with an accepted result. Other slots follow the
            // inherited rules.
            return index == INPUT ? !result(stack).func_190926_b() : super.func_94041_b(index, stack);
        }

        /** Fields: 0 burn time, 1 item burn time, 2 cook time, 3 total cook time. */
        @Override
        public void func_73660_a() {
            // The burning state is captured before any change, so a switch between burning and not
            // burning can be detected at the end of the tick.
            boolean wasBurning = func_145950_i();
            boolean changed = false;
            // Burn time drops by one per tick on both sides. Everything else below runs only when
            // field_72995_K is false.
            if (func_145950_i()) func_174885_b(0, func_174887_a_(0) - 1);
            if (!field_145850_b.field_72995_K) {
                ItemStack fuel = func_70301_a(FUEL);
                if (func_145950_i() || !fuel.func_190926_b() && !func_70301_a(INPUT).func_190926_b()) {
                    // New fuel is consumed only when the fire is out and something can actually be
                    // smelted, so fuel is not wasted on an input that has no result.
                    if (!func_145950_i() && canSmelt()) {
                        int burn = func_145952_a(fuel);
                        if (burn > 0) {
                            func_174885_b(0, burn);
                            func_174885_b(1, burn);
                            changed = true;
                            net.minecraft.item.Item item = fuel.func_77973_b();
                            fuel.func_190918_g(1);
                            // When the last fuel item is used, the slot takes the item's container
                            // item, which was read before the shrink.
                            if (fuel.func_190926_b()) func_70299_a(FUEL, item.getContainerItem(fuel));
                        }
                    }
                    if (func_145950_i() && canSmelt()) {
                        func_174885_b(2, func_174887_a_(2) + 1);
                        // When the cook time reaches the total in field 3, the counter resets, the
                        // next total is taken from the current input, and one item is smelted.
                        if (func_174887_a_(2) >= func_174887_a_(3)) {
                            func_174885_b(2, 0);
                            func_174885_b(3, func_174904_a(func_70301_a(INPUT)));
                            smelt();
                            changed = true;
                        }
                    } else {
                        // If the fire is out or nothing can be smelted, cooking progress resets to
                        // zero right away.
                        func_174885_b(2, 0);
                    }
                } else if (func_174887_a_(2) > 0) {
                    // With no fire and no fuel or input, progress decays by 2 per tick within 0 to
                    // field 3. For example, 7 becomes 5, 3, 1, then 0.
                    func_174885_b(2, net.minecraft.util.math.MathHelper.func_76125_a(func_174887_a_(2) - 2, 0, func_174887_a_(3)));
                }
                if (wasBurning != func_145950_i()) {
                    changed = true;
                    net.minecraft.block.state.IBlockState state = field_145850_b.func_180495_p(field_174879_c);
                    if (state.func_177230_c() instanceof Furnace) {
                        // LIT follows the burning state, and shouldRefresh keeps this tile through
                        // the state write.
                        field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(Furnace.LIT, func_145950_i()), 3);
                    }
                }
            }
            if (changed) func_70296_d();
        }

        private boolean canSmelt() {
            ItemStack r = result(func_70301_a(INPUT));
            if (r.func_190926_b()) return false;
            ItemStack out = func_70301_a(OUTPUT);
            if (out.func_190926_b()) return true;
            // The output must match the result and have room. For example, 63 plus 1 fits at a
            // limit of 64, but 64 plus 1 does not.
            if (!out.func_77969_a(r)) return false;
            int total = out.func_190916_E() + r.func_190916_E();
            return total <= func_70297_j_() && total <= out.func_77976_d();
        }

        private void smelt() {
            ItemStack input = func_70301_a(INPUT);
            ItemStack r = result(input);
            ItemStack out = func_70301_a(OUTPUT);
            // A copy goes into an empty output slot, so growing the output later never modifies
            // the stack that result returned.
            if (out.func_190926_b()) func_70299_a(OUTPUT, r.func_77946_l());
            else out.func_190917_f(r.func_190916_E());
            input.func_190918_g(1);
        }

        @Override
        public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
            // Keeps the tile when only LIT or FACING changes, so the contents and progress
            // survive.
            return oldState.func_177230_c() != newState.func_177230_c();
        }
    }

    /** Smoker: cooks only food. */
    public static final class SmokerTile extends FurnaceTile {
        @Override
        boolean accepts(ItemStack input, ItemStack result) {
            // Only results whose item is an ItemFood are accepted. The input itself is not
            // checked.
            return result.func_77973_b() instanceof net.minecraft.item.ItemFood;
        }
    }

    /** Blast furnace: accepts ore, raw, dust and crushed inputs or ingot, nugget and gem results. */
    public static final class BlastFurnaceTile extends FurnaceTile {
        @Override
        boolean accepts(ItemStack input, ItemStack result) {
            // Either side can qualify: an input under an ore, raw, dust or crushed dictionary
            // name, or a result under an ingot, nugget or gem name.
            return named(input, "ore", "raw", "dust", "crushed") || named(result, "ingot", "nugget", "gem");
        }

        private static boolean named(ItemStack stack, String... prefixes) {
            if (stack.func_190926_b()) return false;
            // Each ore dictionary name of the stack is checked against every prefix, and the first
            // match returns true. An empty stack or one with no names returns false.
            for (int id : net.minecraftforge.oredict.OreDictionary.getOreIDs(stack)) {
                String n = net.minecraftforge.oredict.OreDictionary.getOreName(id);
                for (String p : prefixes) if (n.startsWith(p)) return true;
            }
            return false;
        }
    }
}
