/*
 * Supplies the block classes each wood kind is built from; each constructor takes a WoodKind and
 * reads its plank color, sound type and sound events off it, so one set of classes serves every
 * kind. The Wet variants add Waterloggable to a base class, and the waterlogged double slab also
 * refuses water. The slab pair shares one base that always drops and picks the half slab it is
 * linked to. Doors and gates handle clicks and redstone themselves so their sounds come from the
 * kind. A door keeps its open flag on the lower half and its powered flag on the upper. Button and
 * pressure plate sounds go to the superclass only when the kind is marked vanilla.
 */
package com.midezo.backportcore.wood;

import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockButtonWood;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFence;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockPlanks;
import net.minecraft.block.BlockPressurePlate;
import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Block classes shared by every wood kind. What varies between kinds (colors, sounds,
 * whether button and plate sounds come from vanilla) is read off {@link WoodKind}.
 */
public final class WoodBlocks {

    private WoodBlocks() {
    }

    public static class Planks extends Block {
        public Planks(WoodKind kind) {
            super(Material.field_151575_d, kind.planksColor);
            this.func_149711_c(2F);
            this.func_149752_b(5F);
            this.func_149672_a(kind.sound);
        }
    }

    // Map color is the top color on the Y axis and the side color otherwise; breaking one
    // starts decay of nearby leaves.
    public static class Log extends BlockRotatedPillar {
        /**
         * Kept apart because the superclass is given only the side color; the override below
         * returns top for upright logs.
         */
        private final MapColor top;
        private final MapColor side;

        public Log(WoodKind kind, MapColor top, MapColor side, SoundType sound) {
            super(Material.field_151575_d, side);
            this.top = top;
            this.side = side;
            this.func_149711_c(2F);
            this.func_149672_a(sound);
            // Default state stands upright on the Y axis.
            this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176298_M, EnumFacing.Axis.Y));
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            // A log lying along X or Z gives side; an upright one gives top.
            return state.func_177229_b(field_176298_M) == EnumFacing.Axis.Y ? top : side;
        }

        @Override
        public boolean canSustainLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
            // Forge's leaf check counts this block as support, so leaves near it are not left to
            // decay for want of a log.
            return true;
        }

        @Override
        public boolean isWood(IBlockAccess world, BlockPos pos) {
            return true;
        }

        @Override
        public void func_180663_b(World world, BlockPos pos, IBlockState state) {
            // The sweep runs only when the cube one block wider, ±8, is loaded, so the reads at up
            // to ±7 stay inside loaded chunks.
            if (world.func_175707_a(pos.func_177982_a(-8, -8, -8), pos.func_177982_a(8, 8, 8))) {
                // Visits 15×15×15 = 3375 positions; the box iterator reuses one mutable position,
                // which is why the decay call gets an immutable copy of it.
                for (BlockPos at : BlockPos.func_177975_b(pos.func_177982_a(-7, -7, -7), pos.func_177982_a(7, 7, 7))) {
                    IBlockState leaf = world.func_180495_p(at);
                    if (leaf.func_177230_c().isLeaves(leaf, world, at)) {
                        leaf.func_177230_c().beginLeavesDecay(leaf, world, at.func_185334_h());
                    }
                }
            }
        }
    }

    public static class Stairs extends BlockStairs {
        public Stairs(WoodKind kind, IBlockState modelState) {
            super(modelState);
            this.func_149711_c(2F);
            this.func_149752_b(5F);
            this.func_149672_a(kind.sound);
            field_149783_u = true;
        }
    }

    /** Waterlogged stairs are just stairs plus {@link Waterloggable}; nothing else changes. */
    public static class WetStairs extends Stairs implements Waterloggable {
        public WetStairs(WoodKind kind, IBlockState modelState) {
            super(kind, modelState);
        }
    }

    // Half and double slabs share this base; both drop and pick as the half slab.
    public abstract static class Slab extends BlockSlab {
        /**
         * BlockSlab asks for a variant property; this one has a single value, so it adds nothing
         * to metadata and every stack maps to DEFAULT.
         */
        public static final PropertyEnum<Variant> VARIANT = PropertyEnum.func_177709_a("variant", Variant.class);
        /**
         * The half slab that both blocks drop and pick as: Half sets it to itself, Double takes it
         * from its constructor.
         */
        protected Block half;

        public enum Variant implements IStringSerializable {
            DEFAULT;

            public String func_176610_l() {
                return "default";
            }
        }

        Slab(WoodKind kind) {
            super(Material.field_151575_d, kind.planksColor);
            this.func_149711_c(2F);
            this.func_149752_b(5F);
            this.func_149672_a(kind.sound);
            IBlockState state = this.field_176227_L.func_177621_b().func_177226_a(VARIANT, Variant.DEFAULT);
            if (!this.func_176552_j()) {
                // The half property exists only on half slabs, so setting it on a double slab's
                // state would fail.
                state = state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
            }
            this.func_180632_j(state);
            field_149783_u = !this.func_176552_j();
        }

        /**
         * Runs inside the Block constructor, before any subclass field is set; it leans only on
         * func_176552_j()'s constant answer, so a double slab gets just VARIANT and a half slab
         * the half property plus VARIANT.
         */
        @Override
        protected BlockStateContainer func_180661_e() {
            return this.func_176552_j() ? new BlockStateContainer(this, VARIANT) : new BlockStateContainer(this, field_176554_a, VARIANT);
        }

        /**
         * Every meta gets the same translation key, since DEFAULT is the only variant.
         */
        public String func_150002_b(int meta) {
            return this.func_149739_a();
        }

        public IProperty<?> func_176551_l() {
            return VARIANT;
        }

        public Comparable<?> func_185674_a(ItemStack stack) {
            return Variant.DEFAULT;
        }

        @Override
        public IBlockState func_176203_a(int meta) {
            IBlockState state = this.func_176223_P();
            if (!this.func_176552_j()) {
                // Bit 8 picks the half: meta 8 or 9 gives TOP, 0 gives BOTTOM, and the low bits
                // are ignored; a double slab ignores meta entirely.
                state = state.func_177226_a(field_176554_a, (meta & 8) != 0 ? EnumBlockHalf.TOP : EnumBlockHalf.BOTTOM);
            }
            return state;
        }

        @Override
        public int func_176201_c(IBlockState state) {
            // Inverse of the above: a top half slab stores 8, a bottom half slab or any double
            // slab stores 0.
            return !this.func_176552_j() && state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP ? 8 : 0;
        }

        @Override
        public Item func_180660_a(IBlockState state, Random rand, int fortune) {
            // A double slab yields the half slab's item too, with the count left to BlockSlab.
            return Item.func_150898_a(half);
        }

        @Override
        public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
            return new ItemStack(half);
        }

        public static class Half extends Slab {
            public Half(WoodKind kind) {
                super(kind);
                // A half slab is its own drop and pick item.
                half = this;
            }

            @Override
            public boolean func_176552_j() {
                return false;
            }
        }

        public static class Double extends Slab {
            public Double(WoodKind kind, Half half) {
                super(kind);
                // this.half is needed because the parameter shadows the inherited field.
                this.half = half;
            }

            @Override
            public boolean func_176552_j() {
                return true;
            }
        }

        public static final class WetHalf extends Half implements Waterloggable {
            public WetHalf(WoodKind kind) {
                super(kind);
            }
        }

        /** A double slab fills its whole block, so it never holds water. */
        public static final class WetDouble extends Double implements Waterloggable {
            public WetDouble(WoodKind kind, Half half) {
                super(kind, half);
            }

            @Override
            public boolean canHoldWater(IBlockState state, IBlockAccess world, BlockPos pos) {
                return false;
            }
        }
    }

    public static class Fence extends BlockFence {
        public Fence(WoodKind kind) {
            super(Material.field_151575_d, kind.planksColor);
            this.func_149711_c(2F);
            this.func_149752_b(5F);
            this.func_149672_a(kind.sound);
        }
    }

    public static class WetFence extends Fence implements Waterloggable {
        public WetFence(WoodKind kind) {
            super(kind);
        }
    }

    public static class FenceGate extends BlockFenceGate {
        private final WoodKind kind;

        public FenceGate(WoodKind kind) {
            // The plank type given to the superclass does not decide the map color; the override
            // below takes it from the kind.
            super(BlockPlanks.EnumType.OAK);
            this.kind = kind;
            this.func_149711_c(2F);
            this.func_149752_b(5F);
            this.func_149672_a(kind.sound);
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return kind.planksColor;
        }

        @Override
        public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                     EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
            // Clicking an open gate only closes it. When opening, a gate facing back toward the
            // player turns to face the way they look, so it swings away: a player looking north at
            // a gate facing south makes it face north; a gate facing east keeps east.
            if (state.func_177229_b(field_176466_a)) {
                state = state.func_177226_a(field_176466_a, false);
            } else {
                EnumFacing look = EnumFacing.func_176733_a(player.field_70177_z);
                if (state.func_177229_b(field_185512_D) == look.func_176734_d()) {
                    state = state.func_177226_a(field_185512_D, look);
                }
                state = state.func_177226_a(field_176466_a, true);
            }
            world.func_180501_a(pos, state, 10);
            // The click runs on both sides; passing the player lets vanilla play the sound locally
            // for the clicking client and send it to others from the server.
            playSound(world, player, pos, state.func_177229_b(field_176466_a));
            return true;
        }

        @Override
        public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
            // Only the server reacts; clients learn of the change through the block update.
            if (world.field_72995_K) {
                return;
            }
            boolean powered = world.func_175640_z(pos);
            // a redstone signal sets only powered and open; the facing stays as it is
            if (state.func_177229_b(field_176465_b) != powered) {
                // A gate opened by hand and then powered already has open true, so it changes
                // silently; when power drops it closes and plays the close sound.
                world.func_180501_a(pos, state.func_177226_a(field_176465_b, powered).func_177226_a(field_176466_a, powered), 2);
                if (state.func_177229_b(field_176466_a) != powered) {
                    playSound(world, null, pos, powered);
                }
            }
        }

        private void playSound(World world, @Nullable EntityPlayer player, BlockPos pos, boolean open) {
            world.func_184133_a(player, pos, open ? kind.gateOpen : kind.gateClose,
                    SoundCategory.BLOCKS, 1f, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
        }
    }

    /**
     * A double-tall door whose open state lives on the lower half; clicks and redstone on
     * either half act on the lower one.
     */
    public static class Door extends BlockDoor {
        private final WoodKind kind;
        /**
         * Null until setItem runs; drops and pick-block both read it, so setItem must be called
         * before the door can be broken or picked.
         */
        private Item item;

        public Door(WoodKind kind) {
            super(Material.field_151575_d);
            this.kind = kind;
            this.func_149711_c(3F);
            this.func_149672_a(kind.sound);
            this.func_149649_H();
        }

        /** The item this door drops and is picked as; set after construction. */
        public void setItem(Item item) {
            this.item = item;
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return kind.planksColor;
        }

        @Override
        public Item func_180660_a(IBlockState state, Random rand, int fortune) {
            // Only the lower half drops the item, so breaking a door yields one item, not two.
            return state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER ? Items.field_190931_a : item;
        }

        @Override
        public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
            return new ItemStack(item);
        }

        @Override
        public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                     EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
            // Whichever half was clicked, the open flag is read and written on the lower half, one
            // block below an upper half.
            BlockPos lower = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos : pos.func_177977_b();
            IBlockState door = pos.equals(lower) ? state : world.func_180495_p(lower);
            // If the block under a clicked upper half is no longer this door, the click is not
            // consumed.
            if (door.func_177230_c() != this) {
                return false;
            }
            // Flips the open value; the sound uses the new value, so opening a closed door plays
            // doorOpen.
            door = door.func_177231_a(field_176519_b);
            world.func_180501_a(lower, door, 10);
            // Re-renders from the lower half to the clicked one, since the upper half shows the
            // lower half's open flag.
            world.func_175704_b(lower, pos);
            playSound(world, player, pos, door.func_177229_b(field_176519_b));
            return true;
        }

        /** Opens or closes the door at {@code pos} without a player clicking it. */
        public void func_176512_a(World world, BlockPos pos, boolean open) {
            IBlockState state = world.func_180495_p(pos);
            if (state.func_177230_c() != this) {
                return;
            }
            BlockPos lower = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos : pos.func_177977_b();
            // pos == lower compares references; it holds only when pos itself was chosen as lower,
            // which is exactly the lower-half case.
            IBlockState door = pos == lower ? state : world.func_180495_p(lower);
            // Returns with no sound when the door is already in the requested state, so repeated
            // calls do not replay it.
            if (door.func_177230_c() != this || door.func_177229_b(field_176519_b) == open) {
                return;
            }
            world.func_180501_a(lower, door.func_177226_a(field_176519_b, open), 10);
            world.func_175704_b(lower, pos);
            playSound(world, null, pos, open);
        }

        // redstone sets powered on the upper half and open on the lower one
        @Override
        public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
            if (state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER) {
                super.func_189540_a(state, world, pos, block, from);
                return;
            }
            BlockPos up = pos.func_177984_a();
            IBlockState upper = world.func_180495_p(up);
            // When the upper half is gone or the block below lacks a solid top, the superclass
            // handles the change instead of the redstone logic here.
            if (upper.func_177230_c() != this
                    || !world.func_180495_p(pos.func_177977_b()).isSideSolid(world, pos.func_177977_b(), EnumFacing.UP)) {
                super.func_189540_a(state, world, pos, block, from);
                return;
            }
            // Power reaching either half counts.
            boolean powered = world.func_175640_z(pos) || world.func_175640_z(up);
            // Reacts only to neighbours other than this door, only when power is present or the
            // changed block could supply it, and only when the result differs from the upper
            // half's stored flag. Example: a lever beside the lower half turns on, powered is true
            // while the upper still says false, so the upper is marked powered and a closed door
            // opens with its sound.
            if (block != this && (powered || block.func_176223_P().func_185897_m()) && powered != upper.func_177229_b(field_176522_N)) {
                world.func_180501_a(up, upper.func_177226_a(field_176522_N, powered), 2);
                // A door opened by hand and then powered only has its powered flag stored, with no
                // sound.
                if (powered != state.func_177229_b(field_176519_b)) {
                    world.func_180501_a(pos, state.func_177226_a(field_176519_b, powered), 2);
                    world.func_175704_b(pos, pos);
                    playSound(world, null, pos, powered);
                }
            }
        }

        private void playSound(World world, @Nullable EntityPlayer player, BlockPos pos, boolean open) {
            world.func_184133_a(player, pos, open ? kind.doorOpen : kind.doorClose,
                    SoundCategory.BLOCKS, 1f, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
        }
    }

    public static class TrapDoor extends BlockTrapDoor {
        private final WoodKind kind;

        public TrapDoor(WoodKind kind) {
            super(Material.field_151575_d);
            this.kind = kind;
            this.func_149711_c(3F);
            this.func_149672_a(kind.sound);
            this.func_149649_H();
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return kind.planksColor;
        }

        @Override
        protected void func_185731_a(@Nullable EntityPlayer player, World world, BlockPos pos, boolean open) {
            // Uses the kind's sounds for both opening and closing, with the same pitch spread as
            // doors and gates.
            world.func_184133_a(player, pos, open ? kind.trapdoorOpen : kind.trapdoorClose,
                    SoundCategory.BLOCKS, 1f, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
        }
    }

    /** Waterlogged trapdoors are just trapdoors plus {@link Waterloggable}. */
    public static class WetTrapDoor extends TrapDoor implements Waterloggable {
        public WetTrapDoor(WoodKind kind) {
            super(kind);
        }
    }

    public static class PressurePlate extends BlockPressurePlate {
        private final WoodKind kind;

        public PressurePlate(WoodKind kind) {
            // EVERYTHING lets any entity on the plate press it, not only mobs.
            super(Material.field_151575_d, Sensitivity.EVERYTHING);
            this.kind = kind;
            this.func_149711_c(.5F);
            this.func_149672_a(kind.sound);
        }

        @Override
        public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return kind.planksColor;
        }

        @Override
        protected void func_185507_b(World world, BlockPos pos) {
            // Vanilla kinds keep the superclass's sound; other kinds play their own event at
            // volume 1 and pitch 1 for every nearby player.
            if (kind.vanilla) {
                super.func_185507_b(world, pos);
                return;
            }
            world.func_184133_a(null, pos, kind.plateOn, SoundCategory.BLOCKS, 1, 1);
        }

        @Override
        protected void func_185508_c(World world, BlockPos pos) {
            if (kind.vanilla) {
                super.func_185508_c(world, pos);
                return;
            }
            world.func_184133_a(null, pos, kind.plateOff, SoundCategory.BLOCKS, 1, 1);
        }
    }

    public static class Button extends BlockButtonWood {
        private final WoodKind kind;

        public Button(WoodKind kind) {
            this.kind = kind;
            this.func_149711_c(.5F);
            this.func_149672_a(kind.sound);
        }

        @Override
        protected void func_185615_a(@Nullable EntityPlayer player, World world, BlockPos pos) {
            // The press sound passes the player; the release callback has no player, so it passes
            // null.
            if (kind.vanilla) {
                super.func_185615_a(player, world, pos);
                return;
            }
            world.func_184133_a(player, pos, kind.buttonOn, SoundCategory.BLOCKS, 1, 1);
        }

        @Override
        protected void func_185617_b(World world, BlockPos pos) {
            if (kind.vanilla) {
                super.func_185617_b(world, pos);
                return;
            }
            world.func_184133_a(null, pos, kind.buttonOff, SoundCategory.BLOCKS, 1, 1);
        }
    }
}
