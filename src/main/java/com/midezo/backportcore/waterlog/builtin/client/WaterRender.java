/*
 * Client side of kept water: it shows water inside holder blocks and keeps the client's copy of
 * that water in step with the server. init links the store to the client world and the network to
 * receive, which moves each message onto the client thread, where apply writes it into the chunk
 * store and marks the affected area for re-rendering. While chunks are meshed, renderBlock,
 * liquidSide and renderType are consulted per block to draw the water, hide water faces that are
 * covered and keep otherwise invisible holders from being skipped.
 */
package com.midezo.backportcore.waterlog.builtin.client;

import com.midezo.backportcore.waterlog.builtin.BuiltinWater;
import com.midezo.backportcore.waterlog.builtin.ChunkWater;
import com.midezo.backportcore.waterlog.builtin.Holders;
import com.midezo.backportcore.waterlog.builtin.WaterHooks;
import com.midezo.backportcore.waterlog.builtin.WaterNetwork;
import com.midezo.backportcore.waterlog.builtin.WaterStore;

import java.lang.reflect.Method;

import net.minecraft.block.BlockLeaves;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.MinecraftForgeClient;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public final class WaterRender {

    /**
     * One-element flag per thread, because chunk meshes are built on several threads at once, and
     * each thread needs its own guard against re-entering renderBlock.
     */
    private static final ThreadLocal<boolean[]> INSIDE = ThreadLocal.withInitial(() -> new boolean[]{false});

    private WaterRender() {
    }

    public static void init() {
        WaterStore.setClientWorld(WaterRender::clientWorld);
        WaterNetwork.setClient(WaterRender::receive);
        MinecraftForge.EVENT_BUS.register(new Connect());
    }

    /** Server-side water state must not survive reconnects. */
    public static final class Connect {
        @SubscribeEvent
        public void connect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
            WaterNetwork.forgetServer();
        }
    }

    /** The client world, for the client thread and the chunk mesh builders only; null elsewhere. */
    private static World clientWorld() {
        Minecraft mc = Minecraft.func_71410_x();
        // The main client thread and the threads whose names start with "Chunk Batcher" get the
        // world; any other thread gets null, so the store has no world to use there.
        if (mc.func_152345_ab() || Thread.currentThread().getName().startsWith("Chunk Batcher")) {
            return mc.field_71441_e;
        }
        return null;
    }

    private static void receive(IMessage message) {
        Minecraft mc = Minecraft.func_71410_x();
        // Network messages arrive off the client thread, so the store is only changed inside a
        // task queued for the client thread.
        mc.func_152344_a(() -> apply(message));
    }

    // @formatter:off
    private static Method heightMap;
    // @formatter:on

    /** Recomputes a chunk's height map after its water changed. */
    private static void rebuildHeightMap(Chunk chunk) {
        try {
            // The method is looked up on first use. If the lookup throws, the field stays null and
            // the lookup is tried again on the next call.
            if (heightMap == null) {
                heightMap = ObfuscationReflectionHelper.findMethod(Chunk.class, "func_76590_a", void.class);
            }
            heightMap.invoke(chunk);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Best effort: a failure leaves the old height map in place.
        }
    }

    private static void apply(IMessage message) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) {
            return;
        }
        if (message instanceof WaterNetwork.ChunkData) {
            WaterNetwork.ChunkData data = (WaterNetwork.ChunkData) message;
            Chunk chunk = world.func_72863_F().func_186026_b(data.chunkX, data.chunkZ);
            ChunkWater water = chunk == null ? null : WaterStore.of(chunk);
            if (water != null) {
                data.applyTo(water);
                rebuildHeightMap(chunk);
                int x = data.chunkX << 4;
                int z = data.chunkZ << 4;
                // Full chunk data may change any block in the column, so the whole column from -64
                // to 319 is marked for re-rendering.
                world.func_147458_c(x, -64, z, x + 15, 319, z + 15);
            }
        } else if (message instanceof WaterNetwork.Change) {
            WaterNetwork.Change change = (WaterNetwork.Change) message;
            BlockPos pos = BlockPos.func_177969_a(change.pos);
            Chunk chunk = world.func_72863_F().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
            ChunkWater water = chunk == null ? null : WaterStore.of(chunk);
            // Only a real change repaints; resent state must not force a render update.
            if (water != null && water.set(pos, change.water)) {
                // The block and its ring of neighbors are re-rendered, because the neighbors'
                // water faces depend on this block.
                world.func_175704_b(pos.func_177982_a(-1, -1, -1), pos.func_177982_a(1, 1, 1));
            }
        }
    }

    public static int renderBlock(BlockRendererDispatcher dispatcher, IBlockState state, BlockPos pos, IBlockAccess world, BufferBuilder buffer) {
        if (!BuiltinWater.activeClient()
                || MinecraftForgeClient.getRenderLayer() != BlockRenderLayer.TRANSLUCENT
                || !Holders.holds(state.func_177230_c())) {
            // -1 tells the caller to render the block itself; 0 and 1 mean this hook handled it,
            // with 1 when anything was drawn.
            return -1;
        }
        boolean[] inside = INSIDE.get();
        if (inside[0]) { // water we delegate re-entering this hook must draw normally
            return -1;
        }
        inside[0] = true;
        try {
            boolean drew = false;
            // The water is drawn first so a translucent holder drawn after it layers over it.
            if (WaterStore.has(world, pos)) {
                drew = dispatcher.func_175018_a(WaterHooks.WATER, pos, world, buffer);
            }
            if (WaterHooks.ownTranslucent(state) && state.func_185901_i() != EnumBlockRenderType.INVISIBLE) {
                // A translucent holder is drawn here as well, after its water.
                drew |= dispatcher.func_175018_a(state, pos, world, buffer);
            }
            return drew ? 1 : 0;
        } finally {
            // Cleared in finally, so an exception while rendering cannot leave this thread's hook
            // switched off for the rest of its work.
            inside[0] = false;
        }
    }

    /**
     * Face culling for water quads: -1 lets the caller's decision stand, 0 hides the face.
     */
    public static int liquidSide(IBlockState water, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // This check runs even when builtin water is off, so it applies to every liquid. The top
        // face is never hidden by it.
        if (side != EnumFacing.UP && occludedByNeighbor(world, pos.func_177972_a(side), side)) {
            return 0;
        }
        if (!BuiltinWater.activeClient()) {
            return -1;
        }
        IBlockState here = world.func_180495_p(pos);
        if (WaterHooks.waterlogged(world, pos, here) && occludesOwnWater(here, world, pos, side)) {
            // A solid face of the holder seals its own water on that side.
            return 0;
        }
        BlockPos next = pos.func_177972_a(side);
        // Two waterlogged blocks side by side share water, so the face between them is hidden;
        // this only holds when the rendered liquid is water.
        if (water.func_185904_a() == WaterHooks.WATER.func_185904_a()
                && WaterHooks.waterlogged(world, next, world.func_180495_p(next))) {
            return 0;
        }
        return -1;
    }

    /**
     * Whether the neighbor hides this water face: only a solid-layer, non-liquid, non-leaves block
     * whose facing side is a solid face.
     */
    static boolean occludedByNeighbor(IBlockAccess world, BlockPos next, EnumFacing side) {
        IBlockState there = world.func_180495_p(next);
        // Liquids, blocks outside the solid render layer and leaves can be seen through, so they
        // never hide a water face.
        if (there.func_185904_a().func_76224_d() || there.func_177230_c().func_180664_k() != BlockRenderLayer.SOLID
                || there.func_177230_c() instanceof BlockLeaves) {
            return false;
        }
        return there.func_193401_d(world, next, side.func_176734_d()) == BlockFaceShape.SOLID;
    }

    /**
     * Whether the waterlogged holder's own face toward {@code side} hides its water. Leaves never do.
     */
    static boolean occludesOwnWater(IBlockState here, IBlockAccess world, BlockPos pos, EnumFacing side) {
        if (here.func_177230_c() instanceof BlockLeaves) {
            return false;
        }
        return here.func_193401_d(world, pos, side) == BlockFaceShape.SOLID;
    }

    public static EnumBlockRenderType renderType(IBlockState state) {
        EnumBlockRenderType type = state.func_185901_i();
        // A holder that normally renders nothing is treated as a model in the translucent pass
        // while builtin water is active, so the block is not skipped as invisible there.
        if (type == EnumBlockRenderType.INVISIBLE
                && BuiltinWater.activeClient()
                && MinecraftForgeClient.getRenderLayer() == BlockRenderLayer.TRANSLUCENT
                && Holders.holds(state.func_177230_c())) {
            return EnumBlockRenderType.MODEL;
        }
        return type;
    }
}
