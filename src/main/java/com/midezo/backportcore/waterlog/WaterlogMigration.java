package com.midezo.backportcore.waterlog;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Moves the water of blocks that store it in a boolean block state property into the water of
 * {@link Waterlogging}, chunk by chunk as the chunks load.
 * <p>
 * The save data of a chunk records the blocks it was checked for, so a chunk is only converted again once
 * further blocks are registered.
 */
final class WaterlogMigration {

    /**
     * The chunk data entry the checked blocks are stored in.
     */
    static final String TAG = "backportcore:waterlogChecked";

    /**
     * Caps the chunks converted per world tick. For example, 200 queued chunks take four ticks:
     * 64, 64, 64 and 8.
     */
    private static final int CHUNKS_PER_TICK = 64;

    /**
     * Blocks to convert, with the property that marks them as waterlogged.
     */
    private static final Map<Block, IProperty<Boolean>> MIGRATIONS = new LinkedHashMap<>();

    /**
     * Loaded chunks waiting for conversion, per world.
     */
    private static final Map<World, Queue<ChunkPos>> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Chunks whose conversion is still queued; they are saved without the checked entry.
     */
    private static final Map<World, Set<Long>> WAITING = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Read and written only under the class lock, inside listen.
     */
    private static boolean listening;

    private WaterlogMigration() {
    }

    /**
     * Registers a block whose waterlogged property is to be moved into the water of {@link Waterlogging}.
     *
     * @throws IllegalArgumentException if the block does not have the property.
     */
    static synchronized void register(Block block, IProperty<Boolean> waterlogged) {
        if (!block.func_176194_O().func_177623_d().contains(waterlogged)) {
            throw new IllegalArgumentException(block.getRegistryName() + " has no property " + waterlogged.func_177701_a());
        }
        // Registering a block again replaces its property but keeps its first position in the
        // iteration order.
        MIGRATIONS.put(block, waterlogged);
    }

    /**
     * Registers the event handlers, once.
     */
    static synchronized void listen() {
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.register(new Events());
        }
    }

    /**
     * Blocks without a registry name are left out. They are never recorded as checked and never
     * keep a loading chunk from being skipped.
     */
    private static synchronized List<String> names() {
        List<String> out = new ArrayList<>();
        for (Block block : MIGRATIONS.keySet()) {
            ResourceLocation name = block.getRegistryName();
            if (name != null) {
                out.add(name.toString());
            }
        }
        return out;
    }

    private static Set<Long> waiting(World world) {
        synchronized (WAITING) {
            // The per-world set is itself synchronized, because callers use it outside the WAITING
            // lock.
            return WAITING.computeIfAbsent(world, w -> Collections.synchronizedSet(new HashSet<>()));
        }
    }

    /**
     * Whether a chunk is still queued for conversion.
     */
    static boolean isWaiting(World world, int chunkX, int chunkZ) {
        return waiting(world).contains(ChunkPos.func_77272_a(chunkX, chunkZ));
    }

    /**
     * @return the number of converted blocks.
     */
    static int convert(World world, Chunk chunk) {
        Map<Block, IProperty<Boolean>> migrations;
        synchronized (WaterlogMigration.class) {
            // A copy of the registrations. A later register cannot change the map during the scan,
            // and the class lock is not held while the chunk is read.
            migrations = new LinkedHashMap<>(MIGRATIONS);
        }
        List<BlockPos> found = new ArrayList<>();
        // The positions are collected first and converted afterwards, so the sections are not changed while
        // they are read.
        for (ExtendedBlockStorage storage : chunk.func_76587_i()) {
            // Null sections are skipped, as are sections for which func_76663_a is true.
            if (storage == null || storage.func_76663_a()) {
                continue;
            }
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        IBlockState state = storage.func_177485_a(x, y, z);
                        IProperty<Boolean> property = migrations.get(state.func_177230_c());
                        if (property != null && state.func_177229_b(property)) {
                            // The low four bits of a chunk coordinate shifted left by 4 are zero,
                            // so OR adds the offset. For example, chunk -2 with x 3 gives -32 | 3
                            // = -29.
                            found.add(new BlockPos(chunk.field_76635_g << 4 | x, storage.func_76662_d() + y,
                                    chunk.field_76647_h << 4 | z));
                        }
                    }
                }
            }
        }
        for (BlockPos pos : found) {
            // The state is read again here instead of being taken from the scan, because earlier
            // conversions in this loop run before it.
            IBlockState state = world.func_180495_p(pos);
            IProperty<Boolean> property = migrations.get(state.func_177230_c());
            // The property is cleared before Waterlogging is given the water.
            world.func_180501_a(pos, state.func_177226_a(property, Boolean.FALSE), 2);
            // A failed setWater is only logged, and the block keeps its cleared property.
            if (!Waterlogging.setWater(world, pos, true, 2)) {
                BackportCore.LOGGER.debug("A waterlogged {} at {} could not keep its water.",
                        state.func_177230_c().getRegistryName(), pos);
            }
        }
        return found.size();
    }

    /**
     * Registered only through listen, which registers a single instance.
     */
    public static final class Events {

        /**
         * Queues a loading chunk for conversion, unless it was already checked for every registered block.
         */
        @SubscribeEvent
        public void onChunkLoad(ChunkDataEvent.Load event) {
            World world = event.getWorld();
            if (world == null || world.field_72995_K) {
                return;
            }
            NBTTagCompound level = event.getData().func_74775_l("Level");
            Set<String> checked = new HashSet<>();
            // A chunk without the entry gives an empty list. It is still skipped when no named
            // block is registered, since containsAll of an empty list is true.
            NBTTagList list = level.func_150295_c(TAG, Constants.NBT.TAG_STRING);
            for (int i = 0; i < list.func_74745_c(); i++) {
                checked.add(list.func_150307_f(i));
            }
            // Names recorded earlier for blocks that are no longer registered do not matter here.
            if (checked.containsAll(names())) {
                return;
            }
            ChunkPos pos = event.getChunk().func_76632_l();
            // The chunk is marked waiting before it is queued, so a save in between never records
            // it as checked.
            waiting(world).add(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b));
            synchronized (PENDING) {
                Queue<ChunkPos> queue = PENDING.get(world);
                if (queue == null) {
                    queue = new ConcurrentLinkedQueue<>();
                    PENDING.put(world, queue);
                }
                queue.add(pos);
            }
        }

        /**
         * Records the registered blocks as checked in the saved chunk, unless its conversion is still queued.
         */
        @SubscribeEvent
        public void onChunkSave(ChunkDataEvent.Save event) {
            World world = event.getWorld();
            if (world == null || world.field_72995_K) {
                return;
            }
            ChunkPos pos = event.getChunk().func_76632_l();
            // While conversion is queued, the old entry is left as it was, so a chunk saved before
            // conversion is queued again when it next loads.
            if (waiting(world).contains(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b))) {
                return;
            }
            NBTTagList list = new NBTTagList();
            for (String name : names()) {
                list.func_74742_a(new NBTTagString(name));
            }
            // Replaces the whole list with the current names, so names no longer registered drop
            // out.
            event.getData().func_74775_l("Level").func_74782_a(TAG, list);
        }

        /**
         * Converts up to {@link #CHUNKS_PER_TICK} queued chunks each tick, so the work is spread over the ticks.
         */
        @SubscribeEvent
        public void onWorldTick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) {
                return;
            }
            Queue<ChunkPos> queue = PENDING.get(event.world);
            if (queue == null || queue.isEmpty()) {
                return;
            }
            WorldServer world = (WorldServer) event.world;
            for (int i = 0; i < CHUNKS_PER_TICK; i++) {
                ChunkPos pos = queue.poll();
                if (pos == null) {
                    break;
                }
                Chunk chunk = world.func_72863_F().func_186026_b(pos.field_77276_a, pos.field_77275_b);
                // When no chunk is returned, it is only taken out of waiting and is not converted.
                if (chunk == null) {
                    waiting(world).remove(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b));
                    continue;
                }
                int converted = convert(world, chunk);
                if (converted > 0) {
                    BackportCore.LOGGER.debug("Moved {} waterlogged blocks of chunk {}, {} into Fluidlogged API water.",
                            converted, pos.field_77276_a, pos.field_77275_b);
                }
                // Taken out of waiting only after conversion, so the next save records it as
                // checked.
                waiting(world).remove(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b));
                // Called after every conversion, including those that changed no block.
                chunk.func_76630_e();
            }
        }
    }
}
