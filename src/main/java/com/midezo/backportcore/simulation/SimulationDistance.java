package com.midezo.backportcore.simulation;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.google.common.base.Predicate;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableSetMultimap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerChunkMap;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Simulation distance: how far from the players the server keeps ticking
 * blocks, tile entities and entities, and lets mobs spawn naturally.
 *
 * Off by default. With a distance of 0 every check returns immediately.
 *
 *   Dedicated server: server.properties, simulation-distance=N, at least 2,
 *   only when the newest presentation is 1.18 or later.
 *   Single player or LAN host: the client's setting (0 off, otherwise at
 *   least 2).
 *
 * Players' chunks, spawn chunks and forced chunks always keep ticking.
 * Entities outside the distance are skipped unless a player rides them;
 * skipped living entities still get the vanilla despawn check.
 */
public final class SimulationDistance {

    /** server.properties, dedicated only. */
    public static final String PROPERTY = "simulation-distance";

    /** Vanilla's default. */
    public static final int DEFAULT_SERVER = 10;

    /** System property that is set when the lightning hook is installed. */
    public static final String LIGHTNING_HOOKED = "backportcore.p46.lightning";

    /**
     * Written at server start and when the client changes its setting, and read by every gate. 0
     * makes applies() false, so every gate then gives the vanilla answer.
     */
    private static volatile int distance;      // chunks; 0 = feature off
    /**
     * Kept even while no integrated server runs, so that serverAboutToStart can apply the client's
     * last value when one starts.
     */
    private static volatile int fromClient;
    private static boolean dedicated;

    /**
     * Incremented each time a gate holds something back; this class never reads or resets them.
     */
    public static volatile int skippedEntities;
    public static volatile int skippedTiles;
    public static volatile int deferredTicks;
    public static volatile int skippedChunks;
    public static volatile int deniedSpawns;
    /** Random-tick chunks inside the distance that tick although no
     *  non-spectator player is within 128 blocks of them. */
    public static volatile int fartherChunks;

    private SimulationDistance() {
    }

    /** The effective distance in chunks; 0 when the feature is off. */
    public static int distance() {
        return distance;
    }

    /** Direct setter; negative values mean off. */
    public static void set(int chunks) {
        distance = Math.max(0, chunks);
    }

    /**
     * Single player and LAN hosts: the distance the client configured.
     * 0 or less means off, anything else is at least 2 chunks.
     */
    public static void fromClient(int chunks) {
        fromClient = chunks;
        // On a dedicated server the client's value is stored but never changes the distance.
        if (!dedicated) {
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            // Same clamp as in serverAboutToStart: -3 or 0 gives 0 (off), 1 gives 2, 12 stays 12.
            int want = chunks <= 0 ? 0 : Math.max(2, chunks);
            // Applies only while a server instance exists and func_71264_H holds; otherwise the
            // value waits in fromClient. An unchanged value is neither set nor logged again.
            if (server != null && server.func_71264_H() && want != distance) {
                BackportCore.LOGGER.info("Changing simulation distance to {}", want);
                distance = want;
            }
        }
    }

    /**
     * Computes the distance for this server: on dedicated servers the value in
     * server.properties (off before 1.18 and while a self-test runs), on
     * integrated servers the client's value.
     */
    public static void serverAboutToStart(MinecraftServer server) {
        dedicated = server.func_71262_S();
        if (dedicated) {
            // Before 1.18 the property is ignored and the feature stays off. From 1.18 on the
            // value is raised to at least 2, so 0 or 1 in server.properties still gives 2 and the
            // property alone can't turn it off.
            int d = Presentation.newest().isAtLeast("1.18")
                    ? Math.max(2, DedicatedProperties.simulationDistance(server))
                    : 0;
            String test = selfTest();
            // The self-test overrides the property, whatever value it holds.
            if (d > 0 && test != null) {
                BackportCore.LOGGER.info("Simulation distance off for the self-test ({} is set)", test);
                d = 0;
            }
            distance = d;
            if (d > 0) {
                BackportCore.LOGGER.info("Simulation distance {} ({} in server.properties)", d, PROPERTY);
            }
        } else {
            distance = fromClient <= 0 ? 0 : Math.max(2, fromClient);
        }
    }

    /**
     * The first {@code <modid>.selftest} system property that is set for an
     * active mod, or null.
     */
    @Nullable
    private static String selfTest() {
        // The first active mod in list order wins. Only the presence of the property counts, not
        // its value.
        for (ModContainer mod : Loader.instance().getActiveModList()) {
            String key = mod.getModId() + ".selftest";
            if (System.getProperty(key) != null) {
                return key;
            }
        }
        return null;
    }

    /** Is there a player at most r chunks away, or is the chunk a spawn or forced chunk? */
    static boolean near(World world, int cx, int cz, int r) {
        // A square in chunk coordinates around each player: r = 10 covers 21 x 21 chunks. An
        // indexed loop avoids an iterator per call, since this runs per chunk and per entity.
        List<EntityPlayer> players = world.field_73010_i;
        for (int i = 0, n = players.size(); i < n; i++) {
            EntityPlayer p = players.get(i);
            if (Math.abs(p.field_70176_ah - cx) <= r && Math.abs(p.field_70164_aj - cz) <= r) {
                return true;
            }
        }
        // Spawn chunks always keep ticking.
        if (world.field_73011_w.func_186058_p().shouldLoadSpawn() && world.func_72916_c(cx, cz)) {
            return true;
        }
        ImmutableSetMultimap<ChunkPos, ?> forced = persistentChunks(world);
        // The isEmpty test saves building a ChunkPos when no chunk is forced.
        return !forced.isEmpty() && forced.containsKey(new ChunkPos(cx, cz));
    }

    /** getPersistentChunks() is asked per chunk and per entity, so its
     *  result is remembered for one world tick. */
    private static final class Forced {
        final WeakReference<World> world;
        final long time;
        final ImmutableSetMultimap<ChunkPos, ?> chunks;

        Forced(World world, long time, ImmutableSetMultimap<ChunkPos, ?> chunks) {
            this.world = new WeakReference<>(world);
            this.time = time;
            this.chunks = chunks;
        }
    }

    private static volatile Forced forced;

    private static ImmutableSetMultimap<ChunkPos, ?> persistentChunks(World world) {
        long time = world.func_82737_E();
        Forced f = forced;
        // There is one slot only. A new tick, another world or a collected reference rebuilds it,
        // so alternating worlds within one tick fetches each time.
        if (f == null || f.time != time || f.world.get() != world) {
            f = new Forced(world, time, world.getPersistentChunks());
            forced = f;
        }
        return f.chunks;
    }

    private static boolean applies(World world) {
        // Client worlds are never gated.
        return distance > 0 && !world.field_72995_K;
    }

    // ---------------------------------------------------------------- gates

    /** Should entities at this position keep ticking? */
    public static boolean entityTicking(World world, BlockPos pos) {
        // >> 4 turns block coordinates into chunk coordinates and floors negatives: 17 >> 4 is 1,
        // -1 >> 4 is -1.
        return !applies(world)
                || near(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4, distance);
    }

    /** Should the blocks of this chunk tick? One chunk more than entities. */
    public static boolean blockTicking(World world, int cx, int cz) {
        // Blocks get one ring more than entities: at distance 10 blocks tick in a 23 x 23 square,
        // entities in 21 x 21.
        return !applies(world) || near(world, cx, cz, distance + 1);
    }

    /**
     * Whether an entity whose area is loaded gets updated: outside the
     * distance it is skipped, unless a player rides it.
     */
    public static boolean entityArea(boolean loaded, World world, Entity entity) {
        // An unloaded area stays false and is not counted as skipped.
        if (!loaded || !applies(world)) {
            return loaded;
        }
        // Floors the double before shifting, so x = -0.5 lands in chunk -1, not 0.
        int cx = MathHelper.func_76128_c(entity.field_70165_t) >> 4;
        int cz = MathHelper.func_76128_c(entity.field_70161_v) >> 4;
        if (near(world, cx, cz, distance)) {
            return true;
        }
        // A mount carrying a player keeps ticking.
        if (entity.func_184207_aI() && hasPlayerPassenger(entity)) {
            return true;
        }
        skippedEntities++;
        // Skipped mobs still despawn by the vanilla rules.
        if (entity instanceof EntityLiving && !entity.field_70128_L) {
            checkDespawn((EntityLiving) entity);
        }
        return false;
    }

    private static boolean hasPlayerPassenger(Entity entity) {
        for (Entity e : entity.func_184182_bu()) {
            if (e instanceof EntityPlayer) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Method despawn;
    private static boolean despawnBroken;

    private static void checkDespawn(EntityLiving entity) {
        // After one failure, skipped mobs no longer despawn here at all.
        if (despawnBroken) {
            return;
        }
        try {
            // Looked up once and cached for all later calls.
            if (despawn == null) {
                despawn = ReflectionHelper.findMethod(EntityLiving.class, "despawnEntity", "func_70623_bb");
            }
            despawn.invoke(entity);
        } catch (Exception e) {
            despawnBroken = true; // a failed lookup must not keep failing every tick
            BackportCore.LOGGER.warn("Simulation distance: no despawn check for entities outside it ({})", e.toString());
        }
    }

    /** Is the tile entity at this position loaded and inside the distance? */
    public static boolean tileLoaded(World world, BlockPos pos, boolean allowEmpty) {
        // Loaded is checked first, so unloaded tiles are not counted as skipped.
        if (!world.func_175668_a(pos, allowEmpty)) {
            return false;
        }
        if (blockTicking(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)) {
            return true;
        }
        skippedTiles++;
        return false;
    }

    // --------------------------------------------------------- scheduled ticks

    /** Scheduled ticks outside the distance are deferred. */
    public static boolean scheduledTickLoaded(World world, BlockPos from, BlockPos to) {
        // Only the from position decides, and with the entity radius rather than the block radius;
        // to is used only for the loaded check.
        if (!entityTicking(world, from)) {
            deferredTicks++;
            return false;
        }
        return world.func_175707_a(from, to);
    }

    // ------------------------------------------------------------ random ticks

    /**
     * The chunks that get random ticks, without those outside the distance.
     */
    public static Iterator<Chunk> randomTickChunks(World world, Iterator<Chunk> chunks) {
        // Even with the feature off, the vanilla persistent-chunk wrapping is kept.
        if (!applies(world)) {
            return world.getPersistentChunkIterable(chunks);
        }
        // simulatedChunks may widen the set; the filter below then drops every chunk beyond
        // distance + 1.
        final Iterator<Chunk> all = world.getPersistentChunkIterable(simulatedChunks(world, chunks));
        return new AbstractIterator<Chunk>() {
            @Override
            protected Chunk computeNext() {
                while (all.hasNext()) {
                    Chunk c = all.next();
                    if (blockTicking(world, c.field_76635_g, c.field_76647_h)) {
                        return c;
                    }
                    skippedChunks++;
                    // A skipped chunk still gets these two calls; only its random ticks are left
                    // out.
                    c.func_76594_o();
                    c.func_150804_b(false);
                }
                return endOfData();
            }
        };
    }

    /**
     * With the lightning hook installed, the chunks of the player chunk map
     * inside the distance, also those more than 128 blocks from every player;
     * otherwise the vanilla chunks.
     */
    private static boolean entriesBroken;
    @Nullable private static Field entries;

    private static Iterator<Chunk> simulatedChunks(World world, Iterator<Chunk> vanilla) {
        // Any of these falls back to the vanilla chunks. The property key is the same as
        // LIGHTNING_HOOKED.
        if (entriesBroken || !(world instanceof WorldServer)
                || System.getProperty("backportcore.p46.lightning") == null) {
            return vanilla;
        }
        PlayerChunkMap map = ((WorldServer) world).func_184164_w();
        final List<PlayerChunkMapEntry> list;
        try {
            if (entries == null) {
                entries = ReflectionHelper.findField(PlayerChunkMap.class, "entries", "field_111193_e");
            }
            list = (List<PlayerChunkMapEntry>) entries.get(map);
        } catch (Exception e) {
            entriesBroken = true; // a failed lookup must not be retried every tick
            BackportCore.LOGGER.warn("Simulation distance: random ticks stay within 128 blocks of a player ({})", e.toString());
            return vanilla;
        }
        // The map's own list is iterated lazily, not copied.
        final Iterator<PlayerChunkMapEntry> it = list.iterator();
        return new AbstractIterator<Chunk>() {
            @Override
            protected Chunk computeNext() {
                while (it.hasNext()) {
                    PlayerChunkMapEntry entry = it.next();
                    Chunk chunk = entry.func_187266_f();
                    // Entries without a chunk are skipped.
                    if (chunk == null) {
                        continue;
                    }
                    // Chunks meeting this condition are held to distance + 1 and are counted in
                    // fartherChunks when no non-spectator is within 128 blocks; chunks beyond are
                    // dropped. All other chunks pass here and are filtered in randomTickChunks.
                    if ((chunk.func_177423_u() || !chunk.func_177419_t()) && chunk.func_186035_j()) {
                        if (blockTicking(world, chunk.field_76635_g, chunk.field_76647_h)) {
                            if (!entry.func_187271_a(128.0, NOT_SPECTATOR)) {
                                fartherChunks++;
                            }
                            return chunk;
                        }
                        continue;
                    }
                    return chunk;
                }
                return endOfData();
            }
        };
    }

    /**
     * Tolerates null, since the Guava predicate may be handed null.
     */
    private static final Predicate<EntityPlayerMP> NOT_SPECTATOR =
            new Predicate<EntityPlayerMP>() {
                @Override
                public boolean apply(@Nullable EntityPlayerMP player) {
                    return player != null && !player.func_175149_v();
                }
            };

    // --------------------------------------------------------------- lightning

    /**
     * Vanilla's lightning test; inside the simulation distance lightning also
     * needs a non-spectator player within 128 blocks or a forced chunk.
     */
    public static boolean lightning(WorldProvider provider, Chunk chunk) {
        // The vanilla tests run first; the distance rule can only refuse lightning, never allow
        // more.
        if (!provider.canDoLightning(chunk)) {
            return false;
        }
        World world = chunk.func_177412_p();
        if (!world.func_72911_I()) {
            return false;
        }
        // Feature off or not a WorldServer: the vanilla answer.
        if (!applies(world) || !(world instanceof WorldServer)) {
            return true;
        }
        PlayerChunkMapEntry entry = ((WorldServer) world).func_184164_w()
                .func_187301_b(chunk.field_76635_g, chunk.field_76647_h);
        // entry is null when the player chunk map doesn't track the chunk; then only a forced
        // chunk allows lightning.
        if (entry != null && entry.func_187271_a(128.0, NOT_SPECTATOR)) {
            return true;
        }
        ImmutableSetMultimap<ChunkPos, ?> forced = persistentChunks(world);
        return !forced.isEmpty() && forced.containsKey(chunk.func_76632_l());
    }

    public static final class Events {

        /** Cancels natural spawns outside the simulation distance. */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onPotentialSpawns(WorldEvent.PotentialSpawns event) {
            World world = event.getWorld();
            if (world instanceof WorldServer && applies(world) && !event.isCanceled()
                    && !entityTicking(world, event.getPos())) {
                deniedSpawns++;
                event.setCanceled(true);
            }
        }
    }
}
