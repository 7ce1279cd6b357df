package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.BackportCore;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;

/**
 * The backport's own waterlogging, the backend for when Fluidlogged API is not
 * installed.
 * <p>
 * Water is stored per chunk (see {@link WaterStore}), and changes are sent to
 * the clients.
 */
public final class BuiltinWater implements com.midezo.backportcore.waterlog.WaterBackend {

    /**
     * Set only by start and never cleared here. The server field stays null until the connected
     * server reports.
     */
    private static volatile boolean active;
    private static volatile Boolean server;

    /**
     * Whether the own backend runs in this install; on the client, also not
     * when the connected server said it does not.
     */
    public static boolean active() { return active; }
    /**
     * Until the server has reported (null), the client treats it as on. Only a reported false
     * turns it off here.
     */
    public static boolean activeClient() { return active && server != Boolean.FALSE; }

    /**
     * Whether the own backend applies in this world: on the client it also
     * depends on what the connected server said.
     */
    public static boolean active(net.minecraft.world.World world) {
        // field_72995_K is true on the client side, which is the side where the server's report
        // matters.
        return world.field_72995_K ? activeClient() : active;
    }

    /**
     * Records what the connected server said about its own waterlogging, and
     * warns when the server keeps water in blocks but the backend is off here.
     */
    static void serverSaid(Boolean on) {
        server = on;
        if (Boolean.TRUE.equals(on) && !active) BackportCore.LOGGER.warn("This server keeps water in blocks with Backport Core's own waterlogging, but it is off here (waterlogging.builtIn false, or an older backport): blocks holding water will look dry. Turn it on and restart to see it.");
    }

    /** Turn it on: the store, the network, the ticks and the buckets. */
    public static void start() {
        // Guards against registering the event handlers and the dispense behaviour twice.
        if (active) return;
        active = true;
        WaterStore.register();
        WaterNetwork.init();
        MinecraftForge.EVENT_BUS.register(new WaterNetwork.Events());
        MinecraftForge.EVENT_BUS.register(new WaterTicks());
        MinecraftForge.EVENT_BUS.register(new WaterBuckets());
        WaterBuckets.registerDispense();
        BackportCore.LOGGER.info("Waterlogging: Backport Core's own (Fluidlogged API is not installed).");
    }

    /**
     * The water store of the chunk holding a position, or null when that
     * chunk is not loaded.
     */
    static ChunkWater store(World world, BlockPos pos) {
        // Only already-loaded chunks are looked up, so asking never loads one. Chunk coordinates
        // come from >> 4, so x = -1 falls in chunk -1.
        net.minecraft.world.chunk.Chunk chunk = world.func_72863_F()
            .func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        return chunk == null ? null : WaterStore.of(chunk);
    }

    /**
     * Whether water is stored for this position.
     */
    public static boolean kept(IBlockAccess world, BlockPos pos) {
        // Block accesses that are not a World are answered by WaterStore directly.
        if (!(world instanceof World)) return WaterStore.has(world, pos);
        ChunkWater store = store((World) world, pos);
        return store != null && store.has(pos);
    }

    static boolean isSource(IBlockState state) {
        Block block = state.func_177230_c();
        // Both water blocks count, but only at level 0.
        return (block == Blocks.field_150355_j || block == Blocks.field_150358_i)
            && state.func_177229_b(BlockLiquid.field_176367_b) == 0;
    }

    @Override
    public boolean hasWater(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Water-material blocks count as water whatever the store says.
        if (state.func_185904_a() == net.minecraft.block.material.Material.field_151586_h) return true;
        return Holders.holds(state.func_177230_c()) && kept(world, pos);
    }

    @Override
    public boolean hasWaterSource(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_185904_a() == net.minecraft.block.material.Material.field_151586_h)
            /*water-material blocks without a level count as sources*/
            return !state.func_177227_a().contains(BlockLiquid.field_176367_b)
                || state.func_177229_b(BlockLiquid.field_176367_b) == 0;
        return Holders.holds(state.func_177230_c()) && kept(world, pos);
    }

    @Override
    public boolean canHoldWater(IBlockState state, World world, BlockPos pos) {
        // Both the storable height (-64 inclusive to 320 exclusive) and the block's own rule must
        // allow it.
        return ChunkWater.inRange(pos.func_177956_o()) && Holders.canHold(state, world, pos);
    }

    @Override
    public boolean setWater(World world, BlockPos pos, boolean water, int flags) {
        IBlockState state = world.func_180495_p(pos);
        // Liquid-material blocks never take stored water. Setting and clearing both return false.
        if (state.func_185904_a().func_76224_d()) return false;
        ChunkWater store = store(world, pos);
        // In an unloaded chunk nothing changes and the result is false.
        if (store == null) return false;
        boolean had = store.has(pos);
        if (water) {
            // Already wet: true, with no resend and no relight.
            if (had) return true;
            if (!canHoldWater(state, world, pos)) return false;
            /*no water where the dimension vaporizes it*/
            if (world.field_73011_w.func_177500_n()) return false;
            store.set(pos, true);
            changed(world, pos, state, true, flags);
            return true;
        }
        // Clearing an already dry position counts as done.
        if (!had) return true;
        // The bit is cleared before the block is replaced.
        store.set(pos, false);
        // For a block that needs the water, only the change is sent. The relight, onWaterChanged
        // and neighbour steps of changed are skipped.
        if (Holders.required(state)) {
            /*a block that needs the water goes with it*/
            world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), flags | DRY);
            if (!world.field_72995_K) WaterNetwork.sendChange(world, pos, false);
            return true;
        }
        changed(world, pos, state, false, flags);
        return true;
    }

    /**
     * Relights the position; on the server, when the area around it is not
     * loaded, the relight is deferred through LateLight.
     */
    static void relight(World world, BlockPos pos) {
        // Checks 17 blocks around the position. On the client, the relight always happens at once.
        if (!world.field_72995_K && !world.func_175648_a(pos, 17, false)) {
            com.midezo.backportcore.light.LateLight.later(world, pos);
            return;
        }
        world.func_175664_x(pos);
    }

    /**
     * A position changed water: send it to the clients (or re-render it on the
     * client), relight, let the block itself react, and with flag 1 notify the
     * neighbours.
     */
    static void changed(World world, BlockPos pos, IBlockState state, boolean water, int flags) {
        // The server tells the clients. The client instead marks the position for re-render.
        if (!world.field_72995_K) WaterNetwork.sendChange(world, pos, water);
        else world.func_175704_b(pos, pos);
        relight(world, pos);
        // The block is handed the state read after the change, not the state passed in.
        if (state.func_177230_c() instanceof com.midezo.backportcore.waterlog.Waterloggable)
            ((com.midezo.backportcore.waterlog.Waterloggable) state.func_177230_c())
                .onWaterChanged(world, pos, world.func_180495_p(pos), water);
        // Neighbour updates and the flow tick happen only on the server, and only with flag bit 1.
        if ((flags & 1) != 0 && !world.field_72995_K) {
            world.func_175685_c(pos, state.func_177230_c(), false);
            /*new water gets a tick to flow*/
            if (water) WaterTicks.schedule(world, pos);
        }
    }

    @Override
    public boolean placeKeepingWater(World world, BlockPos pos, IBlockState state, int flags) {
        // Read before placing, because placing the new block can change the answer.
        boolean wet = hasWaterSource(world, pos);
        // A failed set still counts as success when the requested state is already there.
        if (!world.func_180501_a(pos, state, flags & ~DRY) && world.func_180495_p(pos) != state) return false;
        /*put the water source back when the new block can hold it*/
        if (wet && !hasWaterSource(world, pos) && canHoldWater(world.func_180495_p(pos), world, pos))
            setWater(world, pos, true, flags);
        return true;
    }

    @Override
    public boolean placeWithWater(World world, BlockPos pos, IBlockState state, int flags) {
        if (!world.func_180501_a(pos, state, flags & ~DRY) && world.func_180495_p(pos) != state) return false;
        return setWater(world, pos, true, flags);
    }

    @Override
    public boolean placeDry(World world, BlockPos pos, IBlockState state, int flags) {
        // Places with the DRY bit set.
        boolean placed = world.func_180501_a(pos, state, flags | DRY);
        /*drain only where the state is actually in place*/
        IBlockState now = world.func_180495_p(pos);
        if (now == state && kept(world, pos)) setWater(world, pos, false, flags);
        return placed || now == state;
    }

    /**
     * Does nothing: water in a ChunkPrimer is not stored by this backend.
     */
    @Override
    public void setWater(net.minecraft.world.chunk.ChunkPrimer primer, int x, int y, int z, boolean water) {
    }

    /**
     * The same bit as Waterlogging.REMOVE_WATER.
     */
    static final int DRY = 32;
}
