/*
 * Schedules and runs outflow for water kept inside holder blocks on the server. Block neighbor
 * changes and chunk loads put positions into a per-world pending map, each due DELAY ticks later.
 * At the end of each world tick the due positions are taken out, and spread pushes water from each
 * one into open neighbors by calling the vanilla flowing-water methods found by reflection. passes
 * and trapdoorClosedFace decide which faces of a holder let water through, for both scheduling and
 * flowing.
 */
package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.waterlog.Waterloggable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.BlockDynamicLiquid;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

public final class WaterTicks {

    /**
     * Ticks between scheduling and spreading; a position scheduled at world time 100 becomes due
     * at 105.
     */
    static final int DELAY = 5;

    /**
     * World to (position to due time), guarded by its own monitor. The weak keys let an unloaded
     * world be collected even if unload never runs, and the linked map keeps insertion order, so
     * due positions spread in the order they were scheduled.
     */
    private static final Map<World, Map<BlockPos, Long>> PENDING = new WeakHashMap<>();

    /**
     * Client worlds never schedule; only the server moves kept water.
     */
    static void schedule(World world, BlockPos pos) {
        if (world.field_72995_K) {
            return;
        }
        synchronized (PENDING) {
            Map<BlockPos, Long> map = PENDING.computeIfAbsent(world, w -> new LinkedHashMap<>());
            // The key is made immutable so a mutable position passed by a caller cannot change
            // after it is stored. putIfAbsent keeps the earlier due time: scheduling at 100 and
            // again at 103 still spreads at 105, so repeated notifications never push a spread
            // back.
            map.putIfAbsent(pos.func_185334_h(), world.func_82737_E() + DELAY);
        }
    }

    @SubscribeEvent
    public void neighborNotify(BlockEvent.NeighborNotifyEvent event) {
        World world = event.getWorld();
        if (world.field_72995_K || !BuiltinWater.active()) {
            return;
        }
        BlockPos pos = event.getPos();
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        // Chunk coordinates come from an arithmetic shift, which also handles negatives: x = -1
        // gives chunk -1 and local 15.
        ChunkWater store = WaterStore.of(world, x >> 4, z >> 4);
        boolean empty = store == null || store.size() == 0;
        // A change on the chunk border may touch kept water in the neighboring chunk,
        // so an empty chunk is only ignorable away from the chunk border.
        int lx = x & 15;
        int lz = z & 15;
        boolean edge = lx == 0 || lx == 15 || lz == 0 || lz == 15;
        if (empty && !edge) {
            return;
        }
        if (!empty) {
            // The changed block itself and the blocks directly above and below are in the same
            // chunk, so only this chunk's store is checked for them.
            if (store.has(x, y, z)) {
                schedule(world, pos);
            }
            if (store.has(x, y + 1, z)) {
                schedule(world, pos.func_177984_a());
            }
            if (store.has(x, y - 1, z)) {
                schedule(world, pos.func_177977_b());
            }
        }
        // Side neighbors: a changed block may be the wall between kept water and open space.
        for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
            int nx = x + side.func_82601_c();
            int nz = z + side.func_82599_e();
            // Reuses this chunk's store when the side neighbor shares the chunk. That store may be
            // null here, for an empty edge chunk, which the null check below handles.
            ChunkWater there = (nx >> 4) == (x >> 4) && (nz >> 4) == (z >> 4) ? store : WaterStore.of(world, nx >> 4, nz >> 4);
            if (there != null && there.has(nx, y, nz)) {
                schedule(world, pos.func_177972_a(side));
            }
        }
    }

    @SubscribeEvent
    public void chunkLoad(ChunkEvent.Load event) {
        Chunk chunk = event.getChunk();
        World world = chunk.func_177412_p();
        if (world == null || world.field_72995_K || !BuiltinWater.active()) {
            return;
        }
        ChunkWater store = WaterStore.of(chunk);
        // Nothing to do for chunks without kept water, or in dimensions whose provider reports
        // that water vaporizes, which spread also refuses.
        if (store == null || store.size() == 0 || world.field_73011_w.func_177500_n()) {
            return;
        }
        // Scheduled only where kept water touches air through a passable face.
        BlockPos.MutableBlockPos next = new BlockPos.MutableBlockPos();
        for (BlockPos pos : store.positions()) {
            IBlockState holder = chunk.func_177435_g(pos);
            // UP is skipped because kept water is never pushed upward.
            for (EnumFacing side : EnumFacing.field_82609_l) {
                if (side == EnumFacing.UP) {
                    continue;
                }
                next.func_181079_c(pos.func_177958_n() + side.func_82601_c(),
                        pos.func_177956_o() + side.func_96559_d(),
                        pos.func_177952_p() + side.func_82599_e());
                IBlockState there;
                // Neighbors inside this chunk are read from the chunk directly, since the chunk
                // may not be reachable through the world yet while it loads. Neighbors in other
                // chunks are read only if already loaded, and otherwise ignored.
                if ((next.func_177958_n() >> 4) == chunk.field_76635_g && (next.func_177952_p() >> 4) == chunk.field_76647_h) {
                    there = chunk.func_177435_g(next);
                } else if (world.func_175667_e(next)) {
                    there = world.func_180495_p(next);
                } else {
                    continue;
                }
                if (there.func_185904_a() == Material.field_151579_a && passes(world, pos, holder, side)) {
                    schedule(world, pos);
                    // One open face is enough; the position is scheduled once and its other faces
                    // need not be checked.
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public void worldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        World world = event.world;
        // Flushed on both sides before the client check returns.
        WaterHooks.flush(world);
        if (world.field_72995_K) {
            return;
        }
        // Due positions are copied out and removed under the lock, and spread runs after the lock
        // is released. Spreading sets blocks, whose neighbor notifications call schedule, and
        // adding to the map while it is being iterated would break the iteration. Positions
        // scheduled during the spread are picked up on a later tick.
        List<BlockPos> due = new ArrayList<>();
        synchronized (PENDING) {
            Map<BlockPos, Long> map = PENDING.get(world);
            if (map == null || map.isEmpty()) {
                return;
            }
            long now = world.func_82737_E();
            Iterator<Map.Entry<BlockPos, Long>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BlockPos, Long> e = it.next();
                if (e.getValue() <= now) {
                    due.add(e.getKey());
                    it.remove();
                }
            }
        }
        long t0 = System.nanoTime();
        for (BlockPos pos : due) {
            // A position is skipped if its chunk was unloaded or it no longer holds kept water
            // since it was scheduled.
            if (world.func_175667_e(pos) && BuiltinWater.kept(world, pos)) {
                spread(world, pos);
            }
        }
        long spent = System.nanoTime() - t0;
        if (spent > maxTickNanos) {
            maxTickNanos = spent;
        }
    }

    /**
     * Written only from the tick loop and read from elsewhere, hence volatile; it only grows until
     * reset.
     */
    private static volatile long maxTickNanos;

    /** Worst server-side spread cost of a single tick since the last {@link #resetTiming()}. */
    public static long maxTickNanos() {
        return maxTickNanos;
    }

    public static void resetTiming() {
        maxTickNanos = 0;
    }

    @SubscribeEvent
    public void unload(WorldEvent.Unload event) {
        synchronized (PENDING) {
            // Drops the world's pending spreads along with the world.
            PENDING.remove(event.getWorld());
        }
        WaterHooks.unload(event.getWorld());
    }

    /**
     * Whether water may move out of {@code pos} across {@code side}: the holder's own
     * {@link Waterloggable} opinion first, then a trapdoor's closed face, else the holder's face shape.
     */
    static boolean passes(World world, BlockPos pos, IBlockState holder, EnumFacing side) {
        // A Waterloggable holder returning null has no opinion, so the checks fall through to the
        // trapdoor and face-shape rules.
        if (holder.func_177230_c() instanceof Waterloggable) {
            Boolean flows = ((Waterloggable) holder.func_177230_c()).waterFlowsThrough(holder, world, pos, side);
            if (flows != null) {
                return flows;
            }
        }
        if (holder.func_177230_c() instanceof BlockTrapDoor) {
            return side != trapdoorClosedFace(holder);
        }
        // Any face shape other than SOLID, such as a slab's open side or a fence's middle pole,
        // lets water pass.
        return holder.func_193401_d(world, pos, side) != BlockFaceShape.SOLID;
    }

    /** The face a trapdoor closes off: opposite its facing when open, else its top or bottom. */
    static EnumFacing trapdoorClosedFace(IBlockState trapdoor) {
        if (trapdoor.func_177229_b(BlockTrapDoor.field_176283_b)) {
            return trapdoor.func_177229_b(BlockTrapDoor.field_176284_a).func_176734_d();
        }
        // A closed trapdoor seals the top when hung in the upper half and the bottom otherwise.
        return trapdoor.func_177229_b(BlockTrapDoor.field_176285_M) == BlockTrapDoor.DoorHalf.TOP
                ? EnumFacing.UP : EnumFacing.DOWN;
    }

    // @formatter:off
    private static Method possible;
    /**
     * Methods of the vanilla flowing-water block, found once by reflection.
     */
    private static Method canFlowInto;
    private static Method tryFlowInto;
    // @formatter:on
    private static volatile boolean reflected;

    private static boolean reflect() {
        // Fast path without locking once the lookup has run; the first callers go through the
        // synchronized method.
        return reflected ? possible != null : reflectOnce();
    }

    private static synchronized boolean reflectOnce() {
        if (reflected) {
            // Another thread finished the lookup while this one waited for the lock.
            return possible != null;
        }
        try {
            possible = ReflectionHelper.findMethod(BlockDynamicLiquid.class, "getPossibleFlowDirections", "func_176376_e", World.class, BlockPos.class);
            canFlowInto = ReflectionHelper.findMethod(BlockDynamicLiquid.class, "canFlowInto", "func_176373_h", World.class, BlockPos.class, IBlockState.class);
            tryFlowInto = ReflectionHelper.findMethod(BlockDynamicLiquid.class, "tryFlowInto", "func_176375_a", World.class, BlockPos.class, IBlockState.class, int.class);
        } catch (RuntimeException e) {
            // Graceful degrade: only the outflow of kept water stops.
            BackportCore.LOGGER.warn("Waterlogging: vanilla's water flow methods not found; kept water will not flow out.", e);
            // Cleared even if it was found, because a later lookup may have failed, so possible
            // alone marks success.
            possible = null;
        }
        reflected = true;
        return possible != null;
    }

    static void spread(World world, BlockPos pos) {
        // Does nothing when reflection failed or in dimensions where water vaporizes.
        if (!reflect() || world.field_73011_w.func_177500_n()) {
            return;
        }
        BlockDynamicLiquid water = Blocks.field_150358_i;
        IBlockState holder = world.func_180495_p(pos);
        try {
            BlockPos down = pos.func_177977_b();
            IBlockState below = world.func_180495_p(down);
            boolean downOpen = passes(world, pos, holder, EnumFacing.DOWN);
            // Flowing down takes priority. The water is placed with level 8, the falling-water
            // value, and sideways flow is skipped for that tick, much like vanilla flowing water.
            if (downOpen && (boolean) canFlowInto.invoke(water, world, down, WaterHooks.view(world, down))) {
                tryFlowInto.invoke(water, world, down, below, 8);
                return;
            }
            // Cheap gate: the direction set is only computed once some side can take water.
            boolean any = false;
            for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
                if (!passes(world, pos, holder, side)) {
                    continue;
                }
                BlockPos next = pos.func_177972_a(side);
                IBlockState there = world.func_180495_p(next);
                // Water can enter a side neighbor only if this holder's face lets it out and the
                // neighbor's facing face is not solid. The first side that qualifies ends the
                // scan.
                if (there.func_193401_d(world, next, side.func_176734_d()) != BlockFaceShape.SOLID
                        && (boolean) canFlowInto.invoke(water, world, next, there)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return;
            }
            // Vanilla's own choice of horizontal directions, the ones leading toward the nearest
            // drop. Each is still filtered through this holder's and the neighbor's faces, because
            // vanilla knows nothing about holders.
            @SuppressWarnings("unchecked") Set<EnumFacing> sides = (Set<EnumFacing>) possible.invoke(water, world, pos);
            for (EnumFacing side : sides) {
                if (!passes(world, pos, holder, side)) {
                    continue;
                }
                BlockPos next = pos.func_177972_a(side);
                IBlockState there = world.func_180495_p(next);
                if (there.func_193401_d(world, next, side.func_176734_d()) == BlockFaceShape.SOLID) {
                    continue;
                }
                // Level 1 is the flowing water next to a source, because kept water acts as a full
                // source.
                tryFlowInto.invoke(water, world, next, there, 1);
            }
        } catch (ReflectiveOperationException e) {
            BackportCore.LOGGER.warn("Waterlogging: kept water could not flow at {}", pos, e);
        }
    }

    /**
     * Water level at {@code pos}: the liquid's own level for a vanilla liquid, 0 for kept water,
     * else -1.
     */
    public static int level(World world, BlockPos pos) {
        IBlockState s = world.func_180495_p(pos);
        if (s.func_177230_c() instanceof BlockLiquid) {
            // For a vanilla liquid this is the raw level property, where 0 is a source and higher
            // values are flowing or falling water.
            return s.func_177229_b(BlockLiquid.field_176367_b);
        }
        return BuiltinWater.kept(world, pos) ? 0 : -1;
    }
}
