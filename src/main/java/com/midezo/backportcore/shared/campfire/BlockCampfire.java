/*
 * Defines a campfire block whose state packs a horizontal facing, a lit flag and a signal-fire
 * flag into four metadata bits. Player interaction, the projectile handlers and water changes all
 * go through setLit, ignite and extinguish. Putting the fire out plays the extinguish event, can
 * send the dowse packet, and tells the tile entity to dowse. Food goes to the TileEntityCampfire
 * made for each block, with cook time and the stat callback taken from CampfireContent. Updates
 * from the block below keep the signal flag matched to a hay bale, and breaking the block first
 * spills the tile entity's items.
 */
package com.midezo.backportcore.shared.campfire;

import com.midezo.backportcore.waterlog.Waterloggable;
import com.midezo.backportcore.waterlog.Waterlogging;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFireball;
import net.minecraft.item.ItemFlintAndSteel;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.stats.StatList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The campfire: can be lit and doused, cooks food placed on it and becomes a signal fire above a hay bale.
 */
public class BlockCampfire extends Block implements ITileEntityProvider, Waterloggable {
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");
    /** Set while a hay bale sits directly below. */
    public static final PropertyBool SIGNAL_FIRE = PropertyBool.func_177716_a("signal_fire");

    /** 7/16 tall, full footprint. */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.4375D, 1.0D);

    /** World event id of the fire extinguish sound. */
    static final int EXTINGUISH_EVENT = 1009;

    /**
     * The default state is north-facing, lit and not a signal fire, so a state built from the
     * default without going through placement starts burning.
     */
    public BlockCampfire() {
        super(Material.field_151575_d, MapColor.field_151654_J);
        func_149711_c(2.0F);
        func_149752_b(2.0F);
        func_149672_a(SoundType.field_185848_a);
        setHarvestLevel("axe", 0);
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(FACING, EnumFacing.NORTH)
                .func_177226_a(LIT, true)
                .func_177226_a(SIGNAL_FIRE, false));
    }

    /**
     * The block type is checked first so that LIT is only read from states that have that
     * property.
     */
    public static boolean isSmokeSource(IBlockState state) {
        return state.func_177230_c() instanceof BlockCampfire && state.func_177229_b(LIT).booleanValue();
    }

    /**
     * Same test as isSmokeSource, so it is false for any non-campfire state; extinguish and
     * CampfireEvents rely on this to skip other blocks.
     */
    public static boolean isLit(IBlockState state) {
        return isSmokeSource(state);
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING, LIT, SIGNAL_FIRE);
    }

    // Metadata: bits 0-1 horizontal facing, bit 2 lit, bit 3 signal fire.
    public IBlockState func_176203_a(int meta) {
        // Example: meta 13 (binary 1101) gives horizontal index 1, lit because bit 2 is set, and
        // signal fire because bit 3 is set.
        return func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(LIT, Boolean.valueOf((meta & 4) != 0))
                .func_177226_a(SIGNAL_FIRE, Boolean.valueOf((meta & 8) != 0));
    }

    public int func_176201_c(IBlockState state) {
        // The horizontal index 0 to 3 is the inverse of the lookup used when decoding, so a state
        // survives the round trip; facing index 2, lit, with signal encodes as 2|4|8 = 14.
        int meta = state.func_177229_b(FACING).func_176736_b();
        if (state.func_177229_b(LIT).booleanValue()) meta |= 4;
        if (state.func_177229_b(SIGNAL_FIRE).booleanValue()) meta |= 8;
        return meta;
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing,
                                     float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // A placed campfire starts lit unless waterlogging is available and the position already
        // holds a water source, and starts as a signal fire only if hay is directly below.
        return func_176223_P()
                .func_177226_a(FACING, placer.func_174811_aO())
                .func_177226_a(LIT, Boolean.valueOf(!Waterlogging.isAvailable() || !Waterlogging.hasWaterSource(world, pos)))
                .func_177226_a(SIGNAL_FIRE, Boolean.valueOf(isHay(world.func_180495_p(pos.func_177977_b()))));
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        // Only a change in the block directly below can alter the signal flag, so updates from
        // every other side return early.
        if (!from.equals(pos.func_177977_b())) {
            return;
        }
        boolean signal = isHay(world.func_180495_p(from));
        // The state is written only when the flag actually differs, so repeated updates from below
        // cause no extra block changes.
        if (signal != state.func_177229_b(SIGNAL_FIRE).booleanValue()) {
            world.func_180501_a(pos, state.func_177226_a(SIGNAL_FIRE, Boolean.valueOf(signal)), 3);
        }
    }

    static boolean isHay(IBlockState below) {
        return below.func_177230_c() == Blocks.field_150407_cf;
    }

    /**
     * Only FACING changes under rotation; LIT and SIGNAL_FIRE are carried over unchanged.
     */
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // The mirror becomes a rotation chosen for the current facing, which is then applied
        // through the state.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    /**
     * The branches are tried in order: flint and steel, fireball, shovel, water bucket, then food;
     * the first match returns true on both sides, but only the server changes the world or the
     * item.
     */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                 EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        boolean lit = state.func_177229_b(LIT).booleanValue();
        // A campfire standing in water cannot be lit.
        boolean canLight = !lit && !Waterlogging.hasWater(world, pos);
        Item item = held.func_77973_b();
        // The lighting pitch is 0.8 to 1.2, and the tool loses one point of durability.
        if (canLight && item instanceof ItemFlintAndSteel) {
            if (!world.field_72995_K) {
                world.func_184133_a(null, pos, SoundEvents.field_187649_bu, SoundCategory.BLOCKS,
                        1.0F, world.field_73012_v.nextFloat() * 0.4F + 0.8F);
                setLit(world, pos, state, true);
                held.func_77972_a(1, player);
            }
            return true;
        }
        // The pitch is 1.0 plus a difference of two random floats scaled by 0.2, so it spans 0.8
        // to 1.2; the charge is consumed only when field_75098_d is not set on the player's
        // capabilities.
        if (canLight && item instanceof ItemFireball) {
            if (!world.field_72995_K) {
                world.func_184133_a(null, pos, SoundEvents.field_187616_bj, SoundCategory.BLOCKS,
                        1.0F, (world.field_73012_v.nextFloat() - world.field_73012_v.nextFloat()) * 0.2F + 1.0F);
                setLit(world, pos, state, true);
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
            }
            return true;
        }
        // Shovels are recognised by tool class.
        if (lit && side != EnumFacing.DOWN && item.getToolClasses(held).contains("shovel")) {
            if (!world.field_72995_K) {
                extinguish(world, pos, state, false);
                held.func_77972_a(1, player);
            }
            return true;
        }
        // This branch is skipped whenever Waterlogging reports it is available; otherwise the
        // bucket is swapped for field_151133_ar and a use stat is recorded.
        if (lit && item == Items.field_151131_as && !Waterlogging.isAvailable()) {
            if (!world.field_72995_K) {
                extinguish(world, pos, state, true);
                if (!player.field_71075_bZ.field_75098_d) {
                    player.func_184611_a(hand, new ItemStack(Items.field_151133_ar));
                }
                player.func_71029_a(StatList.func_188057_b(Items.field_151131_as));
            }
            return true;
        }
        TileEntity tile = world.func_175625_s(pos);
        // With field_75098_d set, a copy goes to the fire so the held stack is not reduced; stats
        // are awarded only when placeFood accepts the item, yet the method returns true either
        // way.
        if (tile instanceof TileEntityCampfire && CampfireRecipes.cooks(held)) {
            if (!world.field_72995_K) {
                ItemStack forFire = player.field_71075_bZ.field_75098_d ? held.func_77946_l() : held;
                if (((TileEntityCampfire) tile).placeFood(forFire, CampfireContent.cookTime())) {
                    player.func_71029_a(StatList.func_188057_b(item));
                    CampfireContent.awardCookStat(player);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only LIT is replaced, and facing and signal are copied from the given state, so callers must
     * pass the block's current state or they will overwrite newer values.
     */
    static void setLit(World world, BlockPos pos, IBlockState state, boolean lit) {
        world.func_180501_a(pos, state.func_177226_a(LIT, Boolean.valueOf(lit)), 11);
    }

    /**
     * Puts out a lit campfire on the server and dowses its tile entity.
     *
     * @param noise true also sends the dowse packet to clients
     */
    public static void extinguish(World world, BlockPos pos, IBlockState state, boolean noise) {
        // Nothing happens on the client or when the state is not a lit campfire. Otherwise the
        // order is: play the extinguish event, optionally send the packet using the signal flag
        // from the given state, clear LIT, then dowse the tile entity.
        if (!isLit(state) || world.field_72995_K) {
            return;
        }
        world.func_180498_a(null, EXTINGUISH_EVENT, pos, 0);
        if (noise) {
            PacketCampfireDowse.send(world, pos, state.func_177229_b(SIGNAL_FIRE).booleanValue());
        }
        setLit(world, pos, state, false);
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCampfire) {
            ((TileEntityCampfire) tile).dowse();
        }
    }

    /** Lights an unlit campfire that is not in water. */
    public static void ignite(World world, BlockPos pos, IBlockState state) {
        // Unlike placement, this checks Waterlogging.hasWater directly, with no availability test,
        // and it does nothing to a campfire that is already lit.
        if (state.func_177230_c() instanceof BlockCampfire
                && !state.func_177229_b(LIT).booleanValue()
                && !world.field_72995_K
                && !Waterlogging.hasWater(world, pos)) {
            setLit(world, pos, state, true);
        }
    }

    /** Water entering the block douses the fire. */
    public void onWaterChanged(World world, BlockPos pos, IBlockState state, boolean hasWater) {
        // The state is read from the world again rather than taken from the parameter, and water
        // leaving the block never relights the fire.
        if (hasWater && !world.field_72995_K) {
            extinguish(world, pos, world.func_180495_p(pos), true);
        }
    }

    /** A lit campfire burns living entities that are neither fire immune nor wearing Frost Walker. */
    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
        // Each call deals 1.0 damage and does not check for a cooldown; non-living entities,
        // fire-immune ones and those for which func_189869_j holds are spared.
        if (!entity.func_70045_F()
                && state.func_177229_b(LIT).booleanValue()
                && entity instanceof EntityLivingBase
                && !EnchantmentHelper.func_189869_j((EntityLivingBase) entity)) {
            entity.func_70097_a(DamageSource.field_76372_a, 1.0F);
        }
    }

    @Nullable
    public PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos,
                                          @Nullable EntityLiving entity) {
        // Returning null for an unlit campfire leaves the path node type to the default lookup.
        return state.func_177229_b(LIT).booleanValue() ? PathNodeType.DAMAGE_FIRE : null;
    }

    public int func_149750_m(IBlockState state) {
        // Light is all or nothing: 15 while lit, 0 otherwise.
        return state.func_177229_b(LIT).booleanValue() ? 15 : 0;
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Delegates so that the position-aware query gives the same value as the state-only one.
        return func_149750_m(state);
    }

    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        // Any break that is not a silk-touch harvest drops two field_151044_h with damage value 1,
        // whatever the fortune level.
        drops.add(new ItemStack(Items.field_151044_h, 2, 1));
    }

    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return true;
    }

    protected ItemStack func_180643_i(IBlockState state) {
        return new ItemStack(this);
    }

    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        return new ItemStack(this);
    }

    /**
     * Every non-empty stack is dropped at the block position and the list is then cleared, all
     * before the superclass handles the removal.
     */
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCampfire) {
            for (ItemStack stack : ((TileEntityCampfire) tile).items()) {
                if (!stack.func_190926_b()) {
                    InventoryHelper.func_180173_a(world, pos.func_177958_n(), pos.func_177956_o(),
                            pos.func_177952_p(), stack);
                }
            }
            ((TileEntityCampfire) tile).items().clear();
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * Every metadata value gets a fresh tile entity, matching hasTileEntity returning true for all
     * states.
     */
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityCampfire();
    }

    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    /**
     * The same 7/16-tall box is used for every state, lit or not.
     */
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return SHAPE;
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    /** Only the bottom face is solid. */
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @SideOnly(Side.CLIENT)
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @SideOnly(Side.CLIENT)
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
        // Unlit campfires show no effects on the client.
        if (!state.func_177229_b(LIT).booleanValue()) {
            return;
        }
        // The crackle sound is only registered while the module is active.
        if (rand.nextInt(10) == 0 && CampfireContent.crackle != null) {
            // This runs on about one display tick in ten, with volume from 0.5 to 1.5 and pitch
            // from 0.6 to 1.3.
            world.func_184134_a(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
                    CampfireContent.crackle, SoundCategory.BLOCKS, 0.5F + rand.nextFloat(),
                    rand.nextFloat() * 0.7F + 0.6F, false);
        }
        // About one display tick in five spawns a lava particle at the block's centre, with small
        // random horizontal speeds.
        if (rand.nextInt(5) == 0) {
            world.func_175688_a(EnumParticleTypes.LAVA,
                    pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
                    rand.nextFloat() / 2.0F, 5.0E-5D, rand.nextFloat() / 2.0F);
        }
    }
}
