/*
 * Gives every chunk a ChunkWater mirror through a Forge capability and keeps a per-world index
 * from chunk key to mirror, so code holding only a World or a block access can find a mirror
 * without the Chunk. register() must run first: it registers the capability, with storage that
 * delegates to ChunkWater, and hooks Events. Events attaches mirrors, adds them to the index on
 * chunk load, removes them on unload and drops a world's index when the world unloads. Lookups go
 * through index(), which puts a one-entry cache of the last world in front of the locked
 * WeakHashMap. worldOf resolves a block access to a World by following fields by reflection.
 */
package com.midezo.backportcore.waterlog.builtin;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.ChunkCache;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Finds each world's {@link ChunkWater} mirrors: a capability on every
 * chunk, plus a per-world index by chunk position for lookups that only
 * have a world or a block access.
 *
 * <p>Worlds are mapped weakly by identity; chunks leave the index when
 * they unload.
 */
public final class WaterStore {

    /**
     * The id under which each chunk's mirror is attached and saved with the chunk.
     */
    public static final ResourceLocation KEY =
            new ResourceLocation("fluidlogged_api", "fluid_states");

    /** Injected by Forge, not assigned here. */
    @CapabilityInject(ChunkWater.class)
    static Capability<ChunkWater> CAPABILITY;

    /**
     * Weak keys let an unloaded World be collected. Each value is a concurrent map because callers
     * read it without the WORLDS lock once they have it. WORLDS and UNLOADED share the WORLDS
     * monitor.
     */
    private static final Map<World, Map<Long, ChunkWater>> WORLDS = new WeakHashMap<>();
    /**
     * Either empty or a pair of a weak reference to a World and that world's index. It is always
     * replaced as a whole, so a reader never sees one world paired with another world's index.
     */
    private static volatile Object[] last = new Object[2];

    /**
     * Worlds that have unloaded; lookups for them get a throwaway index
     * instead of a new entry in {@link #WORLDS}.
     */
    private static final Set<World> UNLOADED = Collections.newSetFromMap(new WeakHashMap<>());

    private WaterStore() {
    }

    static void register() {
        // Saving and loading are left to ChunkWater; the factory's ChunkWater(0, 0) is only a
        // default, while attached mirrors get their chunk's own coordinates.
        CapabilityManager.INSTANCE.register(ChunkWater.class, new Capability.IStorage<ChunkWater>() {
            @Override
            public NBTBase writeNBT(Capability<ChunkWater> capability, ChunkWater instance, EnumFacing side) {
                return instance.serializeForSave();
            }

            @Override
            public void readNBT(Capability<ChunkWater> capability, ChunkWater instance, EnumFacing side, NBTBase nbt) {
                instance.deserialize(nbt);
            }
        }, () -> new ChunkWater(0, 0));
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    static Map<Long, ChunkWater> index(World world) {
        Object[] hit = last; // read once; the array is never changed after it is published
        // This fast path takes no lock, and the weak reference means the cache never keeps a world
        // alive by itself.
        if (hit[0] != null && ((WeakReference<?>) hit[0]).get() == world) {
            @SuppressWarnings("unchecked")
            Map<Long, ChunkWater> i = (Map<Long, ChunkWater>) hit[1];
            return i;
        }
        synchronized (WORLDS) {
            // Checked under the lock so it cannot race worldUnload; an unloaded world gets a fresh
            // map on every call and is never put into last.
            if (UNLOADED.contains(world)) {
                // An unloaded world: give back a throwaway index so nothing
                // put into it is kept.
                return new ConcurrentHashMap<>();
            }
            Map<Long, ChunkWater> index = WORLDS.get(world);
            if (index == null) {
                index = new ConcurrentHashMap<>();
                WORLDS.put(world, index);
            }
            // The pair is published only after the index is in WORLDS, so the fast path returns
            // the same map that WORLDS holds.
            last = new Object[]{new WeakReference<>(world), index};
            return index;
        }
    }

    @Nullable
    public static ChunkWater of(World world, int chunkX, int chunkZ) {
        // Returns null when no mirror is indexed at that chunk; the call also creates an empty
        // index for a world not seen before.
        return index(world).get(ChunkPos.func_77272_a(chunkX, chunkZ));
    }

    @Nullable
    public static ChunkWater of(World world, BlockPos pos) {
        // Arithmetic shift rounds down, so block -1 lies in chunk -1 and block -17 in chunk -2.
        return of(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Nullable
    public static ChunkWater of(Chunk chunk) {
        return CAPABILITY == null ? null : chunk.getCapability(CAPABILITY, null);
    }

    /**
     * Is there mirrored water at this position? The access is resolved to
     * its world (see {@link #worldOf}); without a world the answer is "not
     * water".
     */
    public static boolean has(IBlockAccess access, BlockPos pos) {
        World world = worldOf(access);
        if (world == null) {
            return false;
        }
        // Also false when the chunk is not indexed, for example when it is not loaded or was
        // loaded while BuiltinWater was off.
        ChunkWater water = of(world, pos);
        return water != null && water.has(pos);
    }

    /**
     * Best effort to find the World behind a block access: follows fields
     * of wrapper classes by reflection for up to four hops, then falls back
     * to the client world, if one is supplied.
     */
    @Nullable
    public static World worldOf(IBlockAccess access) {
        // The World check comes first; a null access returns null rather than the client world.
        if (access instanceof World) {
            return (World) access;
        }
        if (access == null) {
            return null;
        }
        Object at = access;
        // The walk stops on a null field value, a class with no candidate field, or an access
        // failure, and then falls back to the client supplier, which may itself be unset.
        for (int hop = 0; hop < 4 && at != null; hop++) {
            if (at instanceof World) {
                return (World) at;
            }
            // The field choice is cached per class, so each class is scanned by reflection only
            // once.
            Field[] path = PATHS.computeIfAbsent(at.getClass(), WaterStore::path);
            if (path.length == 0) {
                break;
            }
            try {
                at = path[0].get(at); // each hop follows the first candidate field
            } catch (IllegalAccessException e) {
                break;
            }
        }
        Supplier<World> client = clientWorld;
        return client != null ? client.get() : null;
    }

    /**
     * Keyed by runtime class; classes with no usable field map to the shared NO_PATH, so they are
     * not scanned again.
     */
    private static final Map<Class<?>, Field[]> PATHS = new ConcurrentHashMap<>();
    private static final Field[] NO_PATH = new Field[0];

    /**
     * The field to follow from a view class towards its world, found once
     * per class. The first instance field holding a World or ChunkCache is
     * taken; otherwise the first field holding any block access.
     */
    private static Field[] path(Class<?> type) {
        // Walks from the class up through its superclasses, so a subclass's fields come before
        // inherited ones. A World or ChunkCache field anywhere in the chain wins over an earlier
        // plain IBlockAccess fallback.
        Field fallback = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Class<?> t = f.getType();
                if (World.class.isAssignableFrom(t)
                        || ChunkCache.class.isAssignableFrom(t)) {
                    // setAccessible lets worldOf read private fields through get(); every path
                    // found has exactly one field.
                    f.setAccessible(true);
                    return new Field[]{f};
                }
                if (fallback == null && IBlockAccess.class.isAssignableFrom(t)) {
                    fallback = f;
                }
            }
        }
        if (fallback != null) {
            fallback.setAccessible(true);
            return new Field[]{fallback};
        }
        return NO_PATH;
    }

    /**
     * Supplies the client world when a block access can't be resolved to
     * a world.
     */
    static volatile Supplier<World> clientWorld;

    /**
     * worldOf reads the volatile field once per call, so a new supplier takes effect on the next
     * lookup.
     */
    public static void setClientWorld(Supplier<World> world) {
        clientWorld = world;
    }

    /**
     * Gives chunks their mirror (if active) and keeps the per-world index
     * in step with chunk and world loading.
     */
    public static final class Events {

        /** A fresh chunk gets an empty mirror while BuiltinWater is active. */
        @SubscribeEvent
        public void attach(AttachCapabilitiesEvent<Chunk> event) {
            // While inactive the chunk gets no capability, so of(chunk) stays null for it and the
            // load handler skips it.
            if (!BuiltinWater.active()) {
                return;
            }
            Chunk chunk = event.getObject();
            // One mirror per chunk, captured by the provider, so getCapability, saving and loading
            // all work on the same instance.
            ChunkWater water = new ChunkWater(chunk.field_76635_g, chunk.field_76647_h);
            event.addCapability(KEY, new ICapabilitySerializable<NBTBase>() {
                @Override
                public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
                    // Compared by identity with the injected CAPABILITY; every other capability is
                    // reported as absent.
                    return capability == CAPABILITY;
                }

                @SuppressWarnings("unchecked")
                @Nullable
                @Override
                public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
                    return capability == CAPABILITY ? (T) water : null;
                }

                @Override
                public NBTBase serializeNBT() {
                    return water.serializeForSave();
                }

                @Override
                public void deserializeNBT(NBTBase nbt) {
                    water.deserialize(nbt);
                }
            });
        }

        /** Puts a loaded chunk's mirror into its world's index. */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void load(ChunkEvent.Load event) {
            // HIGHEST priority means that lower-priority handlers of the same event already find
            // the mirror in the index.
            Chunk chunk = event.getChunk();
            ChunkWater water = of(chunk);
            // Chunks without a mirror or with a null func_177412_p() are not indexed.
            if (water == null || chunk.func_177412_p() == null) {
                return;
            }
            ChunkWater before = index(chunk.func_177412_p())
                    .put(ChunkPos.func_77272_a(chunk.field_76635_g,
                            chunk.field_76647_h), water);
            // The put has just dropped the displaced mirror from the index, so its positions are
            // copied into the new one. This happens only when func_177412_p().field_72995_K is
            // true and the displaced mirror is a different object.
            if (before != null && before != water && chunk.func_177412_p().field_72995_K) {
                // On the client, keep what was already indexed for this
                // chunk before it loaded.
                water.copyFrom(before);
            }
        }

        /**
         * Removes an unloading chunk from the index, unless the index
         * already holds a different mirror for that position.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void unload(ChunkEvent.Unload event) {
            // LOWEST priority lets other unload handlers still look the mirror up before it leaves
            // the index.
            Chunk chunk = event.getChunk();
            if (chunk.func_177412_p() == null) {
                return;
            }
            ChunkWater water = of(chunk);
            Map<Long, ChunkWater> index = index(chunk.func_177412_p());
            long key = ChunkPos.func_77272_a(chunk.field_76635_g, chunk.field_76647_h);
            // The key is removed only if the index holds this chunk's own mirror, so unloading an
            // older chunk object cannot evict a newer mirror at the same position. A chunk with no
            // mirror clears the key unconditionally.
            if (water == null || index.get(key) == water) {
                index.remove(key);
            }
        }

        /** Drops an unloaded world's index and marks the world as unloaded. */
        @SubscribeEvent
        public void worldUnload(WorldEvent.Unload event) {
            // Uses the same lock as index(), so no lookup can re-add this world between removal
            // and marking; UNLOADED holds worlds weakly, so marking never keeps one alive.
            synchronized (WORLDS) {
                WORLDS.remove(event.getWorld());
                UNLOADED.add(event.getWorld());
                // Clears the fast-path cache too; otherwise index() would keep returning the
                // dropped index for this world.
                if (last[0] != null && ((WeakReference<?>) last[0]).get() == event.getWorld()) {
                    last = new Object[2];
                }
            }
        }
    }
}
