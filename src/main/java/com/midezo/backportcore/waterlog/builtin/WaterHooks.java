package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.light.LateLight;
import com.midezo.backportcore.waterlog.Waterloggable;
import com.midezo.backportcore.waterlog.WaterloggingEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockStaticLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.chunk.Chunk;

/**
 * Static hooks of the built-in waterlogging backend.
 */
public final class WaterHooks {

    private WaterHooks() {
    }

    /** The default water state a waterlogged holder is shown as. */
    public static final IBlockState WATER = Blocks.field_150355_j.func_176223_P();
    /**
     * The water height used when nothing watery sits above the holder.
     */
    static final float SURFACE = 1f - BlockLiquid.func_149801_b(0);

    /** The state at pos, or water when it is a holder that keeps water. */
    public static IBlockState view(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (!BuiltinWater.active() || state.func_185904_a() == Material.field_151586_h
                || !Holders.holds(state.func_177230_c()))
            return state;
        return BuiltinWater.kept(world, pos) ? WATER : state;
    }

    /** Per world, the tick at which a drain at a packed position was last refused. */
    private static final Map<World, Map<Long, Long>> SPONGE_REFUSED =
            new WeakHashMap<World, Map<Long, Long>>();

    public static IBlockState spongeView(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (!BuiltinWater.active() || state.func_185904_a() == Material.field_151586_h
                || !Holders.holds(state.func_177230_c()) || !BuiltinWater.kept(world, pos))
            return state;
        // Only a server world asks the drain event. A client world, or a non-World access, always
        // sees the kept water as WATER.
        if (world instanceof World && !((World) world).field_72995_K) {
            World w = (World) world;
            long now = w.func_82737_E();
            // A drain refused in this tick is not asked again in the same tick.
            synchronized (SPONGE_REFUSED) {
                Map<Long, Long> refused = SPONGE_REFUSED.get(w);
                Long at = refused == null ? null : refused.get(pos.func_177986_g());
                if (at != null && at == now)
                    return state;
            }
            // A refused drain shows the raw holder, so the sponge leaves the water in place. The
            // refusal is stamped so that other queries at this position in the same tick skip the
            // event.
            if (!WaterloggingEvent.drain(w, pos, state, WaterloggingEvent.Cause.SPONGE, null)) {
                synchronized (SPONGE_REFUSED) {
                    Map<Long, Long> refused = SPONGE_REFUSED.get(w);
                    if (refused == null) {
                        refused = new HashMap<Long, Long>();
                        SPONGE_REFUSED.put(w, refused);
                    }
                    // Past 4096 entries, every stamp from an earlier tick is dropped. Stamps from
                    // the current tick stay, so the map can grow beyond 4096 within one tick.
                    if (refused.size() > 4096)
                        refused.values().removeIf(stamp -> stamp != now);
                    refused.put(pos.func_177986_g(), now);
                }
                return state;
            }
        }
        return WATER;
    }

    /** @param liquid the fluid state asking; anything but water sees the raw state. */
    public static IBlockState view(IBlockAccess world, BlockPos pos, IBlockState liquid) {
        // A null liquid is treated as water.
        return liquid != null && liquid.func_185904_a() != Material.field_151586_h
                ? world.func_180495_p(pos) : view(world, pos);
    }

    /** @param liquid the material asking; anything but water sees the raw state. */
    public static IBlockState view(IBlockAccess world, BlockPos pos, Material liquid) {
        return liquid != null && liquid != Material.field_151586_h
                ? world.func_180495_p(pos) : view(world, pos);
    }

    /**
     * The view for a liquid block. When the liquid being processed is adjacent,
     * the holder only shows water if water passes on the side facing it.
     */
    public static IBlockState view(IBlockAccess world, BlockPos pos, Block liquid) {
        IBlockState state = world.func_180495_p(pos);
        if (!BuiltinWater.active() || liquid.func_176223_P().func_185904_a() != Material.field_151586_h
                || state.func_185904_a() == Material.field_151586_h
                || !Holders.holds(state.func_177230_c()))
            return state;
        if (!BuiltinWater.kept(world, pos))
            return state;
        // The top of the per-thread stack is the innermost liquid currently being processed. Water
        // is hidden only toward a direct neighbour whose side does not pass water. When nothing is
        // on the stack, the kept water is always shown.
        BlockPos at = LIQUID_AT.get().peek();
        if (at != null && world instanceof World) {
            EnumFacing toward = adjacent(pos, at);
            if (toward != null && !WaterTicks.passes((World) world, pos, state, toward))
                return state;
        }
        return WATER;
    }

    /** Positions of the liquids currently being processed, per thread. */
    private static final ThreadLocal<ArrayDeque<BlockPos>> LIQUID_AT =
            ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Each call must be paired with leaveLiquid on the same thread, or later views will test
     * against a stale neighbour.
     */
    public static void enterLiquid(BlockPos pos) {
        LIQUID_AT.get().push(pos);
    }

    public static void leaveLiquid() {
        ArrayDeque<BlockPos> stack = LIQUID_AT.get();
        // Popping an empty stack is ignored, so an unmatched leave cannot throw.
        if (!stack.isEmpty())
            stack.pop();
    }

    /** @return the facing from one position to a direct neighbour, or null if not adjacent. */
    @Nullable
    static EnumFacing adjacent(BlockPos from, BlockPos to) {
        int dx = to.func_177958_n() - from.func_177958_n(), dy = to.func_177956_o() - from.func_177956_o(),
                dz = to.func_177952_p() - from.func_177952_p();
        // Only positions at Manhattan distance 1 count. For example, (0,0,0) to (0,1,0) gives dy=1
        // and a facing, while (0,0,0) to (1,1,0) sums to 2 and gives null.
        if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) != 1)
            return null;
        return EnumFacing.func_176737_a(dx, dy, dz);
    }

    public static boolean waterlogged(IBlockAccess world, BlockPos pos, IBlockState state) {
        return BuiltinWater.active() && state.func_185904_a() != Material.field_151586_h
                && Holders.holds(state.func_177230_c()) && BuiltinWater.kept(world, pos);
    }

    /** A water change waiting to be announced once its block set has finished. */
    private static final class Pending {
        final World world;
        final BlockPos pos;
        final boolean water;
        final int flags;

        Pending(World world, BlockPos pos, boolean water, int flags) {
            this.world = world;
            this.pos = pos;
            this.water = water;
            this.flags = flags;
        }
    }

    /** Changes recorded by {@link #beforeSet}, handled by {@link #afterSet} or {@link #flush}. */
    private static final List<Pending> PENDING = new ArrayList<Pending>();
    private static volatile int pendingCount;

    /**
     * Updates the water store for a block set and returns the state to place.
     */
    public static IBlockState beforeSet(World world, BlockPos pos, IBlockState state, int flags) {
        if (!BuiltinWater.active() || state == null
                || !ChunkWater.inRange(pos.func_177956_o()))
            return state;

        boolean holder = Holders.holds(state.func_177230_c());
        ChunkWater store = WaterStore.of(world, pos);
        // A non-holder in a chunk with no water at all needs no store work.
        if (store != null && !holder && store.size() == 0)
            return state;
        if (store == null) {
            // With no store yet, one may be created. A null result leaves the state untouched.
            store = setStore(world, pos);
            if (store == null)
                return state;
        }

        boolean had = store.has(pos);
        if (!had && !holder)
            return state;
        if (had) {
            // Bit 32 in the flags stops a new holder from keeping existing water. With that bit
            // set, the water always leaves and no liquid block is put back, so spongeSet and
            // pistonSet add it to make the removal final.
            if ((flags & BuiltinWater.DRY) == 0 && holder && Holders.canHold(state, world, pos)) {
                // The new holder keeps the water.
                if (!world.field_72995_K) {
                    WaterTicks.schedule(world, pos);
                    if (world.func_180495_p(pos) != state)
                        recheckNeighborWater(world, pos, state);
                }
                return state;
            }
            // The water leaves the position.
            store.set(pos, false);
            pend(world, pos, false, flags);
            // Water removed while snapshots are captured is remembered so that restoring the
            // snapshot can give the water back. Entries are matched by world and immutable
            // position in takeSnapshot.
            if (world.captureBlockSnapshots && !world.field_72995_K)
                synchronized (SNAPSHOT_DRY) {
                    SNAPSHOT_DRY.add(new Pending(world, pos.func_185334_h(), true, flags));
                    snapshotCount = SNAPSHOT_DRY.size();
                }
            // Replacing a waterlogged holder with air on the server leaves water behind instead of
            // air. Flag bit 1 picks the first water block; otherwise it is the same block as
            // WATER.
            if (!world.field_72995_K && (flags & BuiltinWater.DRY) == 0 && state.func_185904_a() == Material.field_151579_a)
                return ((flags & 1) != 0 ? Blocks.field_150358_i : Blocks.field_150355_j)
                        .func_176223_P();
            return state;
        }

        // Clients and bit-32 writes never gain water in this path.
        if (world.field_72995_K || (flags & BuiltinWater.DRY) != 0)
            return state;
        if (world.field_73011_w.func_177500_n())
            return state;
        // A snapshot restore brings back the water the removal took.
        if (snapshotCount > 0 && world.restoringBlockSnapshots && takeSnapshot(world, pos)
                && Holders.canHold(state, world, pos)) {
            store.set(pos, true);
            pend(world, pos, true, flags);
            return state;
        }
        // A block moved by a piston brings its water along.
        if (carriedCount > 0 && takeCarried(world, pos) && Holders.canHold(state, world, pos)) {
            store.set(pos, true);
            pend(world, pos, true, flags);
            return state;
        }
        // A holder placed into source water keeps it.
        IBlockState old = world.func_180495_p(pos);
        // Water is gained only when the replaced state is a source and the new holder can hold
        // water here.
        if (!BuiltinWater.isSource(old) || !Holders.canHold(state, world, pos))
            return state;
        store.set(pos, true);
        pend(world, pos, true, flags);
        return state;
    }

    /** Wakes flowing water next to a position whose block has changed. */
    private static void recheckNeighborWater(World world, BlockPos pos, IBlockState state) {
        BlockPos.MutableBlockPos next = new BlockPos.MutableBlockPos();
        for (EnumFacing side : EnumFacing.field_82609_l) {
            next.func_181079_c(pos.func_177958_n() + side.func_82601_c(), pos.func_177956_o() + side.func_96559_d(),
                    pos.func_177952_p() + side.func_82599_e());
            if (!world.func_175667_e(next))
                continue;
            IBlockState there = world.func_180495_p(next);
            // Only flowing water, with a level other than 0, is woken. Still water gets a
            // neighbour-change call, while flowing water gets a scheduled tick at its own tick
            // rate.
            if (there.func_185904_a() != Material.field_151586_h
                    || !(there.func_177230_c() instanceof BlockLiquid)
                    || there.func_177229_b(BlockLiquid.field_176367_b) == 0)
                continue;
            BlockPos at = next.func_185334_h();
            if (there.func_177230_c() instanceof BlockStaticLiquid)
                there.func_189546_a(world, at, state.func_177230_c(), pos);
            else
                world.func_175684_a(at, there.func_177230_c(), there.func_177230_c().func_149738_a(world));
        }
    }

    /** @return the store to register the mutation against, or null to leave the
     *  placed state as it is. */
    @Nullable
    private static ChunkWater setStore(World world, BlockPos pos) {
        if (world.field_72995_K)
            return BuiltinWater.store(world, pos);
        // On the server these positions, and worlds of this type, get no store, so the state is
        // placed as is.
        if (world.func_189509_E(pos)
                || world.func_72912_H().func_76067_t() == WorldType.field_180272_g)
            return null;
        return WaterStore.of(world.func_175726_f(pos));
    }

    /** Water removed while block snapshots were being captured. */
    private static final List<Pending> SNAPSHOT_DRY = new ArrayList<Pending>();
    private static volatile int snapshotCount;

    /** Consumes the recorded snapshot water at pos, if there is one. */
    private static boolean takeSnapshot(World world, BlockPos pos) {
        synchronized (SNAPSHOT_DRY) {
            for (int i = 0; i < SNAPSHOT_DRY.size(); i++) {
                Pending p = SNAPSHOT_DRY.get(i);
                if (p.world == world && p.pos.equals(pos)) {
                    SNAPSHOT_DRY.remove(i);
                    snapshotCount = SNAPSHOT_DRY.size();
                    return true;
                }
            }
            return false;
        }
    }

    private static void pend(World world, BlockPos pos, boolean water, int flags) {
        synchronized (PENDING) {
            PENDING.add(new Pending(world, pos.func_185334_h(), water, flags));
            pendingCount = PENDING.size();
        }
    }

    /** Handles the changes recorded for pos once its block set has finished. */
    public static void afterSet(World world, BlockPos pos) {
        if (pendingCount == 0)
            return;
        List<Pending> run = null;
        synchronized (PENDING) {
            for (int i = 0; i < PENDING.size(); i++) {
                Pending p = PENDING.get(i);
                if (p.world == world && p.pos.equals(pos)) {
                    if (run == null)
                        run = new ArrayList<Pending>(1);
                    run.add(p);
                    // The index steps back after each removal so that the next element, now
                    // shifted into this slot, is not skipped.
                    PENDING.remove(i--);
                }
            }
            pendingCount = PENDING.size();
        }
        // The callbacks run outside the lock. They can set blocks, which records new changes in
        // PENDING, and the scan above has already finished by then.
        if (run != null)
            for (Pending p : run)
                done(p);
    }

    /** Drains whatever of the world was not handled by {@link #afterSet}. */
    static void flush(World world) {
        if (snapshotCount > 0)
            synchronized (SNAPSHOT_DRY) {
                SNAPSHOT_DRY.removeIf(pending -> pending.world == world);
                snapshotCount = SNAPSHOT_DRY.size();
            }
        if (carriedCount > 0 && !world.field_72995_K)
            expireCarried(world, false);
        if (pendingCount == 0)
            return;
        List<Pending> run = new ArrayList<Pending>();
        synchronized (PENDING) {
            for (int i = 0; i < PENDING.size(); i++)
                if (PENDING.get(i).world == world)
                    run.add(PENDING.remove(i--));
            pendingCount = PENDING.size();
        }
        for (Pending p : run)
            done(p);
    }

    /** Announces a water change: sync, lighting or render update, block callback, ticks. */
    private static void done(Pending p) {
        World world = p.world;
        if (!world.field_72995_K) {
            WaterNetwork.sendChange(world, p.pos, p.water);
            // When the immediate light check for the position does not go through, the update is
            // handed to LateLight for later.
            if (!world.func_175664_x(p.pos))
                LateLight.later(world, p.pos);
        } else {
            world.func_175704_b(p.pos, p.pos);
        }
        IBlockState now = world.func_180495_p(p.pos);
        if (now.func_177230_c() instanceof Waterloggable)
            ((Waterloggable) now.func_177230_c()).onWaterChanged(world, p.pos, now, p.water);
        // Ticks are scheduled only for gained water, and only when flag bit 1 was set on the
        // original write.
        if (p.water && (p.flags & 1) != 0 && !world.field_72995_K)
            WaterTicks.schedule(world, p.pos);
    }

    /** @return 1 when the holder blocks water flow, -1 to leave it to vanilla. */
    public static int blocksFlow(Block liquid, IBlockState state) {
        // Any holder blocks water flow, whether or not it keeps water now.
        return BuiltinWater.active() && liquid.func_176223_P().func_185904_a() == Material.field_151586_h
                && Holders.holds(state.func_177230_c()) ? 1 : -1;
    }

    private static int waterOpacity() {
        return WATER.func_185891_c();
    }

    /** A holder with water is at least as opaque as water. */
    public static int lightOpacity(IBlockState state, IBlockAccess world, BlockPos pos) {
        int opacity = state.getLightOpacity(world, pos);
        if (!BuiltinWater.active() || !Holders.holds(state.func_177230_c()))
            return opacity;
        int water = waterOpacity();
        // The opacity is only ever raised to water's, never lowered.
        return opacity < water && WaterStore.has(world, pos) ? water : opacity;
    }

    /** Single-entry caches of the last looked-up world and chunk store. */
    private static final Object[] NO_PATH_WORLD = new Object[]{null, null};
    private static final Object[] NO_CHUNK_WATER = new Object[]{null, null};
    private static volatile Object[] pathWorld = NO_PATH_WORLD;
    private static volatile Object[] chunkWater = NO_CHUNK_WATER;

    /** The chunk-level form of {@link #lightOpacity}. */
    public static int chunkOpacity(int opacity, Chunk chunk, int x, int y, int z) {
        // An opacity already at or above water's cannot be raised, so the store lookup is skipped.
        if (!BuiltinWater.active() || opacity >= waterOpacity())
            return opacity;
        // The cache is one array swapped through a volatile reference. Reading it once keeps the
        // chunk and its store consistent with each other. A null store is cached too.
        Object[] hit = chunkWater;
        ChunkWater store;
        if (hit[0] == chunk)
            store = (ChunkWater) hit[1];
        else {
            store = WaterStore.of(chunk);
            chunkWater = new Object[]{chunk, store};
        }
        if (store == null || store.size() == 0
                || !store.has((chunk.field_76635_g << 4) + x, y, (chunk.field_76647_h << 4) + z))
            return opacity;
        return Holders.holds(chunk.func_186032_a(x, y, z).func_177230_c())
                ? waterOpacity() : opacity;
    }

    /**
     * The state seen by pathfinding: a holder with water and no collision box
     * counts as water.
     */
    public static IBlockState pathView(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Pathfinding treats only holders without a collision box as water; solid holders keep
        // their own state.
        if (!BuiltinWater.active() || state.func_185904_a() == Material.field_151586_h
                || !Holders.holds(state.func_177230_c()) || !pathHas(world, pos))
            return state;
        return state.func_185890_d(world, pos) == Block.field_185506_k
                ? WATER : state;
    }

    private static boolean pathHas(IBlockAccess world, BlockPos pos) {
        World w;
        if (world instanceof World) {
            w = (World) world;
        } else {
            // Non-World accesses are resolved to their World through the same single-entry cache
            // as chunkOpacity.
            Object[] hit = pathWorld;
            if (hit[0] == world)
                w = (World) hit[1];
            else {
                w = WaterStore.worldOf(world);
                pathWorld = new Object[]{world, w};
            }
        }
        ChunkWater store = w == null ? null : WaterStore.of(w, pos);
        return store != null && store.has(pos);
    }

    private static final BuiltinWater BACKEND = new BuiltinWater();

    /**
     * A sponge's write: a waterlogged holder loses its water, or is dropped and
     * replaced when it cannot stand without it.
     */
    public static boolean spongeSet(World world, BlockPos pos, IBlockState state, int flags) {
        IBlockState here = world.func_180495_p(pos);
        if (waterlogged(world, pos, here)) {
            // A holder that cannot stand without water is dropped first, while the world still has
            // it at pos. It is then replaced with bit 32 set, so no water is kept or put back.
            if (Holders.required(here)) {
                here.func_177230_c().func_176226_b(world, pos, here, 0);
                return world.func_180501_a(pos, state, flags | BuiltinWater.DRY);
            }
            return BACKEND.setWater(world, pos, false, flags);
        }
        return world.func_180501_a(pos, state, flags);
    }

    /**
     * A piston's write: a waterlogged block removed for a move marks the water as
     * carried, and the moving piston block placed next records where it goes.
     */
    public static boolean pistonSet(World world, BlockPos pos, IBlockState state, int flags) {
        if (!BuiltinWater.active())
            return world.func_180501_a(pos, state, flags);
        boolean[] carrying = CARRYING.get();
        // Only a removal to air with flags of exactly 2 counts as the piston lifting a waterlogged
        // block. Bit 32 makes beforeSet drop the water without placing liquid.
        if (state.func_185904_a() == Material.field_151579_a && flags == 2
                && waterlogged(world, pos, world.func_180495_p(pos))) {
            carrying[0] = true;
            return world.func_180501_a(pos, state, flags | BuiltinWater.DRY);
        }
        // The next placement of this block on the same thread records where the water goes. The
        // flag is cleared even on the client, which records nothing.
        if (carrying[0] && state.func_177230_c() == Blocks.field_180384_M) {
            carrying[0] = false;
            if (!world.field_72995_K)
                synchronized (CARRIED) {
                    CARRIED.computeIfAbsent(world, w -> new HashMap<>()).put(pos.func_185334_h(),
                            world.func_82737_E());
                    carriedCount = countCarried();
                }
        }
        return world.func_180501_a(pos, state, flags);
    }

    private static final ThreadLocal<boolean[]> CARRYING =
            ThreadLocal.withInitial(() -> new boolean[1]);
    /** Per world, the tick at which water was carried to a position. */
    private static final Map<World, Map<BlockPos, Long>> CARRIED =
            new WeakHashMap<World, Map<BlockPos, Long>>();
    private static volatile int carriedCount;

    /** How many ticks carried water stays claimable. */
    private static final long CARRY_TICKS = 3L;

    private static boolean takeCarried(World world, BlockPos pos) {
        synchronized (CARRIED) {
            Map<BlockPos, Long> map = CARRIED.get(world);
            // The entry is removed whatever its age, but it is claimable only within CARRY_TICKS.
            // Recorded at tick 100, it can be claimed at 103 (3 <= 3) but not at 104.
            Long at = map == null ? null : map.remove(pos);
            if (at == null)
                return false;
            carriedCount = countCarried();
            return world.func_82737_E() - at <= CARRY_TICKS;
        }
    }

    private static void expireCarried(World world, boolean all) {
        synchronized (CARRIED) {
            Map<BlockPos, Long> map = CARRIED.get(world);
            if (map == null)
                return;
            if (all)
                CARRIED.remove(world);
            else {
                long now = world.func_82737_E();
                map.values().removeIf(at -> now - at > CARRY_TICKS);
                if (map.isEmpty())
                    CARRIED.remove(world);
            }
            carriedCount = countCarried();
        }
    }

    /**
     * Sums the entries over all worlds. Callers hold the CARRIED lock.
     */
    private static int countCarried() {
        int n = 0;
        for (Map<BlockPos, Long> map : CARRIED.values())
            n += map.size();
        return n;
    }

    static void unload(World world) {
        if (carriedCount > 0)
            expireCarried(world, true);
        // The caches are cleared so they no longer refer to the unloaded world or its chunks.
        pathWorld = NO_PATH_WORLD;
        chunkWater = NO_CHUNK_WATER;
    }

    /** @return whether the entity counts as inside the holder's water, or null for vanilla. */
    public static Boolean entityInside(Block self, IBlockAccess world, BlockPos pos,
                                       Material material, double y, boolean head) {
        if (material != Material.field_151586_h || !BuiltinWater.active()
                || !Holders.holds(self) || !BuiltinWater.kept(world, pos))
            return null;
        if (head)
            return y < pos.func_177956_o() + 1 ? Boolean.TRUE : Boolean.FALSE;
        return y >= pos.func_177956_o() + height(world, pos) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Boolean boxInside(Block self, World world, BlockPos pos, AxisAlignedBB box,
                                    Material material) {
        if (material != Material.field_151586_h || !BuiltinWater.active()
                || !Holders.holds(self) || !BuiltinWater.kept(world, pos))
            return null;
        return Boolean.TRUE;
    }

    public static Boolean boxInsideLiquid(Block self, World world, BlockPos pos,
                                          AxisAlignedBB box) {
        if (!BuiltinWater.active() || !Holders.holds(self) || !BuiltinWater.kept(world, pos))
            return null;
        return Boolean.TRUE;
    }

    public static Float liquidHeight(Block self, World world, BlockPos pos, Material material) {
        if (material != Material.field_151586_h || !BuiltinWater.active() || !Holders.holds(self)
                || !BuiltinWater.kept(world, pos))
            return null;
        return height(world, pos);
    }

    /** The water's push on an entity inside a waterlogged holder, or null for vanilla. */
    public static Vec3d acceleration(Block self, World world, BlockPos pos, Entity entity,
                                     Vec3d motion) {
        if (!BuiltinWater.active() || !Holders.holds(self) || !BuiltinWater.kept(world, pos))
            return null;
        return Blocks.field_150355_j.func_176197_a(world, pos, entity, motion);
    }

    /** Water when the viewpoint is below the holder's water surface, else null. */
    public static IBlockState viewpoint(Block self, IBlockState state, IBlockAccess world,
                                        BlockPos pos, Vec3d viewpoint) {
        if (!BuiltinWater.active() || !Holders.holds(self) || !BuiltinWater.kept(world, pos))
            return null;
        return viewpoint.field_72448_b < pos.func_177956_o() + height(world, pos) ? WATER : null;
    }

    /** The water height in the block: full when water is above, else a source's surface. */
    static float height(IBlockAccess world, BlockPos pos) {
        // View is used for the block above, so a waterlogged holder above also counts as full
        // water.
        return view(world, pos.func_177984_a()).func_185904_a() == Material.field_151586_h ? 1f : SURFACE;
    }

    /** Set while a block's own translucency is being asked, per thread. */
    static final ThreadLocal<boolean[]> OWN = ThreadLocal.withInitial(() -> new boolean[1]);

    /**
     * @return 1 to also render a holder in the translucent layer, -1 to leave it
     *         to the block.
     */
    public static int extraLayer(Object self, IBlockState state, BlockRenderLayer layer) {
        if (layer != BlockRenderLayer.TRANSLUCENT || !BuiltinWater.active()
                || !(self instanceof Block) || !Holders.holds((Block) self))
            return -1;
        // While ownTranslucent is asking, this returns -1, so the block's own answer is not mixed
        // with the extra layer.
        boolean[] own = OWN.get();
        return own[0] ? -1 : 1;
    }

    /** Whether the block itself renders in the translucent layer, without the extra layer. */
    public static boolean ownTranslucent(IBlockState state) {
        boolean[] own = OWN.get();
        boolean was = own[0];
        own[0] = true;
        try {
            return state.func_177230_c().canRenderInLayer(state, BlockRenderLayer.TRANSLUCENT);
        } finally {
            // The previous value is restored rather than cleared, so nested calls keep the outer
            // flag.
            own[0] = was;
        }
    }
}
