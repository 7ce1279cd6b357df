/*
 * Models a block holding one to four pickles whose light depends on being wet. Wetness lives
 * either in the WATERLOGGED bit or, when Waterlogging.isAvailable(), in the external waterlog
 * store. moveStoredWater moves a set bit into the store when the block is added, updated by a
 * neighbour, ticked, grown or clicked. Without the store, followWaterNextTo keeps the bit in step
 * with water beside the block. Light and the actual state both go through isWet, so the two
 * storage routes give the same result, and the pickles are removed when the block below has no
 * collision box.
 */
package com.midezo.backportcore.shared;

import com.midezo.backportcore.light.LateLight;
import com.midezo.backportcore.waterlog.Waterloggable;
import com.midezo.backportcore.waterlog.Waterlogging;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Sea pickle: one to four pickles on a block, glowing only when in water;
 * bonemeal on a living coral block spreads more pickles around it.
 *
 * The water is kept in the waterlog store when it is available, otherwise in
 * the WATERLOGGED state bit. */
public class BlockSeaPickle extends Block implements Waterloggable, IGrowable {
    /**
     * Stored in meta as count minus one in the low two bits.
     */
    public static final PropertyInteger PICKLES = PropertyInteger.func_177719_a("pickles", 1, 4);
    /**
     * Stored in meta bit 4; with the store available it is cleared as soon as moveStoredWater
     * runs.
     */
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    /** the living coral blocks bonemealed pickles grow on */
    static final ResourceLocation[] CORAL_BLOCKS = {
        new ResourceLocation("updateaquaticbackport", "tube_coral_block"),
        new ResourceLocation("updateaquaticbackport", "brain_coral_block"),
        new ResourceLocation("updateaquaticbackport", "bubble_coral_block"),
        new ResourceLocation("updateaquaticbackport", "fire_coral_block"),
        new ResourceLocation("updateaquaticbackport", "horn_coral_block"),
    };

    /** non-solid, non-opaque material for the pickle block */
    static final Material MATERIAL = new Material(MapColor.field_151651_C) {
        { func_76219_n(); }
        // All three overrides return false.
        @Override public boolean func_76220_a() { return false; }
        public boolean func_76228_b() { return false; }
        public boolean func_76218_k() { return false; }
    };

    /** bounding boxes for one to four pickles */
    private static final AxisAlignedBB[] SHAPES = {
        new AxisAlignedBB(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 6 / 16.0, 10 / 16.0),
        new AxisAlignedBB(3 / 16.0, 0, 3 / 16.0, 13 / 16.0, 6 / 16.0, 13 / 16.0),
        new AxisAlignedBB(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 6 / 16.0, 14 / 16.0),
        new AxisAlignedBB(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 7 / 16.0, 14 / 16.0),
    };

    public BlockSeaPickle() {
        super(MATERIAL, MapColor.field_151651_C);
        func_149711_c(0F);
        func_149672_a(SoundType.field_185859_l);
        // The default state is one dry pickle.
        func_180632_j(field_176227_L.func_177621_b()
            .func_177226_a(PICKLES, 1).func_177226_a(WATERLOGGED, false));
    }

    @Override protected BlockStateContainer func_180661_e() { return new BlockStateContainer(this, PICKLES, WATERLOGGED); }

    @Override public IBlockState func_176203_a(int meta) {
        // For example, meta 6 gives 6&3=2, so three pickles, and 6&4=4, so wet.
        return func_176223_P().func_177226_a(PICKLES, (meta & 3) + 1).func_177226_a(WATERLOGGED, (meta & 4) != 0);
    }
    @Override public int func_176201_c(IBlockState state) {
        // This is the inverse of func_176203_a: four wet pickles give 3|4=7, so meta never goes
        // above 7.
        return (state.func_177229_b(PICKLES) - 1) | (state.func_177229_b(WATERLOGGED) ? 4 : 0);
    }

    /** wet through the state bit or through the waterlog store */
    static boolean isWet(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(WATERLOGGED) || Waterlogging.hasWater(world, pos);
    }

    @Override public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        /* Without the waterlog store, placing into or next to water sets the
         * waterlogged bit. */
        if (!Waterlogging.isAvailable()) {
            // The position's own material counts here, as well as water on the sides and above.
            boolean wet = world.func_180495_p(pos).func_185904_a() == Material.field_151586_h || waterNextTo(world, pos);
            return func_176223_P().func_177226_a(WATERLOGGED, wet);
        }
        // With the store available, the placed state is always dry; any water has to come from the
        // store.
        return func_176223_P();
    }

    /** water on any side but below */
    static boolean waterNextTo(IBlockAccess world, BlockPos pos) {
        // Five of the six sides are checked; the position itself is not.
        for (EnumFacing side : EnumFacing.values()) {
            if (side != EnumFacing.DOWN && world.func_180495_p(pos.func_177972_a(side)).func_185904_a() == Material.field_151586_h) return true;
        }
        return false;
    }

    /** Sets the waterlogged bit from adjacent water; with keepWet an already
     *  set bit stays set. */
    private static void followWaterNextTo(World world, BlockPos pos, IBlockState state, boolean keepWet) {
        // Returns without change when field_72995_K is true.
        if (world.field_72995_K) return;
        // With keepWet true the bit can only turn on. With false it is also cleared once no side
        // or top water remains.
        boolean wet = waterNextTo(world, pos) || (keepWet && state.func_177229_b(WATERLOGGED));
        // The state is written with flag 2 only when the bit actually changes.
        if (wet != state.func_177229_b(WATERLOGGED)) world.func_180501_a(pos, state.func_177226_a(WATERLOGGED, wet), 2);
    }

    /** Moves a set waterlogged bit into the waterlog store and returns the
     *  dry state; otherwise returns the state unchanged. */
    static IBlockState moveStoredWater(World world, BlockPos pos, IBlockState state) {
        // Returns the state unchanged when field_72995_K is true, the bit is clear, or there is no
        // store.
        if (world.field_72995_K || !state.func_177229_b(WATERLOGGED) || !Waterlogging.isAvailable()) return state;
        IBlockState dry = state.func_177226_a(WATERLOGGED, false);
        // The dry state is written before the store is set, and func_175664_x runs after both.
        world.func_180501_a(pos, dry, 2);
        Waterlogging.setWater(world, pos, true, 3);
        world.func_175664_x(pos);
        return dry;
    }

    @Override public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // LateLight.laterIfSkipped runs first on every addition, whichever storage route is used.
        LateLight.laterIfSkipped(world, pos);
        // keepWet is true because placement also counts water at the position itself, which
        // waterNextTo never checks; without it, a pickle placed into a water block with no water
        // beside it would lose its bit at once.
        if (!Waterlogging.isAvailable()) { followWaterNextTo(world, pos, state, true); return; }
        moveStoredWater(world, pos, state);
    }
    @Override public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighbor, BlockPos from) {
        if (world.field_72995_K) return;
        // If the block below no longer has a collision box, the pickles are dropped through
        // func_176226_b with fortune 0 and the position is cleared; the water checks are skipped.
        if (!canStayOn(world, pos.func_177977_b())) { func_176226_b(world, pos, state, 0); world.func_175698_g(pos); return; }
        // keepWet is false here, so a bit that came only from the position itself is cleared on
        // the first neighbour update unless water sits beside the block.
        if (!Waterlogging.isAvailable()) { followWaterNextTo(world, pos, state, false); return; }
        moveStoredWater(world, pos, state);
    }

    @Override public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        // A random tick also migrates a leftover bit into the store.
        moveStoredWater(world, pos, state);
    }

    @Override public void onWaterChanged(World world, BlockPos pos, IBlockState state, boolean hasWater) {
        // Light depends on isWet, which reads the store, so a store change calls func_175664_x, as
        // every pickle or water change in this class does.
        world.func_175664_x(pos);
    }

    /** the actual state shows water from the waterlog store too */
    @Override public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The returned state has WATERLOGGED true even when only the store holds the water.
        return state.func_177226_a(WATERLOGGED, isWet(state, world, pos));
    }

    /** the block below must have a collision box */
    static boolean canStayOn(World world, BlockPos below) {
        IBlockState state = world.func_180495_p(below);
        // The block below is compared by reference with field_185506_k, the same value this class
        // returns as its own collision box.
        return state.func_185890_d(world, below) != field_185506_k;
    }
    @Override public boolean func_176196_c(World world, BlockPos pos) {
        // Both the parent's placement test and the support below must pass.
        return super.func_176196_c(world, pos) && canStayOn(world, pos.func_177977_b());
    }

    /** right-clicking with a sea pickle adds one pickle, up to four */
    @Override public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        if (held.func_190926_b() || held.func_77973_b() != Item.func_150898_a(this)
            || state.func_177229_b(PICKLES) >= 4) return false;
        if (!world.field_72995_K) {
            /* move any waterlogged bit into the store before rewriting the state */
            IBlockState now = moveStoredWater(world, pos, state);
            // The count goes up by one on the state returned by moveStoredWater, so a migrated
            // water bit is not written back.
            world.func_180501_a(pos, now.func_177226_a(PICKLES, now.func_177229_b(PICKLES) + 1), 3);
            world.func_175664_x(pos);
            SoundType sound = getSoundType(state, world, pos, player);
            // The sound comes from the state before the click; its volume becomes (v+1)/2 and its
            // pitch 0.8 times the base, so a volume of 1 stays 1.
            world.func_184133_a(null, pos, sound.func_185841_e(), SoundCategory.BLOCKS, (sound.func_185843_a() + 1F) / 2F, sound.func_185847_b() * 0.8F);
            // One item is used unless player.field_71075_bZ.field_75098_d is set.
            if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
        }
        // Returns true for either value of field_72995_K once the checks pass.
        return true;
    }

    /** 6/9/12/15 for one to four pickles */
    static int light(int pickles) { return 3 + 3 * pickles; }
    @Override public int func_149750_m(IBlockState state) {
        // Reads only the state bit, so a pickle that is wet only through the store gives 0 here.
        return state.func_177229_b(WATERLOGGED) ? light(state.func_177229_b(PICKLES)) : 0;
    }
    @Override public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Falls back to the state-only value when func_175667_e is false for the position, or when
        // a different block is there.
        if (world instanceof World && !((World) world).func_175667_e(pos)) return func_149750_m(state);
        IBlockState here = world.func_180495_p(pos);
        if (here.func_177230_c() != this) return func_149750_m(state);
        // For example, three wet pickles give 3 + 3*3 = 12, and any dry count gives 0.
        return isWet(here, world, pos) ? light(here.func_177229_b(PICKLES)) : 0;
    }

    @Override public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // The index is the count minus one; two pickles span 3/16 to 13/16 on x and z and are 6/16
        // high.
        return SHAPES[state.func_177229_b(PICKLES) - 1];
    }
    /** no collision */
    @Nullable @Override public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }
    @Override public boolean func_149662_c(IBlockState state) { return false; }
    @Override public boolean func_149686_d(IBlockState state) { return false; }
    @Override public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
    @Override public boolean func_176205_b(IBlockAccess world, BlockPos pos) { return true; }

    @SideOnly(Side.CLIENT) @Override public BlockRenderLayer func_180664_k() { return BlockRenderLayer.CUTOUT; }
    /** drops one item per pickle */
    @Override public int quantityDropped(IBlockState state, int fortune, Random random) {
        // Four pickles drop four items.
        return state.func_177229_b(PICKLES);
    }

    static boolean isCoralBlock(IBlockState state) {
        // The registry name is compared exactly with CORAL_BLOCKS; a block with no name never
        // counts.
        ResourceLocation name = state.func_177230_c().getRegistryName();
        if (name == null) return false;
        for (ResourceLocation coral : CORAL_BLOCKS) if (coral.equals(name)) return true;
        return false;
    }

    /** bonemeal works only when wet and standing on a living coral block */
    @Override public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        return isWet(state, world, pos) && isCoralBlock(world.func_180495_p(pos.func_177977_b()));
    }
    /**
     * Always true, so every accepted bonemeal use grows.
     */
    @Override public boolean func_180670_a(World world, Random rand, BlockPos pos, IBlockState state) { return true; }
    /** scatters pickles into water on coral blocks in a diamond around this one, then fills this one to four */
    @Override public void func_176474_b(World world, Random rand, BlockPos pos, IBlockState state) {
        // Columns x-2 to x+2 get widths 1,3,5,3,1 centred on this z, giving 13 columns. Each
        // column covers y-1 and y, so 26 positions in all. Each position has a one-in-six chance
        // and needs water with a coral block below it, and gets one to four pickles.
        int width = 1, offset = 0, x0 = pos.func_177958_n() - 2;
        for (int i = 0, dx = 0; dx < 5; ++dx) {
            for (int dz = 0; dz < width; ++dz) {
                int top = 2 + pos.func_177956_o() - 1, bottom = top - 2;
                for (int y = bottom; y < top; ++y) {
                    BlockPos at = new BlockPos(x0 + dx, y, pos.func_177952_p() - offset + dz);
                    if (rand.nextInt(6) == 0 && isWaterBlock(world.func_180495_p(at))
                        && isCoralBlock(world.func_180495_p(at.func_177977_b()))) {
                        IBlockState growth = func_176223_P().func_177226_a(PICKLES, rand.nextInt(4) + 1);
                        // The store keeps the water when available; otherwise the new state
                        // carries the bit.
                        if (Waterlogging.isAvailable()) Waterlogging.placeWithWater(world, at, growth, 3);
                        else world.func_180501_a(at, growth.func_177226_a(WATERLOGGED, true), 3);
                    }
                }
            }
            // offset grows with width for the first two steps and then shrinks, which keeps each
            // row centred on this z.
            if (i < 2) { width += 2; ++offset; } else { width -= 2; --offset; }
            ++i;
        }
        // The position is read again, and any leftover water bit is moved into the store before
        // the count is set.
        IBlockState rooted = moveStoredWater(world, pos, world.func_180495_p(pos));
        if (rooted.func_177230_c() == this) {
            // The count is set to four only if this position still holds this block.
            world.func_180501_a(pos, rooted.func_177226_a(PICKLES, 4), 2);
            world.func_175664_x(pos);
        }
    }

    static boolean isWaterBlock(IBlockState state) {
        // Only these two vanilla blocks count as water for growth.
        return state.func_177230_c() == Blocks.field_150355_j || state.func_177230_c() == Blocks.field_150358_i;
    }
}
