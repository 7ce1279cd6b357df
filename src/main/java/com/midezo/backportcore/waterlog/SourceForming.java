package com.midezo.backportcore.waterlog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Forms water sources in dry waterloggable blocks that have source water on at least two of their
 * horizontal sides.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class SourceForming {

    /** Ticks until a queued position is checked. */
    static final int DELAY = 5;

    /**
     * Positions per world that are to be checked for a forming source, with the world time they are due at.
     */
    private static final Map<World, Map<BlockPos, Long>> PENDING = new WeakHashMap<>();

    private SourceForming() {
    }

    @SubscribeEvent
    public static void neighborNotify(BlockEvent.NeighborNotifyEvent event) {
        World world = event.getWorld();
        // Nothing is queued while Waterlogging is not available.
        if (world.field_72995_K || !Waterlogging.isAvailable()) {
            return;
        }
        BlockPos pos = event.getPos();
        // The notifying block, its horizontal neighbours and the block above it may now form a source.
        consider(world, pos);
        for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
            consider(world, pos.func_177972_a(side));
        }
        consider(world, pos.func_177984_a());
    }

    private static void consider(World world, BlockPos pos) {
        // The position is checked here and again when it is due, because its chunk can change
        // during DELAY.
        if (!world.func_175667_e(pos)) {
            return;
        }
        IBlockState state = world.func_180495_p(pos);
        // Only dry waterloggable blocks are queued. formsSource checks this again when due, since
        // the block may have changed by then.
        if (!(state.func_177230_c() instanceof Waterloggable) || Waterlogging.hasWater(world, pos)) {
            return;
        }
        synchronized (PENDING) {
            Map<BlockPos, Long> pending = PENDING.get(world);
            if (pending == null) {
                pending = new LinkedHashMap<>();
                PENDING.put(world, pending);
            }
            // A position that is already queued keeps its first due time, so repeated
            // notifications do not push its check back.
            if (!pending.containsKey(pos)) {
                // The due time is the current world time plus DELAY. For example, a position
                // queued at time 1000 is checked at the first end-of-tick with time 1005 or later.
                pending.put(pos.func_185334_h(), world.func_82737_E() + DELAY);
            }
        }
    }

    @SubscribeEvent
    public static void worldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        World world = event.world;
        // Due positions are collected under the lock and handled after it is released. A setWater
        // that triggers neighbour notifications then queues into the map without changing it
        // during iteration.
        List<BlockPos> due = new ArrayList<>();
        synchronized (PENDING) {
            Map<BlockPos, Long> pending = PENDING.get(world);
            if (pending == null || pending.isEmpty()) {
                return;
            }
            long now = world.func_82737_E();
            Iterator<Map.Entry<BlockPos, Long>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BlockPos, Long> e = it.next();
                // Entries that are not yet due stay in the map for a later tick.
                if (e.getValue() <= now) {
                    due.add(e.getKey());
                    it.remove();
                }
            }
        }
        for (BlockPos pos : due) {
            if (world.func_175667_e(pos) && formsSource(world, pos)) {
                Waterlogging.setWater(world, pos, true, 3);
            }
        }
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        synchronized (PENDING) {
            PENDING.remove(event.getWorld());
        }
    }

    /**
     * Whether a source forms in the dry waterloggable block at the position: at least two horizontal
     * neighbours have a water source that no solid face separates from it, and the block below is solid
     * or has a water source.
     */
    public static boolean formsSource(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof Waterloggable)
                || world.field_73011_w.func_177500_n()
                || Waterlogging.hasWater(world, pos)
                || !Waterlogging.canHoldWater(state, world, pos)) {
            return false;
        }
        int sources = 0;
        for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
            BlockPos neighbour = pos.func_177972_a(side);
            // A neighbour that fails the loaded check does not count and is not read.
            if (!world.func_175667_e(neighbour) || !Waterlogging.hasWaterSource(world, neighbour)) {
                continue;
            }
            IBlockState neighbourState = world.func_180495_p(neighbour);
            // A source that is on the other side of a solid face does not count.
            if (state.func_193401_d(world, pos, side) == BlockFaceShape.SOLID
                    || neighbourState.func_193401_d(world, neighbour, side.func_176734_d())
                            == BlockFaceShape.SOLID) {
                continue;
            }
            sources++;
        }
        // Two sources are the minimum. Sources on the north and south sides form a source, one
        // alone does not.
        if (sources < 2) {
            return false;
        }
        // Below must be a solid material or a water source, otherwise nothing forms even with
        // enough sides.
        BlockPos below = pos.func_177977_b();
        return world.func_180495_p(below).func_185904_a().func_76220_a()
                || Waterlogging.hasWaterSource(world, below);
    }
}
