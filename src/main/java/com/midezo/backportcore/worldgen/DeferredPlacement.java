package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.fml.common.IWorldGenerator;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Queues placements until every chunk their box covers, along with the chunks to its west and north, is
 * loaded and populated, then runs the handler registered for them. The queue is saved per world.
 */
public final class DeferredPlacement {

    /**
     * Name of the saved data in the world's storage. Changing it leaves queues already saved under
     * the old name unread.
     */
    private static final String NAME = "backportcore_deferred";

    /** Handlers by placement id. */
    private static final Map<ResourceLocation, Handler> HANDLERS = new ConcurrentHashMap<>();

    private DeferredPlacement() {
    }

    /**
     * Registers the handler for a placement id.
     *
     * @param id      the placement id
     * @param handler runs the placement
     */
    public static void register(ResourceLocation id, Handler handler) {
        HANDLERS.put(id, handler);
    }

    /**
     * Queues a placement over the box between two corners. Does nothing outside a server world.
     *
     * @param id   the placement id
     * @param min  one corner of the box
     * @param max  the opposite corner
     * @param data data handed to the handler; a copy is queued
     */
    public static void queue(World world, ResourceLocation id, BlockPos min, BlockPos max,
            NBTTagCompound data) {
        if (!(world instanceof WorldServer)) {
            return;
        }
        // the corners may come in any order
        BlockPos lo = new BlockPos(Math.min(min.func_177958_n(), max.func_177958_n()),
                Math.min(min.func_177956_o(), max.func_177956_o()),
                Math.min(min.func_177952_p(), max.func_177952_p()));
        BlockPos hi = new BlockPos(Math.max(min.func_177958_n(), max.func_177958_n()),
                Math.max(min.func_177956_o(), max.func_177956_o()),
                Math.max(min.func_177952_p(), max.func_177952_p()));
        // Creates and registers the world's queue on first use.
        Queue q = queue((WorldServer) world);
        // The copy keeps later changes the caller makes to data out of the queued entry.
        Entry e = new Entry(id, lo, hi, data.func_74737_b());
        q.add(e);
        // check the box on the next flush, in case it is already ready
        for (long key : e.chunks()) {
            q.touched.add(key);
        }
        q.func_76185_a();
    }

    /**
     * The number of placements still queued in a world.
     *
     * @return the count, 0 outside a server world
     */
    public static int pending(World world) {
        // Counts entries still waiting for readiness or for a handler.
        return world instanceof WorldServer ? queue((WorldServer) world).entries.size() : 0;
    }

    /**
     * Whether every chunk over the block range, along with its west, north and north-west neighbours, is
     * loaded and populated.
     *
     * @return whether a placement over the range can run
     */
    public static boolean ready(World world, int minX, int minZ, int maxX, int maxZ) {
        IChunkProvider provider = world.func_72863_F();
        // >> 4 floors, so block -1 is in chunk -1. A box over chunks 0..1 checks chunks -1..1,
        // because the west and north neighbours are included.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                for (int dx = -1; dx <= 0; dx++) {
                    for (int dz = -1; dz <= 0; dz++) {
                        Chunk biome = provider.func_186026_b(cx + dx, cz + dz);
                        if (biome == null && dx == 0 && dz == 0) {
                            return false;
                        }
                        // A missing or unpopulated chunk anywhere in the 2×2 group keeps the box
                        // waiting.
                        if (biome == null || !biome.func_177419_t()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs the queued placements in touched chunks that are ready and have a handler. A placement is taken
     * off the queue before it runs, so one that throws is logged and not retried.
     *
     * @return the number of placements that ran
     */
    public static int flush(WorldServer world) {
        Queue q = queue(world);
        // A set, so an entry covering several touched chunks is tried once per flush, in the order
        // found.
        Set<Entry> candidates = new LinkedHashSet<>();
        if (q.touched.isEmpty()) {
            return 0;
        }
        for (long key : q.touched) {
            List<Entry> waiting = q.byChunk.get(key);
            if (waiting != null) {
                candidates.addAll(waiting);
            }
        }
        // Cleared before anything runs, so chunks touched during this flush wait for the next one.
        // An entry found not ready is checked again only after a nearby chunk loads or populates.
        q.touched.clear();
        int ran = 0;
        for (Entry e : candidates) {
            // an earlier placement in this flush may have removed it
            if (!q.entries.contains(e)) {
                continue;
            }
            if (!ready(world, e.min.func_177958_n(), e.min.func_177952_p(), e.max.func_177958_n(),
                    e.max.func_177952_p())) {
                continue;
            }
            Handler h = HANDLERS.get(e.id);
            if (h == null) {
                // stays queued in case its handler is registered later
                continue;
            }
            // Taken off before the handler runs, so a throw does not retry it. The handler can
            // also queue new entries without disturbing this loop, which walks its own set.
            q.remove(e);
            // The removal is recorded before the handler runs, so a later save does not bring the
            // entry back.
            q.func_76185_a();
            try {
                h.place(world, e.min, e.max, e.data);
                ran++;
            } catch (RuntimeException ex) {
                BackportCore.LOGGER.error("Deferred placement {} at {} failed", e.id, e.min, ex);
            }
        }
        return ran;
    }

    /** The world's saved queue, created on first use. */
    private static Queue queue(WorldServer world) {
        MapStorage storage = world.getPerWorldStorage();
        Queue q = (Queue) storage.func_75742_a(Queue.class, NAME);
        if (q == null) {
            q = new Queue(NAME);
            storage.func_75745_a(NAME, q);
        }
        return q;
    }

    static long key(int cx, int cz) {
        // cx fills the high 32 bits and cz the low 32. The mask stops a negative cz from filling
        // the high half: (1, -1) gives 0x00000001FFFFFFFF.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * Marks the chunks a loaded or populated chunk may have made ready: itself and the chunks to its east,
     * south and south-east, whose readiness depends on it.
     */
    private static void touch(World world, int cx, int cz) {
        if (!(world instanceof WorldServer)) {
            return;
        }
        Queue q = queue((WorldServer) world);
        // With nothing queued there is nothing to make ready, so touched does not grow.
        if (q.entries.isEmpty()) {
            return;
        }
        // A chunk's readiness depends on its west and north neighbours. So this chunk may have
        // unblocked itself and the chunks east, south and south-east of it.
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                q.touched.add(key(cx + dx, cz + dz));
            }
        }
    }

    /** A queued placement: its id, its box and its data. */
    static final class Entry {

        final ResourceLocation id;
        final BlockPos min;
        final BlockPos max;
        final NBTTagCompound data;

        Entry(ResourceLocation id, BlockPos min, BlockPos max, NBTTagCompound data) {
            this.id = id;
            this.min = min;
            this.max = max;
            this.data = data;
        }

        /** Keys of the chunks the box covers. */
        List<Long> chunks() {
            List<Long> out = new ArrayList<>();
            for (int cx = min.func_177958_n() >> 4; cx <= max.func_177958_n() >> 4; cx++) {
                for (int cz = min.func_177952_p() >> 4; cz <= max.func_177952_p() >> 4; cz++) {
                    out.add(DeferredPlacement.key(cx, cz));
                }
            }
            return out;
        }
    }

    /** The saved queue of placements, indexed by the chunks they cover. */
    public static final class Queue extends WorldSavedData {

        /**
         * Entry does not override equals, so sets and lists here match by identity. Queuing the
         * same box twice gives two entries.
         */
        final Set<Entry> entries = new LinkedHashSet<>();
        final Map<Long, List<Entry>> byChunk = new HashMap<>();
        /** Chunks to check on the next flush. */
        final Set<Long> touched = new HashSet<>();

        public Queue(String name) {
            super(name);
        }

        void add(Entry e) {
            entries.add(e);
            for (long key : e.chunks()) {
                List<Entry> waiting = byChunk.get(key);
                if (waiting == null) {
                    byChunk.put(key, waiting = new ArrayList<>(2));
                }
                waiting.add(e);
            }
        }

        void remove(Entry e) {
            entries.remove(e);
            for (long key : e.chunks()) {
                List<Entry> waiting = byChunk.get(key);
                if (waiting != null) {
                    waiting.remove(e);
                    // Empty lists are dropped, so byChunk only holds chunks with something
                    // waiting.
                    if (waiting.isEmpty()) {
                        byChunk.remove(key);
                    }
                }
            }
        }

        @Override
        public void func_76184_a(NBTTagCompound tag) {
            // Cleared first so reading into an existing queue does not duplicate entries.
            entries.clear();
            byChunk.clear();
            NBTTagList list = tag.func_150295_c("Entries", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound t = list.func_150305_b(i);
                // entries without a full box are skipped
                int[] box = t.func_74759_k("Box");
                if (box.length != 6) {
                    continue;
                }
                Entry e = new Entry(new ResourceLocation(t.func_74779_i("Id")),
                        new BlockPos(box[0], box[1], box[2]), new BlockPos(box[3], box[4], box[5]),
                        t.func_74775_l("Data"));
                add(e);
                // loaded entries get checked on the next flush
                touched.addAll(e.chunks());
            }
        }

        @Override
        public NBTTagCompound func_189551_b(NBTTagCompound tag) {
            NBTTagList list = new NBTTagList();
            for (Entry e : entries) {
                NBTTagCompound t = new NBTTagCompound();
                t.func_74778_a("Id", e.id.toString());
                // Order minX, minY, minZ, maxX, maxY, maxZ, which the reader above expects.
                t.func_74783_a("Box", new int[] {e.min.func_177958_n(), e.min.func_177956_o(), e.min.func_177952_p(), e.max.func_177958_n(), e.max.func_177956_o(), e.max.func_177952_p()});
                t.func_74782_a("Data", e.data);
                list.func_74742_a(t);
            }
            tag.func_74782_a("Entries", list);
            return tag;
        }
    }

    /** Runs a queued placement once its area is ready. */
    @FunctionalInterface
    public interface Handler {

        /** Places the placement over the box with its data. */
        void place(WorldServer world, BlockPos min, BlockPos max, NBTTagCompound data);
    }

    /** Marks chunks as they are populated. */
    public static final class Generator implements IWorldGenerator {

        @Override
        public void generate(Random random, int chunkX, int chunkZ, World world,
                IChunkGenerator generator, IChunkProvider provider) {
            // Runs as each chunk is populated, which can make boxes needing that chunk ready.
            touch(world, chunkX, chunkZ);
        }
    }

    /** Marks chunks as they load and flushes the queue at the end of each server world tick. */
    public static final class Events {

        @SubscribeEvent
        public void onLoad(ChunkEvent.Load event) {
            Chunk chunk = event.getChunk();
            if (!event.getWorld().field_72995_K) {
                touch(event.getWorld(), chunk.field_76635_g, chunk.field_76647_h);
            }
        }

        @SubscribeEvent
        public void onTick(TickEvent.WorldTickEvent event) {
            // Only the END phase flushes, so the queue is flushed once per server world tick.
            if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) {
                return;
            }
            DeferredPlacement.flush((WorldServer) event.world);
        }
    }
}
