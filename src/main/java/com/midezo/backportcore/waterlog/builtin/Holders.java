package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.tag.BlockTag;
import com.midezo.backportcore.tag.Tags;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAnvil;
import net.minecraft.block.BlockBanner;
import net.minecraft.block.BlockBasePressurePlate;
import net.minecraft.block.BlockBeacon;
import net.minecraft.block.BlockBrewingStand;
import net.minecraft.block.BlockButton;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockDaylightDetector;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockDragonEgg;
import net.minecraft.block.BlockEnchantmentTable;
import net.minecraft.block.BlockEndPortalFrame;
import net.minecraft.block.BlockEndRod;
import net.minecraft.block.BlockEnderChest;
import net.minecraft.block.BlockFence;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockFlowerPot;
import net.minecraft.block.BlockHopper;
import net.minecraft.block.BlockLadder;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLever;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockMobSpawner;
import net.minecraft.block.BlockPane;
import net.minecraft.block.BlockPistonBase;
import net.minecraft.block.BlockPistonExtension;
import net.minecraft.block.BlockRailBase;
import net.minecraft.block.BlockRedstoneDiode;
import net.minecraft.block.BlockRedstoneTorch;
import net.minecraft.block.BlockRedstoneWire;
import net.minecraft.block.BlockSign;
import net.minecraft.block.BlockSkull;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.BlockTripWire;
import net.minecraft.block.BlockTripWireHook;
import net.minecraft.block.BlockWall;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.versioning.ArtifactVersion;

/**
 * Which blocks may hold water.
 *
 * The answer is a fixed order of fixed checks.
 *
 * Membership and placement are not the same question: a block may hold water
 * while a particular state of it may not.
 */
public final class Holders {

    /** Vanilla block families that hold water. */
    static final Class<?>[] VANILLA_WET = {
            BlockStairs.class, BlockSlab.class, BlockWall.class, BlockFence.class,
            BlockPane.class, BlockTrapDoor.class, BlockSign.class,
            BlockChest.class, BlockEnderChest.class, BlockLadder.class,
            BlockRailBase.class, BlockLeaves.class
    };

    /** Vanilla blocks that hold water only when vanilla waterlogging is ALWAYS. */
    static final Class<?>[] VANILLA_DRY = {
            BlockDoor.class, BlockFenceGate.class, BlockButton.class,
            BlockBasePressurePlate.class, BlockAnvil.class, BlockBanner.class,
            BlockBeacon.class, BlockBrewingStand.class, BlockDaylightDetector.class,
            BlockDragonEgg.class, BlockEndPortalFrame.class, BlockEnchantmentTable.class,
            BlockEndRod.class, BlockFlowerPot.class, BlockLever.class,
            BlockPistonBase.class, BlockPistonExtension.class, BlockRedstoneDiode.class,
            BlockRedstoneTorch.class, BlockRedstoneWire.class, BlockSkull.class,
            BlockTripWireHook.class, BlockTripWire.class, BlockHopper.class,
            BlockMobSpawner.class
    };

    /** Cached answers per block. */
    private static final Map<Block, Boolean> CACHE =
            new ConcurrentHashMap<>();

    /** Family membership, keyed by mod id. */
    private static final Map<String, Boolean> FAMILY =
            new ConcurrentHashMap<>();

    /** Rules added by others through {@link #allow}. */
    private static final List<Predicate<Block>>
            EXTRA = new CopyOnWriteArrayList<>();

    /** Tag names for blocks that may and may never hold water. */
    public static final String TAG = "backportcore:waterloggable";
    public static final String NEVER_TAG = "backportcore:never_waterloggable";

    private Holders() {}

    /**
     * The cache is cleared so blocks already answered false are asked again under the new rule.
     */
    public static void allow(Predicate<Block> rule) {
        EXTRA.add(rule);
        CACHE.clear();
    }

    /** Drops the cached answers. */
    public static void reset() {
        CACHE.clear();
    }

    /** Whether a block may hold water; answers are cached until the tags change. */
    public static boolean holds(Block block) {
        // A tag reload bumps the generation, which drops every cached answer on the next query.
        int generation = Tags.generation();
        if (generation != cacheGeneration) {
            CACHE.clear();
            cacheGeneration = generation;
        }
        Boolean known = CACHE.get(block);
        if (known == null) {
            known = decide(block);
            CACHE.put(block, known);
        }
        return known;
    }

    /** The tag generation the cached answers belong to. */
    private static volatile int cacheGeneration = -1;

    /**
     * A missing or not-yet-loaded tag counts as not containing the block.
     */
    private static boolean tagged(String tag, Block block) {
        BlockTag t = Tags.block(tag);
        return t != null && t.exists() && t.contains(block);
    }

    private static boolean decide(Block block) {
        // Liquids, fluid blocks and null never hold water.
        if (block instanceof BlockLiquid
                || block instanceof IFluidBlock || block == null) {
            return false;
        }
        // A block implementing Waterloggable always holds water, even if the never tag lists it.
        if (block instanceof Waterloggable) return true;
        // The never tag wins over the allow tag.
        if (tagged(NEVER_TAG, block)) return false;
        if (tagged(TAG, block)) return true;
        // Added rules can only grant water, never refuse it, and they come after both tags.
        for (Predicate<Block> rule : EXTRA) {
            if (rule.test(block)) return true;
        }
        // Blocks of Core and of mods requiring it are not covered by the vanilla class rules.
        if (isFamily(block)) return false;
        // Wet families hold water whatever the mode.
        if (isAny(block, VANILLA_WET)) return true;
        // In any other mode the dry families hold no water.
        return CoreConfig.waterlogging.vanillaBlocks == CoreConfig.WaterloggingMode.ALWAYS
                && isAny(block, VANILLA_DRY);
    }

    /** Whether the block may hold water in this particular place. */
    public static boolean canHold(IBlockState state, IBlockAccess world, BlockPos pos) {
        Block block = state.func_177230_c();
        if (!holds(block)) return false;
        // Waterloggable decides per state and position.
        if (block instanceof Waterloggable) return ((Waterloggable) block).canHoldWater(state, world, pos);
        // A tag may name only some states of the block.
        if (tagged(TAG, block)) return Tags.block(TAG).contains(state);
        // Double slabs hold no water.
        return !(block instanceof BlockSlab) || !((BlockSlab) block).func_176552_j();
    }

    /** Explicit consent to water that is flowing, not merely sitting in it. */
    public static boolean acceptsFlowing(IBlockState state) {
        Block block = state.func_177230_c();
        // Only Waterloggable blocks can consent. Tags and class rules never accept flowing water.
        return block instanceof Waterloggable && ((Waterloggable) block).acceptsFlowingWater(state);
    }

    public static boolean required(IBlockState state) {
        Block block = state.func_177230_c();
        // False for every block that does not implement Waterloggable.
        return block instanceof Waterloggable
                && ((Waterloggable) block).waterNeed(state) == Waterloggable.Need.REQUIRED;
    }

    private static boolean isAny(Block block, Class<?>[] classes) {
        for (Class<?> c : classes) if (c.isInstance(block)) return true;
        return false;
    }

    /** Whether the block belongs to Core or to a mod that requires Core. */
    static boolean isFamily(Block block) {
        ResourceLocation name = block.getRegistryName();
        // A block with no registry name is never treated as family.
        if (name == null) return false;
        String mod = name.func_110624_b();
        Boolean known = FAMILY.get(mod);
        // The answer is cached per mod id for the whole session; neither reset nor a tag change
        // clears it.
        if (known == null) {
            known = requiresCore(mod);
            FAMILY.put(mod, known);
        }
        return known;
    }

    private static boolean requiresCore(String modId) {
        if ("backportcore".equals(modId)) return true;
        ModContainer mod =
                Loader.instance().getIndexedModList().get(modId);
        // An id with no loaded mod container counts as outside the family.
        if (mod == null) return false; // not a loaded mod
        // Both hard requirements and dependencies are checked, so either form of declaring Core
        // counts.
        for (ArtifactVersion v : mod.getRequirements()) {
            if ("backportcore".equals(v.getLabel())) return true;
        }
        for (ArtifactVersion v : mod.getDependencies()) {
            if ("backportcore".equals(v.getLabel())) return true;
        }
        return false;
    }
}
