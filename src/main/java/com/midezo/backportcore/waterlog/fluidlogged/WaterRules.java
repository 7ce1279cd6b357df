package com.midezo.backportcore.waterlog.fluidlogged;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.waterlog.Waterloggable;

import git.jbredwards.fluidlogged_api.api.block.IFluidloggable;
import git.jbredwards.fluidlogged_api.api.event.FluidloggableEvent;
import git.jbredwards.fluidlogged_api.api.event.FluidloggedAPIConfigsEvent;
import git.jbredwards.fluidlogged_api.api.util.FluidState;
import git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils;
import git.jbredwards.fluidlogged_api.mod.asm.iface.ICanFluidFlowHandler;
import git.jbredwards.fluidlogged_api.mod.asm.iface.IModdedWall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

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
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.versioning.ArtifactVersion;

/**
 * Decides whether water may sit in a block.
 *
 * <ul>
 *   <li>a {@link Waterloggable} decides for itself, limited to water;</li>
 *   <li>a block from this mod, or from a mod that requires it, is refused;</li>
 *   <li>a vanilla block follows the configured vanilla policy;</li>
 *   <li>anything else is left to other handlers.</li>
 * </ul>
 */
public final class WaterRules {

    /** Shape families, matched with {@code instanceof}. */
    private static final Class<?>[] SHAPES = {
        BlockStairs.class,
        BlockSlab.class,
        BlockWall.class,
        BlockFence.class,
        BlockTrapDoor.class,
        BlockSign.class,
        BlockFenceGate.class,
        BlockDoor.class,
        BlockButton.class,
        BlockBasePressurePlate.class,
    };

    /** Vanilla families that may hold a water source. */
    static final Class<?>[] VANILLA_WET = {
        BlockStairs.class,
        BlockSlab.class,
        BlockWall.class,
        IModdedWall.class,
        BlockFence.class,
        BlockPane.class,
        BlockTrapDoor.class,
        BlockSign.class,
        BlockChest.class,
        BlockEnderChest.class,
        BlockLadder.class,
        BlockRailBase.class,
        BlockLeaves.class,
    };

    /** Vanilla families that refuse water, except while sneaking when the config allows it. */
    static final Class<?>[] VANILLA_DRY = {
        BlockDoor.class,
        BlockFenceGate.class,
        BlockButton.class,
        BlockBasePressurePlate.class,
        BlockAnvil.class,
        BlockBanner.class,
        BlockBeacon.class,
        BlockBrewingStand.class,
        BlockDaylightDetector.class,
        BlockDragonEgg.class,
        BlockEndPortalFrame.class,
        BlockEnchantmentTable.class,
        BlockEndRod.class,
        BlockFlowerPot.class,
        BlockLever.class,
        BlockPistonBase.class,
        BlockPistonExtension.class,
        BlockRedstoneDiode.class,
        BlockRedstoneTorch.class,
        BlockRedstoneWire.class,
        BlockSkull.class,
        BlockTripWireHook.class,
        BlockTripWire.class,
        BlockHopper.class,
        BlockMobSpawner.class,
    };

    /** Per namespace, cached on first use: whether the mod is this one or requires it. */
    private static final Map<String, Boolean> FAMILY = new ConcurrentHashMap<>();

    private WaterRules() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(WaterRules.class);
        SectionFluidStates.register();
    }

    // #####################################################################
    //  Config
    // #####################################################################

    /** Set when FluidloggedAPI applies its configs; handled on the next server tick. */
    private static volatile boolean flowOverridesPending;

    @SubscribeEvent
    public static void configsApplied(FluidloggedAPIConfigsEvent.Apply event) {
        // Only a flag. The overrides are cleared at the start of the next server tick.
        flowOverridesPending = true;
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Runs in both tick phases on the server thread and clears only that thread's positions.
        Placer.clear();

        if (event.phase == TickEvent.Phase.START && flowOverridesPending) {
            // Reset before clearing, so an Apply arriving during the pass sets the flag again for
            // the next tick.
            flowOverridesPending = false;
            clearFlowOverrides();
        }
    }

    /**
     * Removes the flow overrides of every state of a {@link Waterloggable} that answers
     * {@code waterFlowsThrough} itself, and makes water never flow through leaves.
     */
    public static void clearFlowOverrides() {
        int overridden = 0;

        for (Block block : ForgeRegistries.BLOCKS) {
            if (block instanceof Waterloggable) {
                // Only blocks that override the default waterFlowsThrough answer for themselves.
                try {
                    // getMethod also finds the inherited interface method, so a declaring class of
                    // Waterloggable means the block kept the default answer and its states keep
                    // whatever override they have.
                    if (block.getClass().getMethod("waterFlowsThrough",
                            IBlockState.class, IBlockAccess.class, BlockPos.class, EnumFacing.class
                    ).getDeclaringClass() == Waterloggable.class) continue;
                } catch (NoSuchMethodException impossible) { continue; }

                // Every state of the block is cleared, not only the default one.
                for (IBlockState state : block.func_176194_O().func_177619_a()) {
                    // A null override lets the block's own waterFlowsThrough answer for this
                    // state.
                    ICanFluidFlowHandler.Accessor.setOverride(state, null);
                    ++overridden;
                }
                // Skip the leaves rule below, so a Waterloggable leaf block keeps answering water
                // flow itself instead of getting NEVER_FLOW.
                continue;
            }

            if (block instanceof BlockLeaves)
                for (IBlockState state : block.func_176194_O().func_177619_a()) {
                    ICanFluidFlowHandler.Accessor.setOverride(state, ICanFluidFlowHandler.NEVER_FLOW);
                    ++overridden;
                }
        }

        // The count covers states cleared and states set to NEVER_FLOW.
        BackportCore.LOGGER.debug("Waterlogging: {} states answer water flow themselves", overridden);
    }

    // #####################################################################
    //  The guard
    // #####################################################################

    /** Refuses fluidlogging wherever {@link #decide} answers FALSE. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void fluidloggable(FluidloggableEvent event) {
        // Identity comparison works because every FALSE this class returns is the Boolean.FALSE
        // constant. A null answer changes nothing.
        if (decide(event.state, event.fluidState, event.access, event.pos) == Boolean.FALSE) {
            // Cancelling stops later handlers that do not receive cancelled events, and DENY
            // carries the refusal to any that do.
            event.setCanceled(true);
            event.setResult(Event.Result.DENY);
        }
    }

    /** {@link #decide(IBlockState, FluidState, IBlockAccess, BlockPos)} without a world or position. */
    @Nullable
    public static Boolean decide(IBlockState state, FluidState fluid) {
        // With no world or position the SNEAK relaxation never applies, so this returns the plain
        // vanilla answer.
        return decide(state, fluid, null, null);
    }

    /**
     * FALSE refuses the fluid; null leaves the answer to other handlers.
     *
     * <p>The world and position are only used by the {@code SNEAK} mode, to let a water source
     * into a dry vanilla block where a player is sneaking or water is already kept.
     */
    @Nullable
    public static Boolean decide(IBlockState state, FluidState fluid,
                                 @Nullable IBlockAccess access, @Nullable BlockPos pos) {
        Block block = state.func_177230_c();

        if (block instanceof Waterloggable) {
            // An empty fluid state is never refused.
            if (fluid.isEmpty()) return null;

            // Only water.
            if (!FluidloggedUtils.isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER)) return Boolean.FALSE;

            // Flowing water only where the block accepts it.
            if (!fluid.isSource() && !((Waterloggable) block).acceptsFlowingWater(state)) return Boolean.FALSE;

            // Null rather than TRUE, so other handlers and the block still have a say.
            return null;
        }

        // Checked after the Waterloggable branch, so this mod's own Waterloggable blocks are never
        // refused here. Any other block of the family is refused whatever the config says.
        if (isFamily(block)) return Boolean.FALSE;

        CoreConfig.WaterloggingMode mode = CoreConfig.waterlogging.vanillaBlocks;
        // ALWAYS skips the vanilla policy entirely and leaves every vanilla block to other
        // handlers.
        if (mode == CoreConfig.WaterloggingMode.ALWAYS) return null;

        // Matching uses instanceof, so a modded block extending a vanilla family also follows this
        // policy.
        Boolean vanilla = vanilla(state, fluid);

        // Only a dry vanilla block receiving a water source can be relaxed, and only in SNEAK mode.
        if (vanilla != Boolean.FALSE || mode != CoreConfig.WaterloggingMode.SNEAK) return vanilla;
        // Without a position there is no relaxation. A double slab is refused but is not a dry
        // family, so it stays refused even while sneaking.
        if (pos == null || !isAny(block, VANILLA_DRY)) return vanilla;
        if (fluid.isEmpty() || !fluid.isSource())
                return vanilla;
        if (!FluidloggedUtils.isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER)) return vanilla;

        // Placer positions belong to the current thread only, so a sneak recorded on another
        // thread does not count here.
        return Placer.sneakingAt(pos) || holdsWater(access, pos) ? null : vanilla;
    }

    /** Whether a non-liquid block at the position already keeps water fluidlogged. */
    private static boolean holdsWater(@Nullable IBlockAccess access, BlockPos pos) {
        if (access == null) return false;

        Block here = access.func_180495_p(pos).func_177230_c();

        // A liquid block is the water itself, not a block keeping water fluidlogged.
        if (here instanceof BlockLiquid || here instanceof IFluidBlock) return false;

        FluidState kept = FluidloggedUtils.getFluidState(access, pos);
        return !kept.isEmpty() && FluidloggedUtils.isCompatibleFluid(kept.getFluid(), FluidRegistry.WATER);
    }

    /** Positions a sneaking player is placing at, held per thread until the next tick. */
    public static final class Placer {
        private Placer() {}

        /** The clicked block, the placed position, and the block above each. */
        private static final ThreadLocal<BlockPos[]> AT = new ThreadLocal<>();

        public static boolean sneakingAt(BlockPos pos) {
            BlockPos[] at = AT.get();
            if (at == null) return false;
            for (BlockPos p : at) if (p.equals(pos)) return true;
            return false;
        }

        /**
         * @param clicked the block that was right-clicked, or null when no block was hit
         * @param face the face it was hit on; the placed position is its neighbour on that face
         */
        static void set(EntityPlayer player, @Nullable BlockPos clicked, @Nullable EnumFacing face) {
            // Not sneaking, or no block hit, wipes any positions left from earlier in the tick.
            if (clicked == null || !player.func_70093_af()) { AT.remove(); return; }

            // With no face, the clicked position itself counts as the placed one.
            BlockPos placed = face == null ? clicked : clicked.func_177972_a(face);

            // Four positions: clicked, placed, above placed and above clicked.
            AT.set(new BlockPos[] {
                clicked.func_185334_h(),
                placed.func_185334_h(),
                placed.func_177984_a().func_185334_h(),
                clicked.func_177984_a().func_185334_h(),
            });
        }

        static void clear() { AT.remove(); }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // With the default subscription, a click cancelled by an earlier handler never reaches
        // this one, so nothing is recorded for it.
        Placer.set(event.getEntityPlayer(), event.getPos(), event.getFace());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        EntityPlayer player = event.getEntityPlayer();

        if (!player.func_70093_af()) { Placer.clear(); return; }

        // The event carries no hit, so trace from the player's eyes, one block past reach.
        RayTraceResult hit = ForgeHooks.rayTraceEyes(player,
                player.func_110148_a(EntityPlayer.REACH_DISTANCE).func_111126_e() + 1.0D);

        // A miss or an entity hit passes a null block, which clears the positions.
        Placer.set(player,
                hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK ? hit.func_178782_a() : null,
                hit == null ? null : hit.field_178784_b);
    }

    // Clear the placer positions every tick so they do not outlive the click.

    @SubscribeEvent
    public static void worldTick(TickEvent.WorldTickEvent event) { Placer.clear(); }

    /**
     * The client thread keeps its own positions, so it clears them separately.
     */
    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) { Placer.clear(); }

    // #####################################################################
    //  The vanilla policy
    // #####################################################################

    /**
     * FALSE for dry families, double slabs and anything but a water source in a wet family; null
     * otherwise, including blocks that are {@link IFluidloggable} themselves.
     */
    @Nullable
    static Boolean vanilla(IBlockState state, FluidState fluid) {
        Block block = state.func_177230_c();

        // Blocks that are IFluidloggable decide for themselves, even inside a listed family.
        if (block instanceof IFluidloggable) return null;

        // Dry is tested before wet, so a class matching both lists counts as dry.
        if (isAny(block, VANILLA_DRY)) return Boolean.FALSE;
        if (!isAny(block, VANILLA_WET)) return null;

        // A double slab is refused before the empty check, so it refuses even an empty fluid
        // state.
        if (block instanceof BlockSlab && ((BlockSlab)block).func_176552_j()) return Boolean.FALSE;

        if (fluid.isEmpty()) return null;

        // Wet families take only a water source. Flowing water and other fluids are refused.
        return !FluidloggedUtils.isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER) || !fluid.isSource()
                ? Boolean.FALSE : null;
    }

    private static boolean isAny(Block block, Class<?>[] classes) {
        for (Class<?> c : classes) if (c.isInstance(block)) return true;
        return false;
    }

    /** Whether the block belongs to one of the shape families. */
    public static boolean isShape(Block block) {
        for (Class<?> shape : SHAPES) if (shape.isInstance(block)) return true;
        return false;
    }

    /** Whether the block comes from this mod or from a mod that requires it. */
    public static boolean isFamily(Block block) {
        ResourceLocation name = block.getRegistryName();
        // A block with no registry name never counts as family.
        if (name == null) return false;

        String mod = name.func_110624_b();
        Boolean known = FAMILY.get(mod);
        // Two threads may both compute a missing namespace. Both store the same answer.
        if (known == null) FAMILY.put(mod, known = requiresCore(mod));
        return known;
    }

    /** Whether the mod is this one, or lists it among its requirements or dependencies. */
    private static boolean requiresCore(String modId) {
        if ("backportcore".equals(modId)) return true;

        // A namespace with no loaded mod is not family.
        ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        if (mod == null) return false;

        // Both requirements and dependencies are searched, so a mod that only lists this one as a
        // dependency also counts.
        for (ArtifactVersion v : mod.getRequirements()) if ("backportcore".equals(v.getLabel())) return true;

        for (ArtifactVersion v : mod.getDependencies()) if ("backportcore".equals(v.getLabel())) return true;

        return false;
    }
}
