package com.midezo.backportcore.simulation;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.NextTickListEntry;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Holds block ticks scheduled outside the simulation distance, by chunk, and hands them back to
 * the world once their chunk is within it again — see {@link SimulationDistance}.
 *
 * <p>{@link #withHeld} adds held ticks to a pending-update query so they can be saved with their
 * chunk.</p>
 */
public final class HeldTicks
{
    /** Number of ticks currently held. */
    public static volatile int held;

    /** Number of held ticks handed back to the world so far. */
    public static volatile long released;

    // Held ticks per world, keyed by chunk.
    private static final Map<World, Long2ObjectOpenHashMap<ChunkTicks>> WORLDS =
            Collections.synchronizedMap(new WeakHashMap<World, Long2ObjectOpenHashMap<ChunkTicks>>());

    /**
     * The chunk coordinates are kept so release() can test the chunk's centre and rebuild its key.
     */
    private static final class ChunkTicks
    {
        final int cx;
        final int cz;
        // A set, so each position and block is held only once; insertion order is kept.
        final LinkedHashSet<NextTickListEntry> ticks = new LinkedHashSet<NextTickListEntry>();

        ChunkTicks(int cx, int cz)
        {
            this.cx = cx;
            this.cz = cz;
        }
    }

    private HeldTicks()
    {
    }

    /**
     * Multiplying by an odd constant is invertible modulo 2^64, so two distinct chunks never share
     * a key. For example, (1, 2) packs to 0x0000000100000002 before the multiply.
     */
    private static long key(int cx, int cz)
    {
        // Packs both chunk coordinates and spreads the bits with a golden-ratio multiply.
        return ((long) cx << 32 | (cz & 0xffffffffL)) * 0x9E3779B97F4A7C15L;
    }

    /**
     * Schedules a block tick, holding it by chunk when the simulation distance is enabled and the
     * position is not entity-ticking.
     */
    public static void requeue(WorldServer world, BlockPos pos, Block block, int delay)
    {
        // With the distance off, or the position already simulated, the tick goes straight to the
        // world with its delay.
        if (SimulationDistance.distance() <= 0 || SimulationDistance.entityTicking(world, pos))
        {
            world.func_175684_a(pos, block, delay);
            return;
        }
        // The shift floors, so x = -1 falls in chunk -1, not 0.
        int cx = pos.func_177958_n() >> 4;
        int cz = pos.func_177952_p() >> 4;
        Long2ObjectOpenHashMap<ChunkTicks> chunks = WORLDS.get(world);
        if (chunks == null)
        {
            chunks = new Long2ObjectOpenHashMap<ChunkTicks>();
            WORLDS.put(world, chunks);
        }
        long key = key(cx, cz);
        ChunkTicks c = chunks.get(key);
        if (c == null)
        {
            c = new ChunkTicks(cx, cz);
            chunks.put(key, c);
        }
        // A held tick loses its requested delay. An entry equal to one already held is neither
        // stored nor counted again.
        if (c.ticks.add(new NextTickListEntry(pos, block)))
        {
            ++held;
        }
    }

    /**
     * Adds the held ticks inside the box to a vanilla pending-update result, timed at the current
     * world time. Returns the original list (or {@code null}) untouched when nothing is held.
     *
     * @param remove
     *            Whether the returned ticks leave the hold.
     */
    public static List<NextTickListEntry> withHeld(List<NextTickListEntry> found, WorldServer world, StructureBoundingBox box, boolean remove)
    {
        Long2ObjectOpenHashMap<ChunkTicks> chunks = WORLDS.get(world);
        // A null box adds nothing.
        if (chunks == null || chunks.isEmpty() || box == null)
        {
            return found;
        }
        List<NextTickListEntry> out = found;
        long time = world.func_82737_E();
        // This visits every chunk the box touches, with the chunks at both ends included.
        for (int cx = box.field_78897_a >> 4; cx <= box.field_78893_d >> 4; ++cx)
        {
            for (int cz = box.field_78896_c >> 4; cz <= box.field_78892_f >> 4; ++cz)
            {
                ChunkTicks c = chunks.get(key(cx, cz));
                if (c == null)
                {
                    continue;
                }
                for (Iterator<NextTickListEntry> iter = c.ticks.iterator(); iter.hasNext();)
                {
                    NextTickListEntry e = iter.next();
                    BlockPos p = e.field_180282_a;
                    // On x and z the min bound is inclusive and the max bound exclusive. y is not
                    // checked.
                    if (p.func_177958_n() >= box.field_78897_a && p.func_177958_n() < box.field_78893_d && p.func_177952_p() >= box.field_78896_c && p.func_177952_p() < box.field_78892_f)
                    {
                        if (out == null)
                        {
                            out = new ArrayList<NextTickListEntry>();
                        }
                        // Held entries carry no schedule. The returned copy is timed at the
                        // current world time, so a save records it as due now.
                        NextTickListEntry copy = new NextTickListEntry(p, e.func_151351_a());
                        copy.func_77176_a(time);
                        out.add(copy);
                        if (remove)
                        {
                            iter.remove();
                            --held;
                        }
                    }
                }
                // The chunk is dropped once removal has emptied it.
                if (c.ticks.isEmpty())
                {
                    chunks.remove(key(cx, cz));
                }
            }
        }
        return out;
    }

    // Releases held ticks at the start of each server world tick and forgets them with their
    // chunk or world.
    public static final class Events
    {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void worldTick(TickEvent.WorldTickEvent event)
        {
            // START at highest priority, so released ticks are scheduled before this world tick's
            // block updates run.
            if (event.phase == TickEvent.Phase.START && event.world instanceof WorldServer)
            {
                release((WorldServer) event.world);
            }
        }

        // A chunk saved while it is no longer loaded drops its held ticks.
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void chunkSaved(ChunkDataEvent.Save event)
        {
            if (event.getChunk().func_177410_o() || !(event.getWorld() instanceof WorldServer))
            {
                return;
            }
            Long2ObjectOpenHashMap<ChunkTicks> chunks = WORLDS.get(event.getWorld());
            if (chunks != null)
            {
                // held drops by the discarded count, so it keeps matching the entries held.
                ChunkTicks c = chunks.remove(key(event.getChunk().field_76635_g, event.getChunk().field_76647_h));
                if (c != null)
                {
                    held -= c.ticks.size();
                }
            }
        }

        @SubscribeEvent
        public void worldUnload(WorldEvent.Unload event)
        {
            // The map is removed here so held can be lowered. Had the weak map let it go, held
            // would never be lowered.
            Long2ObjectOpenHashMap<ChunkTicks> chunks = WORLDS.remove(event.getWorld());
            if (chunks == null)
            {
                return;
            }
            for (ChunkTicks c : chunks.values())
            {
                held -= c.ticks.size();
            }
        }
    }

    static void release(WorldServer world)
    {
        Long2ObjectOpenHashMap<ChunkTicks> chunks = WORLDS.get(world);
        if (chunks == null || chunks.isEmpty())
        {
            return;
        }
        boolean all = SimulationDistance.distance() <= 0;
        // Ready chunks are gathered first, because removing from chunks while iterating its values
        // would break the iteration.
        List<ChunkTicks> ready = null;
        for (ChunkTicks c : chunks.values())
        {
            // A chunk is ready when its centre is entity-ticking, or always with the distance off.
            if (all || SimulationDistance.entityTicking(world, new BlockPos((c.cx << 4) + 8, 64, (c.cz << 4) + 8)))
            {
                if (ready == null)
                {
                    ready = new ArrayList<ChunkTicks>();
                }
                ready.add(c);
            }
        }
        if (ready == null)
        {
            return;
        }
        // At most RELEASE_PER_TICK ticks go back per world tick, and the rest wait. For example,
        // 5000 ready ticks take two world ticks: 4096, then 904.
        int budget = RELEASE_PER_TICK;
        for (ChunkTicks c : ready)
        {
            // Ticks leave the hold as they are scheduled, so a chunk can be released over several ticks.
            Iterator<NextTickListEntry> iter = c.ticks.iterator();
            while (iter.hasNext() && budget > 0)
            {
                NextTickListEntry e = iter.next();
                iter.remove();
                --held;
                ++released;
                // Delay 0 makes the tick due at the current world time.
                world.func_175684_a(e.field_180282_a, e.func_151351_a(), 0);
                --budget;
            }
            // Only a fully emptied chunk is dropped. A partly released chunk stays for the next
            // tick.
            if (c.ticks.isEmpty())
            {
                chunks.remove(key(c.cx, c.cz));
            }
            if (budget <= 0)
            {
                break;
            }
        }
    }

    /** Most held ticks handed back to a world per world tick. */
    static final int RELEASE_PER_TICK = 4096;
}
