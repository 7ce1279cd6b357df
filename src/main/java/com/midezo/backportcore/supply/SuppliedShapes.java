/*
 * Turns each table row into a block instance. create picks a nested block class by the row's shape
 * string and falls back first to SuppliedTiles and then to a plain Cube. Every result passes
 * through setup, which copies the row's stats and a creative tab chosen by shape. The nested
 * classes share the static helpers material, sound, color, box and drop, which map the row's names
 * and numbers to game values and give a default for names they don't know. doubleSlab is a
 * separate entry point that needs its already built half slab passed in. Most classes keep the row
 * so drops, colors and boxes can read it later.
 */
package com.midezo.backportcore.supply;

import com.midezo.backportcore.supply.tile.SuppliedTiles;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockButton;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFence;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockPane;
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
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Builds the block a table row describes, one class per shape - grates,
 * pillars, chains, stairs, slabs, walls, fences, gates, doors, trapdoors,
 * buttons, pressure plates, lanterns, leaves, plants, carpet, panes, glass
 * and plain cubes - and copies the row's hardness, resistance, light,
 * harvest tool and creative tab onto each.
 *
 * <p>Every constructor works from the row alone.
 */
public final class SuppliedShapes {
    /**
     * Holds only static helpers and nested block types, so no instance is ever made.
     */
    private SuppliedShapes() {
    }

    /** Builds and sets up the block for a row. */
    static Block create(final SuppliedTable.Row row) {
        // A Java string switch throws NullPointerException on a null shape. Any shape not listed
        // here, such as an unknown or misspelt name, goes to the default branch instead of
        // failing.
        switch (row.shape) {
            case "grate":
                return setup(new Grate(row), row);
            case "pillar":
                return setup(new Pillar(row), row);
            case "chain":
                return setup(new Chain(row), row);
            case "stairs":
                return setup(new Stairs(row), row);
            case "slab":
                return setup(new HalfSlab(row), row);
            case "wall":
                return setup(new Wall(row), row);
            case "fence":
                return setup(new Fence(row), row);
            case "fence_gate":
                return setup(new FenceGate(row), row);
            case "door":
                return setup(new Door(row), row);
            case "trapdoor":
                return setup(new Trapdoor(row), row);
            case "button":
                return setup(new Button(row), row);
            case "pressure_plate":
                return setup(new PressurePlate(row), row);
            case "lantern":
                return setup(new Lantern(row), row);
            case "leaves":
                return setup(new Leaves(row), row);
            case "plant":
                return setup(new Plant(row), row);
            case "carpet":
                return setup(new Carpet(row), row);
            case "pane":
                return setup(new Pane(row), row);
            case "glass":
                return setup(new Glass(row), row);
            default: {
                // tile-entity shapes first, otherwise a plain cube
                final Block tile = SuppliedTiles.create(row, sound(row));
                return setup(tile != null ? tile : new Cube(row), row);
            }
        }
    }

    /** A double slab that drops and picks as the given half slab. */
    static Block doubleSlab(final SuppliedTable.Row row, final Slab half) {
        // setup runs first and assigns a tab from the row's shape. Clearing the tab must come
        // after it, or setup would put the double slab back into a tab.
        final Block slab = setup(new DoubleSlab(row, half), row);
        // double slabs stay out of the creative tabs
        slab.func_149647_a(null);
        return slab;
    }

    static Material material(final String name) {
        // Names are matched exactly and case-sensitively. Any other name, including an empty one,
        // gets the default material, while a null name throws in the switch.
        switch (name) {
            case "IRON": return Material.field_151573_f;
            case "WOOD": return Material.field_151575_d;
            case "PLANTS": return Material.field_151585_k;
            case "LEAVES": return Material.field_151584_j;
            case "GLASS": return Material.field_151592_s;
            case "CARPET": return Material.field_151593_r;
            case "CIRCUITS": return Material.field_151594_q;
            case "GRASS": return Material.field_151577_b;
            case "GROUND": return Material.field_151578_c;
            case "SAND": return Material.field_151595_p;
            case "CLOTH": return Material.field_151580_n;
            default:
                return Material.field_151576_e;
        }
    }

    /** Explicit modern sound wins; otherwise the table's vocabulary. */
    static SoundType sound(final SuppliedTable.Row row) {
        // A null from SuppliedSounds means the row names no modern sound it knows. In that case
        // the older sound name decides.
        final SoundType modern = SuppliedSounds.type(row.modernSound);
        return modern != null ? modern : sound(row.sound);
    }

    static SoundType sound(final String name) {
        // As with material, any unmatched name falls back to the default sound, and a null name
        // throws.
        switch (name) {
            case "LADDER": return SoundType.field_185857_j;
            case "ANVIL": return SoundType.field_185858_k;
            case "SLIME": return SoundType.field_185859_l;
            case "METAL": return SoundType.field_185852_e;
            case "WOOD": return SoundType.field_185848_a;
            case "GLASS": return SoundType.field_185853_f;
            case "GROUND": return SoundType.field_185849_b;
            case "SAND": return SoundType.field_185855_h;
            case "PLANT": return SoundType.field_185850_c;
            case "CLOTH": return SoundType.field_185854_g;
            case "SNOW": return SoundType.field_185856_i;
            default:
                return SoundType.field_185851_d;
        }
    }

    // unknown or out-of-range ids fall back to the default map color
    static MapColor color(final int id) {
        // Both ends of the range are checked before indexing, and an in-range slot that holds null
        // also falls back. For example, id -1 or an id equal to the array length skips the lookup
        // and returns the default color.
        final MapColor c = id >= 0 && id < MapColor.field_76281_a.length ? MapColor.field_76281_a[id] : null;
        return c != null ? c : MapColor.field_151665_m;
    }

    /**
     * The generic type returns the same subclass it was given, so doubleSlab and create keep the
     * concrete type without a cast. It mutates the block in place and returns it.
     */
    private static <B extends Block> B setup(final B block, final SuppliedTable.Row row) {
        block.func_149711_c(row.hardness);
        // converts the row's modern blast resistance to 1.12's resistance scale
        block.func_149752_b(row.resistance * 5F / 3F);
        // The row gives light on the 0 to 15 level scale, and the block takes a fraction. A row
        // light of 15 becomes 1.0 and a light of 6 becomes 0.4.
        block.func_149715_a(row.light / 15F);
        // Without a tool name the block keeps its inherited harvest settings, and row.level is
        // ignored.
        if (row.tool != null) {
            block.setHarvestLevel(row.tool, row.level);
        }
        // The tab depends only on the shape string. Wall sign shapes get null here, so they appear
        // in no tab.
        block.func_149647_a(tab(row.shape));
        return block;
    }

    // creative tab for each shape; wall signs get none
    private static CreativeTabs tab(final String shape) {
        // The shapes fall into three groups. Any shape not listed, such as grate, pillar, stairs,
        // slab, wall, fence, glass and plain cubes, takes the default tab.
        switch (shape) {
            case "chain":
            case "lantern":
            case "plant":
            case "carpet":
            case "pane":
            case "leaves":
            case "sign":
            case "hanging_sign":
            case "barrel":
            case "furnace":
            case "lectern":
            case "bell":
            case "beehive":
            case "chiseled_bookshelf":
            case "shelf":
            case "decorated_pot":
            case "copper_chest":
            case "campfire":
            case "torch":
                return CreativeTabs.field_78031_c;
            case "wall_sign":
            case "wall_hanging_sign":
                return null;
            case "door":
            case "trapdoor":
            case "button":
            case "pressure_plate":
            case "fence_gate":
                return CreativeTabs.field_78028_d;
            default:
                return CreativeTabs.field_78030_b;
        }
    }

    /** The row's box, given in sixteenths; a full block when the row has none. */
    static AxisAlignedBB box(final SuppliedTable.Row row) {
        // The array must hold at least six values in the order min x, min y, min z, max x, max y,
        // max z. A shorter array throws. For example, {0, 0, 0, 16, 1, 16} gives a box one
        // sixteenth tall that spans the whole block.
        final float[] b = row.box;
        return b == null ? Block.field_185505_j
            : new AxisAlignedBB(b[0] / 16F, b[1] / 16F, b[2] / 16F, b[3] / 16F, b[4] / 16F, b[5] / 16F);
    }

    /** The alias-routed drop: no drop, the named sibling block, or the block itself. */
    static Item drop(final SuppliedTable.Row row, final Block self) {
        // Only a name other than the two keywords is looked up. If SuppliedBlocks knows no block
        // by that name, the code falls through and the block drops itself, so a misspelt alias
        // never yields an empty drop.
        if (!"self".equals(row.drop) && !"none".equals(row.drop)) {
            final Block other = SuppliedBlocks.block(row.drop);
            if (other != null) {
                return SuppliedBlocks.itemOf(other);
            }
        }
        // Reached for "self", "none" or a failed alias lookup. Only the exact keyword "none" gives
        // no drop, and every other case returns the block's own item.
        return "none".equals(row.drop) ? Items.field_190931_a : SuppliedBlocks.itemOf(self);
    }

    /** A row with no more specific shape: a full opaque cube of its material/sound/color. */
    public static class Cube extends Block {
        /**
         * Kept so the drop can be worked out from the row each time the block is broken.
         */
        final SuppliedTable.Row row;

        Cube(final SuppliedTable.Row row) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            // The sound is set after super because the base constructor takes only material and
            // color.
            func_149672_a(sound(row));
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            return drop(row, this);
        }
    }

    /**
     * A see-through cutout cube with solid faces on every side; faces
     * between two grates of the same block are hidden.
     */
    public static class Grate extends Cube implements com.midezo.backportcore.waterlog.Waterloggable {
        /**
         * Inherits the Cube's drop, material and color. Only the rendering and face rules below
         * change.
         */
        Grate(final SuppliedTable.Row row) {
            super(row);
        }

        /**
         * Reporting false here and in the next override is what lets the grate be see-through
         * instead of being treated as a solid cube.
         */
        @Override
        public boolean func_149662_c(final IBlockState state) {
            return false;
        }

        @Override
        public boolean func_149686_d(final IBlockState state) {
            return false;
        }

        @Override
        public net.minecraft.block.state.BlockFaceShape func_193383_a(final net.minecraft.world.IBlockAccess world,
                                                                      final IBlockState state,
                                                                      final net.minecraft.util.math.BlockPos pos,
                                                                      final EnumFacing face) {
            // Every face reports SOLID, so things that attach to faces can still rest on a grate
            // even though it is drawn see-through.
            return net.minecraft.block.state.BlockFaceShape.SOLID;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public boolean func_176225_a(final IBlockState state, final IBlockAccess world, final BlockPos pos,
                                     final EnumFacing side) {
            // The check compares block instances. A grate from another row is a different
            // instance, so the face between two different grates is still drawn, and only
            // same-block neighbours hide it. Every other side defers to the inherited rule.
            return world.func_180495_p(pos.func_177972_a(side)).func_177230_c() != this
                && super.func_176225_a(state, world, pos, side);
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public BlockRenderLayer func_180664_k() {
            return BlockRenderLayer.CUTOUT;
        }
    }

    /**
     * An axis-rotated pillar with the row's map color; it counts as wood
     * when its material is wood.
     */
    public static class Pillar extends BlockRotatedPillar {
        final SuppliedTable.Row row;
        /**
         * The super constructor also takes the color, but this copy is what the override below
         * returns for every state and position.
         */
        private final MapColor color;

        Pillar(final SuppliedTable.Row row) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            this.color = color(row.mapColor);
            func_149672_a(sound(row));
            // New pillars default to the Y axis until placement picks one.
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176298_M, EnumFacing.Axis.Y));
        }

        @Override
        @SuppressWarnings("deprecation")
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess worldIn, final BlockPos pos) {
            return color;
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            return drop(row, this);
        }

        @Override
        public boolean isWood(final IBlockAccess world, final BlockPos pos) {
            // The check reads the default state's material, not the world at pos. It is true only
            // when the row's material resolved to the same value material("WOOD") returns.
            return func_176223_P().func_185904_a() == Material.field_151575_d;
        }
    }

    /** A chain: a thin pillar running along its axis. */
    public static class Chain extends Pillar implements com.midezo.backportcore.waterlog.Waterloggable {
        /**
         * Each box is 3/16 thick, from 6.5/16 to 9.5/16 across, and runs the full block length
         * along its own axis. This is the Y-axis one.
         */
        private static final AxisAlignedBB Y = new AxisAlignedBB(6.5 / 16, 0, 6.5 / 16, 9.5 / 16, 1, 9.5 / 16);
        private static final AxisAlignedBB Z = new AxisAlignedBB(6.5 / 16, 6.5 / 16, 0, 9.5 / 16, 9.5 / 16, 1);
        private static final AxisAlignedBB X = new AxisAlignedBB(0, 6.5 / 16, 6.5 / 16, 1, 9.5 / 16, 9.5 / 16);

        Chain(final SuppliedTable.Row row) {
            super(row);
        }

        // rows laid out as "axis_ordinal" store the axis as its enum ordinal in meta
        private boolean ordinal() {
            return "axis_ordinal".equals(row.layout);
        }

        @Override
        @SuppressWarnings("deprecation")
        public IBlockState func_176203_a(final int meta) {
            if (!ordinal()) {
                return super.func_176203_a(meta);
            }
            // Meta is clamped to 2, the last axis ordinal. Meta 0, 1 and 2 map to X, Y and Z, and
            // any larger value such as 5 becomes Z.
            return func_176223_P().func_177226_a(field_176298_M, EnumFacing.Axis.values()[Math.min(meta, 2)]);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // Writes the axis ordinal 0 to 2 back, matching the clamped read above so the axis
            // round-trips. Other layouts keep the inherited encoding.
            return ordinal() ? state.func_177229_b(field_176298_M).ordinal() : super.func_176201_c(state);
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            // The Y box doubles as the default branch, so the switch always returns a box.
            switch (state.func_177229_b(field_176298_M)) {
                case X: return X;
                case Z: return Z;
                default: return Y;
            }
        }

        @Override
        public boolean func_149662_c(final IBlockState state) {
            return false;
        }

        @Override
        public boolean func_149686_d(final IBlockState state) {
            return false;
        }

        // only the two ends along the axis offer a small center face
        @Override
        public net.minecraft.block.state.BlockFaceShape func_193383_a(final net.minecraft.world.IBlockAccess world,
                                                                      final IBlockState state,
                                                                      final net.minecraft.util.math.BlockPos pos,
                                                                      final EnumFacing face) {
            return face.func_176740_k() == state.func_177229_b(field_176298_M)
                ? net.minecraft.block.state.BlockFaceShape.CENTER_SMALL
                : net.minecraft.block.state.BlockFaceShape.UNDEFINED;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public BlockRenderLayer func_180664_k() {
            return BlockRenderLayer.CUTOUT;
        }
    }

    public static class Stairs extends BlockStairs implements com.midezo.backportcore.waterlog.Waterloggable {
        final SuppliedTable.Row row;

        Stairs(final SuppliedTable.Row row) {
            // A throwaway Cube built from the same row provides the base state the stairs model
            // themselves on. setup is never applied to that Cube here.
            super(new Cube(row).func_176223_P());
            this.row = row;
            this.field_149783_u = true; // lit by its neighbours' brightness
            func_149672_a(sound(row));
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            return drop(row, this);
        }
    }

    /** The single variant of the slab models' "variant" property. */
    public enum Variant implements IStringSerializable {
        /**
         * Only one constant exists because the slab API demands a variant property even though
         * these slabs have one look.
         */
        DEFAULT;

        @Override
        public String func_176610_l() {
            return "default";
        }
    }

    /**
     * A single static property shared by every slab class. Both state containers include it.
     */
    public static final PropertyEnum<Variant> VARIANT = PropertyEnum.<Variant>func_177709_a("variant", Variant.class);

    /**
     * A slab shape, built on BlockSlab's 1.12 split API. Only the half slab
     * can hold water; the double slab drops and picks as its half slab.
     */
    public abstract static class Slab extends BlockSlab implements com.midezo.backportcore.waterlog.Waterloggable {
        final SuppliedTable.Row row;
        /**
         * Null for a half slab. For a double slab it points to the half slab that supplies drops
         * and picked items.
         */
        private final Slab half;

        Slab(final SuppliedTable.Row row, final Slab half) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            this.half = half;
            func_149672_a(sound(row));
            // Half slabs take their neighbours' brightness, as the stairs do, but double slabs
            // don't. func_176552_j only returns a constant in both subclasses, so it gives the
            // right answer even while the base constructor is still running.
            this.field_149783_u = !this.func_176552_j();
            // The half property exists only in the single slab's state container, so it is set
            // only for half slabs. Setting it on a double slab would fail because the property is
            // absent there.
            IBlockState state = this.field_176227_L.func_177621_b().func_177226_a(VARIANT, Variant.DEFAULT);
            if (!this.func_176552_j()) {
                state = state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
            }
            func_180632_j(state);
        }

        @Override
        public boolean canHoldWater(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            // Only the half slab can be waterlogged. A double slab fills the whole block.
            return !this.func_176552_j();
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            // A double slab drops its half slab's item. A half slab, whose half field is null,
            // drops itself.
            return Item.func_150898_a(this.half != null ? this.half : this);
        }

        // picking a double slab yields its half slab
        @Override
        public ItemStack func_185473_a(final World world, final BlockPos pos, final IBlockState state) {
            return new ItemStack(this.half != null ? this.half : this);
        }

        @Override
        public ItemStack getPickBlock(final IBlockState state, final net.minecraft.util.math.RayTraceResult target,
                                      final World world, final BlockPos pos,
                                      final net.minecraft.entity.player.EntityPlayer player) {
            return this.func_185473_a(world, pos, state);
        }

        @Override
        public String func_150002_b(final int damage) {
            return super.func_149739_a(); // every meta shares the block's name
        }

        @Override
        public IProperty<?> func_176551_l() {
            return VARIANT;
        }

        @Override
        public Comparable<?> func_185674_a(final ItemStack stack) {
            return Variant.DEFAULT;
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            // The state container is built during the base constructor, which is why the choice
            // rests only on func_176552_j and not on any field.
            return this.func_176552_j()
                ? new BlockStateContainer(this, VARIANT)
                : new BlockStateContainer(this, field_176554_a, VARIANT);
        }

        @Override
        @SuppressWarnings("deprecation")
        public IBlockState func_176203_a(final int meta) {
            final IBlockState state = this.func_176223_P();
            // Only bit 8 is read. Meta 8 or 9 gives TOP and meta 0 gives BOTTOM, and a double slab
            // ignores meta entirely.
            return this.func_176552_j() ? state
                : state.func_177226_a(field_176554_a, (meta & 8) != 0 ? EnumBlockHalf.TOP : EnumBlockHalf.BOTTOM);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // This is the inverse of the read above. A double slab always writes 0, and a half
            // slab writes 8 for TOP and 0 otherwise.
            return this.func_176552_j() || state.func_177229_b(field_176554_a) != EnumBlockHalf.TOP ? 0 : 8;
        }
    }

    public static class HalfSlab extends Slab {
        HalfSlab(final SuppliedTable.Row row) {
            super(row, null);
        }

        @Override
        public boolean func_176552_j() {
            // The constant false marks this as the half slab, which is the one placed from items
            // and able to hold water.
            return false;
        }
    }

    public static class DoubleSlab extends Slab {
        DoubleSlab(final SuppliedTable.Row row, final Slab half) {
            super(row, half);
        }

        @Override
        public boolean func_176552_j() {
            // The constant true marks this as the double slab. Its state has no half property, and
            // it defers drops to its half.
            return true;
        }
    }

    /** A wall built on ModernWall, modelled on the row's cube. */
    public static class Wall extends com.midezo.backportcore.block.ModernWall {
        final SuppliedTable.Row row;

        Wall(final SuppliedTable.Row row) {
            // As with Stairs, a throwaway Cube built from the row supplies the base state the wall
            // is modelled on.
            super(new Cube(row).func_176223_P());
            this.row = row;
            func_149672_a(sound(row));
        }
    }

    /** A 1.12 fence of the row's material, color and sound. */
    public static class Fence extends BlockFence implements com.midezo.backportcore.waterlog.Waterloggable {
        final SuppliedTable.Row row;

        Fence(final SuppliedTable.Row row) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            func_149672_a(sound(row));
        }
    }

    /** A 1.12 fence gate with the row's sound and map color. */
    public static class FenceGate extends BlockFenceGate {
        final SuppliedTable.Row row;

        FenceGate(final SuppliedTable.Row row) {
            // The oak plank type only seeds the inherited gate settings. The map color it brings
            // is replaced by the row's color through the override below.
            super(BlockPlanks.EnumType.OAK);
            this.row = row;
            func_149672_a(sound(row));
        }

        @Override
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return color(row.mapColor);
        }
    }

    /** A 1.12 door with the row's material, sound and map color. */
    public static class Door extends BlockDoor {
        final SuppliedTable.Row row;

        Door(final SuppliedTable.Row row) {
            super(material(row.material));
            this.row = row;
            func_149672_a(sound(row));
        }

        /**
         * The door ignores the row's drop alias and always resolves its item through
         * SuppliedBlocks, both here and for picking.
         */
        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            // only the lower half drops the door
            return state.func_177229_b(field_176523_O) == BlockDoor.EnumDoorHalf.UPPER ? Items.field_190931_a
                : com.midezo.backportcore.supply.SuppliedBlocks.itemOf(this);
        }

        @Override
        public ItemStack func_185473_a(final World world, final BlockPos pos, final IBlockState state) {
            // Picking either half gives the same item the lower half drops.
            return new ItemStack(com.midezo.backportcore.supply.SuppliedBlocks.itemOf(this));
        }

        @Override
        @SuppressWarnings("deprecation")
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return color(row.mapColor);
        }
    }

    /** A 1.12 trapdoor with the row's material, sound and map color. */
    public static class Trapdoor extends BlockTrapDoor implements com.midezo.backportcore.waterlog.Waterloggable {
        final SuppliedTable.Row row;

        Trapdoor(final SuppliedTable.Row row) {
            super(material(row.material));
            this.row = row;
            func_149672_a(sound(row));
        }

        @Override
        @SuppressWarnings("deprecation")
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return color(row.mapColor);
        }
    }

    /** A 1.12 button; wooden rows get the wooden click sounds. */
    public static class Button extends BlockButton {
        final SuppliedTable.Row row;

        Button(final SuppliedTable.Row row) {
            // The base constructor takes the wooden flag, and the sound overrides below check the
            // same "WOOD" name. Here a null material would throw, while wooden() compares
            // null-safely.
            super(row.material.equals("WOOD"));
            this.row = row;
            func_149672_a(sound(row));
        }

        private boolean wooden() {
            return "WOOD".equals(row.material);
        }

        @Override
        protected void func_185615_a(final net.minecraft.entity.player.EntityPlayer player, final World world,
                                     final BlockPos pos) {
            // The press sound is played at volume 0.3 and pitch 0.6, with the sound event chosen
            // by wooden().
            world.func_184133_a(player, pos, wooden() ? net.minecraft.init.SoundEvents.field_187885_gS
                : net.minecraft.init.SoundEvents.field_187839_fV, net.minecraft.util.SoundCategory.BLOCKS, 0.3F, 0.6F);
        }

        @Override
        protected void func_185617_b(final World world, final BlockPos pos) {
            // The release sound uses the same volume but a lower pitch of 0.5. No player is
            // passed.
            world.func_184133_a(null, pos, wooden() ? net.minecraft.init.SoundEvents.field_187883_gR
                : net.minecraft.init.SoundEvents.field_187837_fU, net.minecraft.util.SoundCategory.BLOCKS, 0.3F, 0.5F);
        }
    }

    /** A 1.12 pressure plate; wooden rows react to everything, others to mobs only. */
    public static class PressurePlate extends BlockPressurePlate {
        final SuppliedTable.Row row;

        PressurePlate(final SuppliedTable.Row row) {
            // The sensitivity is fixed at construction. Any material other than "WOOD" gives the
            // mob-only setting.
            super(material(row.material), "WOOD".equals(row.material)
                ? BlockPressurePlate.Sensitivity.EVERYTHING : BlockPressurePlate.Sensitivity.MOBS);
            this.row = row;
            func_149672_a(sound(row));
        }

        @Override
        @SuppressWarnings("deprecation")
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return color(row.mapColor);
        }
    }

    /** A lantern that stands, or hangs when placed against a ceiling. */
    public static class Lantern extends Block implements com.midezo.backportcore.waterlog.Waterloggable {
        /**
         * The lantern's only state property. Meta bit 1 stores it.
         */
        public static final PropertyBool HANGING = PropertyBool.func_177716_a("hanging");

        /**
         * Both boxes are 6/16 wide, centred from 5/16 to 11/16. The standing box runs from the
         * floor to 9/16, and the hanging one is lifted a sixteenth, from 1/16 to 10/16.
         */
        private static final AxisAlignedBB STANDING = new AxisAlignedBB(5 / 16F, 0.0F, 5 / 16F, 11 / 16F, 9 / 16F, 11 / 16F);
        private static final AxisAlignedBB HUNG = new AxisAlignedBB(5 / 16F, 1 / 16F, 5 / 16F, 11 / 16F, 10 / 16F, 11 / 16F);

        final SuppliedTable.Row row;

        Lantern(final SuppliedTable.Row row) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            func_149672_a(sound(row));
            // New lanterns default to standing. Placement decides the actual value.
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(HANGING, false));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, HANGING);
        }

        @Override
        @SuppressWarnings("deprecation")
        public IBlockState func_176203_a(final int meta) {
            // Only bit 0 of the meta is read. Meta 1 or 3 gives hanging and meta 0 or 2 gives
            // standing.
            return func_176223_P().func_177226_a(HANGING, (meta & 1) != 0);
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            return state.func_177229_b(HANGING) ? 1 : 0;
        }

        @Override
        public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing facing,
                                         final float hitX, final float hitY, final float hitZ, final int meta,
                                         final net.minecraft.entity.EntityLivingBase placer) {
            // The lantern hangs only when the clicked face points down, which means it was placed
            // against the underside of a block above. Clicking any other face makes it stand.
            return func_176223_P().func_177226_a(HANGING, facing == EnumFacing.DOWN);
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            return state.func_177229_b(HANGING) ? HUNG : STANDING;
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
        public net.minecraft.block.state.BlockFaceShape func_193383_a(final net.minecraft.world.IBlockAccess world,
                                                                      final IBlockState state,
                                                                      final net.minecraft.util.math.BlockPos pos,
                                                                      final EnumFacing face) {
            // No face offers an attachment shape, whether the lantern hangs or stands.
            return net.minecraft.block.state.BlockFaceShape.UNDEFINED;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public BlockRenderLayer func_180664_k() {
            return BlockRenderLayer.CUTOUT;
        }
    }

    /** A leaf block: meta always reads 4, and a face is drawn unless its neighbour covers it. */
    public static class Leaves extends Cube {
        Leaves(final SuppliedTable.Row row) {
            super(row);
            func_149713_g(1); // light passes through, dimmed by one level
        }

        @Override
        public int func_176201_c(final IBlockState state) {
            // The leaf block has only its default state, so writing the constant 4 for every state
            // loses no information.
            return 4;
        }

        @Override
        public boolean func_149662_c(final IBlockState state) {
            return false;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public BlockRenderLayer func_180664_k() {
            return BlockRenderLayer.CUTOUT_MIPPED;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public boolean func_176225_a(final IBlockState state, final IBlockAccess world, final BlockPos pos,
                                     final EnumFacing side) {
            // No same-block check is made, unlike Glass and Grate. A face is hidden only when the
            // neighbour's matching side blocks rendering.
            return !world.func_180495_p(pos.func_177972_a(side))
                .doesSideBlockRendering(world, pos.func_177972_a(side), side.func_176734_d());
        }
    }

    /** A decoration plant: the row's box, placeable wherever the spot is replaceable, and it always stays. */
    public static class Plant extends BlockBush {
        final SuppliedTable.Row row;

        Plant(final SuppliedTable.Row row) {
            super(material(row.material), color(row.mapColor));
            this.row = row;
            func_149672_a(sound(row));
        }

        @Override
        public boolean func_180671_f(final World world, final BlockPos pos, final IBlockState state) {
            // Returning true unconditionally means the plant never breaks off because of what
            // surrounds it.
            return true;
        }

        @Override
        public boolean func_176196_c(final World world, final BlockPos pos) {
            // Placement is allowed exactly when the block now at pos is replaceable. The ground
            // underneath is not checked.
            return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            // The box comes from the row, so a row without a box makes a plant with a full-block
            // outline.
            return box(row);
        }

        @Override
        public Item func_180660_a(final IBlockState state, final Random rand, final int fortune) {
            // Unlike Door and Slab, the plant honours the row's drop alias.
            return drop(row, this);
        }
    }

    /** A carpet: the row's box, non-opaque, with a solid face only underneath. */
    public static class Carpet extends Cube {
        Carpet(final SuppliedTable.Row row) {
            super(row);
        }

        @Override
        public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess source, final BlockPos pos) {
            // Like Plant, the carpet reads its box from the row. A row without a box gives a
            // full-size outline.
            return box(row);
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
        public net.minecraft.block.state.BlockFaceShape func_193383_a(final net.minecraft.world.IBlockAccess world,
                                                                      final IBlockState state,
                                                                      final net.minecraft.util.math.BlockPos pos,
                                                                      final EnumFacing face) {
            return face == EnumFacing.DOWN
                ? net.minecraft.block.state.BlockFaceShape.SOLID : net.minecraft.block.state.BlockFaceShape.UNDEFINED;
        }
    }

    /** A 1.12 pane with the row's material, sound and map color. */
    public static class Pane extends BlockPane implements com.midezo.backportcore.waterlog.Waterloggable {
        final SuppliedTable.Row row;

        Pane(final SuppliedTable.Row row) {
            // The pane passes only the material to its base. Its sound is set afterwards and its
            // color comes from the override below.
            super(material(row.material), true);
            this.row = row;
            func_149672_a(sound(row));
        }

        @Override
        @SuppressWarnings("deprecation")
        public MapColor func_180659_g(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            return color(row.mapColor);
        }
    }

    /**
     * A translucent cube: non-opaque, drawn in the translucent layer, with
     * faces between two blocks of the same kind hidden.
     */
    public static class Glass extends Cube {
        /**
         * Inherits the Cube's material, color, sound and drop. Only the transparency and the face
         * culling below differ.
         */
        Glass(final SuppliedTable.Row row) {
            super(row);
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
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public BlockRenderLayer func_180664_k() {
            return BlockRenderLayer.TRANSLUCENT;
        }

        @Override
        @net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
        public boolean func_176225_a(final IBlockState state, final IBlockAccess world, final BlockPos pos,
                                     final EnumFacing side) {
            // As with Grate, the check compares block instances, so two different glass rows
            // placed side by side still draw the face between them.
            return world.func_180495_p(pos.func_177972_a(side)).func_177230_c() != this
                && super.func_176225_a(state, world, pos, side); // hidden against the same block
        }
    }
}
