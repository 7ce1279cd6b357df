package com.midezo.backportcore.waterlog;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Keeps the fluid state entry of a chunk's save data from when the chunk loads, and writes it back into the
 * save data whenever the chunk is saved without one.
 * <p>
 * Once a chunk is saved while it is no longer loaded, its kept entry is dropped.
 */
final class KeptWater {

    /**
     * The save data entry that holds the capabilities of a chunk.
     */
    static final String CAPS = "ForgeCaps";

    /**
     * The capability entry that holds the fluid states.
     */
    static final String KEY = "fluidlogged_api:fluid_states";

    /**
     * Weak keys, so an entry goes away once its world is no longer referenced. Inner maps are
     * keyed by packed chunk position and are read and written only under the lock on this.
     */
    private final Map<World, Map<Long, NBTBase>> kept = new WeakHashMap<>();

    /**
     * Creates the inner map on first use. It takes the same lock as load, save and unload.
     */
    private synchronized Map<Long, NBTBase> of(World world) {
        return kept.computeIfAbsent(world, w -> new HashMap<>());
    }

    /**
     * Keeps a copy of the fluid states of a loading chunk, if it has any.
     */
    @SubscribeEvent
    public void load(ChunkDataEvent.Load event) {
        World world = event.getWorld();
        if (world == null || world.field_72995_K) {
            return;
        }
        NBTTagCompound caps = event.getData().func_74775_l("Level").func_74775_l(CAPS);
        if (!caps.func_74764_b(KEY)) {
            return;
        }
        Chunk chunk = event.getChunk();
        Map<Long, NBTBase> map = of(world);
        synchronized (this) {
            // The key must be packed from the same coordinates that save uses, or a kept entry
            // would never be found again.
            map.put(ChunkPos.func_77272_a(chunk.field_76635_g, chunk.field_76647_h), caps.func_74781_a(KEY).func_74737_b());
        }
    }

    /**
     * Adds the kept fluid states of a chunk back into its save data.
     */
    @SubscribeEvent
    public void save(ChunkDataEvent.Save event) {
        World world = event.getWorld();
        if (world == null || world.field_72995_K) {
            return;
        }
        Chunk chunk = event.getChunk();
        long pos = ChunkPos.func_77272_a(chunk.field_76635_g, chunk.field_76647_h);
        Map<Long, NBTBase> map = of(world);
        NBTBase data;
        synchronized (this) {
            // A chunk with no kept entry is left as it is, so this does nothing for chunks that
            // loaded without fluid states.
            data = map.get(pos);
            // A chunk that is no longer loaded is saved for the last time, so its kept state is not needed after this.
            if (data != null && !chunk.func_177410_o()) {
                map.remove(pos);
            }
        }
        if (data == null) {
            return;
        }
        NBTTagCompound level = event.getData().func_74775_l("Level");
        NBTTagCompound caps = level.func_74775_l(CAPS);
        // Fluid states that are already in the save data take precedence over the kept ones.
        if (!caps.func_74764_b(KEY)) {
            caps.func_74782_a(KEY, data.func_74737_b());
        }
        level.func_74782_a(CAPS, caps);
    }

    @SubscribeEvent
    public void unload(WorldEvent.Unload event) {
        synchronized (this) {
            // Drops every kept entry of the world when it unloads, without waiting for the weak
            // key to be cleared.
            kept.remove(event.getWorld());
        }
    }
}
