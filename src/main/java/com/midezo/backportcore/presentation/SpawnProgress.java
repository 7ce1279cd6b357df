package com.midezo.backportcore.presentation;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Tracks how far the world has prepared its chunks while the loading screen is shown: first the spawn area
 * of the overworld, or, when no spawn area is prepared, the area around the joining player.
 */
public final class SpawnProgress
{
    /** Default radius, in chunks, of the prepared spawn area. */
    public static final int SPAWN_RADIUS = 12;

    /** Radius, in chunks, of the grid kept in a snapshot. */
    public static final int GRID_RADIUS = 21;

    /** Weight of the server stage in the percentage of the player stage. */
    static final int SERVER_WEIGHT = 10;

    /** How long the player stage waits for the player to join. */
    private static final long JOIN_WAIT_MS = 120_000L;

    /** How long the player stage lasts after the player has joined. */
    private static final long JOINED_WAIT_MS = 40_000L;

    /**
     * Mods that may decide the size of the spawn area, and the class whose static {@code prepareBlocks()}
     * returns it in blocks.
     */
    private static final String[][] AREA_OWNERS = {
            {"trailsandtalesbackport", "com.midezo.trailsandtalesbackport.mechanics.SpawnChunks"},
            {"trickytrialsbackport", "com.midezo.trickytrialsbackport.tweaks.SpawnChunks"},
    };

    /** Loaded server chunks per dimension, keyed by packed chunk position. */
    private static final ConcurrentHashMap<Integer, Map<Long, Chunk>> CHUNKS =
            new ConcurrentHashMap<>();

    /**
     * Whether a world load is being tracked. When false, the getters read the last snapshot
     * instead of live data.
     */
    private static volatile boolean active;

    /** Whether the server stage is over and the area around the player is being waited for. */
    private static volatile boolean playerStage;

    /** Whether the player has joined during the player stage. */
    private static volatile boolean playerJoined;

    /** The dimension whose chunks are tracked. */
    private static volatile int dimension;

    /** When the player stage ends at the latest. */
    private static volatile long stageEnds;

    /** Overrides the spawn area radius when set; negative means no spawn area. */
    @Nullable
    public static volatile Integer testRadius;

    /** Whether the overworld has been created. */
    private static volatile boolean worldMade;

    /** The chunk the grid is centred on. */
    @Nullable
    private static volatile ChunkPos center;

    /** Radius of the prepared spawn area in chunks; negative when none is prepared. */
    private static volatile int prepared = SPAWN_RADIUS;

    /** What was shown when tracking last ended. */
    @Nullable
    private static volatile Snapshot last;

    private SpawnProgress()
    {
    }

    /**
     * Starts tracking a new world load.
     */
    public static void start()
    {
        // active is set last, so the event handlers start recording only after every field has
        // been reset.
        CHUNKS.clear();
        center = null;
        worldMade = false;
        playerStage = false;
        playerJoined = false;
        dimension = 0;
        prepared = SPAWN_RADIUS;
        last = null;
        active = true;
    }

    /**
     * Ends the server stage. When a player will join and no spawn area was prepared, tracking goes on with
     * the area around the player; otherwise it ends.
     *
     * @param playerJoins whether a player will join the world
     */
    public static void finish(boolean playerJoins)
    {
        // The player stage runs only when no spawn area was prepared (prepared < 0). In every
        // other case tracking ends here.
        if (active && playerJoins && prepared < 0)
        {
            stageEnds = System.currentTimeMillis() + JOIN_WAIT_MS;
            playerStage = true;
            return;
        }
        end();
    }

    /**
     * Ends the player stage, if it is running.
     */
    public static void release()
    {
        if (playerStage) end();
    }

    /**
     * Ends tracking, if it is running.
     */
    public static void stop()
    {
        if (active) end();
    }

    /**
     * Keeps a snapshot in {@code last} and stops tracking.
     */
    private static void end()
    {
        // The snapshot must be taken while active is still true. Otherwise status(), percent() and
        // center() would read last (null here) instead of the live grid.
        if (active) last = snapshot(GRID_RADIUS);
        active = false;
        playerStage = false;
        // Chunks are dropped only after the snapshot has read them.
        CHUNKS.clear();
    }

    public static boolean isPlayerStage()
    {
        return active && playerStage;
    }

    public static boolean playerJoined()
    {
        return active && playerStage && playerJoined;
    }

    /**
     * Whether every chunk within {@link #PLAYER_RADIUS} of the player is fully done; true outside the player stage.
     */
    public static boolean playerAreaLoaded()
    {
        if (!isPlayerStage()) return true;
        // All (3 * 2 + 1)² = 49 chunks around the player must be FULL.
        return playerJoined && fullAround(PLAYER_RADIUS) == (PLAYER_RADIUS * 2 + 1) * (PLAYER_RADIUS * 2 + 1);
    }

    public static void loadBegins()
    {
        // A snapshot left from a finished load is cleared; one taken by a running load is kept.
        if (!active) last = null;
    }

    public static boolean isActive()
    {
        return active;
    }

    /**
     * Whether there is a chunk grid to draw.
     */
    public static boolean showsGrid()
    {
        return active ? (worldMade || center != null) : last != null;
    }

    @Nullable
    public static ChunkPos center()
    {
        if (!active)
        {
            Snapshot s = last;
            return s == null ? null : s.center;
        }
        return center;
    }

    /**
     * The prepared spawn radius, or the one from the last snapshot when not tracking.
     */
    public static int preparedRadius()
    {
        if (!active)
        {
            Snapshot s = last;
            return s == null ? SPAWN_RADIUS : s.prepared;
        }
        return prepared;
    }

    @Nullable
    public static Snapshot last()
    {
        return last;
    }

    /**
     * The status of the chunk at the given offset from the centre; null when unknown or not loaded.
     */
    @Nullable
    public static LoadingStatus status(int dx, int dz)
    {
        if (!active)
        {
            Snapshot s = last;
            return s == null ? null : s.at(dx, dz);
        }

        ChunkPos c = center;
        if (c == null) return null;
        // Once the player has joined, only cells within 5 chunks are shown, an 11 × 11 grid.
        if (playerStage && playerJoined && Math.max(Math.abs(dx), Math.abs(dz)) > PLAYER_VIEW_RADIUS) return null;
        return statusAt(c.field_77276_a + dx, c.field_77275_b + dz);
    }

    /**
     * The percentage for the bar. In the player stage the server stage counts as {@link #SERVER_WEIGHT} chunks
     * already done.
     */
    public static int percent()
    {
        if (!active)
        {
            Snapshot s = last;
            return s == null ? 0 : s.percent;
        }
        ChunkPos c = center;
        if (c == null) return 0;

        int r = prepared;
        if (r < 0)
        {
            // For example, with 49 player chunks and a weight of 10, the bar reads (10 + 0) * 100
            // / 59 = 16 before the join. It reads (10 + 20) * 100 / 59 = 50 with 20 chunks full,
            // and 100 with all 49 full. Integer division rounds down.
            int player = (PLAYER_RADIUS * 2 + 1) * (PLAYER_RADIUS * 2 + 1);
            // No spawn area and no player stage yet, so there is nothing to count.
            if (!playerStage) return 0;
            int loaded = playerJoined ? fullAround(PLAYER_RADIUS) : 0;
            return Math.min(100, (SERVER_WEIGHT + loaded) * 100 / (SERVER_WEIGHT + player));
        }

        int side = r * 2 + 1;
        // For example, with r = 12 the side is 25 and there are 625 chunks; 300 loaded gives 48.
        return Math.min(100, loadedAround(r) * 100 / (side * side));
    }

    private static int loadedAround(int r)
    {
        ChunkPos c = center;
        if (c == null) return 0;
        Map<Long, Chunk> chunks = chunks(dimension);
        int loaded = 0;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                if (chunks.containsKey(ChunkPos.func_77272_a(c.field_77276_a + dx, c.field_77275_b + dz))) loaded++;
        return loaded;
    }

    private static int fullAround(int r)
    {
        ChunkPos c = center;
        if (c == null) return 0;
        int full = 0;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                if (statusAt(c.field_77276_a + dx, c.field_77275_b + dz) == LoadingStatus.FULL) full++;
        return full;
    }

    /**
     * The loaded chunks of a dimension, created on first use.
     */
    private static Map<Long, Chunk> chunks(int dim)
    {
        Map<Long, Chunk> chunks = CHUNKS.get(dim);
        if (chunks == null)
        {
            chunks = new ConcurrentHashMap<>();
            // putIfAbsent makes threads that create a map at the same moment share the first one
            // stored.
            Map<Long, Chunk> before = CHUNKS.putIfAbsent(dim, chunks);
            if (before != null) chunks = before;
        }
        return chunks;
    }

    /**
     * Captures the statuses of the square of the given radius around the centre.
     */
    public static Snapshot snapshot(int radius)
    {
        // With GRID_RADIUS 21 the side is 43, which gives 1849 cells stored row by row along z.
        int side = radius * 2 + 1;
        LoadingStatus[] cells = new LoadingStatus[side * side];
        for (int z = 0; z < side; z++)
            for (int x = 0; x < side; x++)
                cells[z * side + x] = status(x - radius, z - radius);
        // These read the same source as status(): live data while tracking, otherwise the last
        // snapshot.
        return new Snapshot(radius, cells, percent(), center(), preparedRadius());
    }

    /**
     * The status of the chunk at the given chunk coordinates: not populated yet, populated with neighbours
     * missing, populated with all neighbours generated, or done when all eight neighbours are populated too.
     */
    @Nullable
    private static LoadingStatus statusAt(int x, int z)
    {
        Map<Long, Chunk> chunks = chunks(dimension);
        Chunk chunk = chunks.get(ChunkPos.func_77272_a(x, z));
        if (chunk == null) return null;

        if (!chunk.func_177419_t()) return LoadingStatus.LIQUID_CARVERS;

        boolean allGenerated = true;
        boolean allPopulated = true;
        for (int dx = -1; dx <= 1; dx++)
        {
            for (int dz = -1; dz <= 1; dz++)
            {
                if (dx == 0 && dz == 0) continue;
                Chunk n = chunks.get(ChunkPos.func_77272_a(x + dx, z + dz));
                // A missing neighbour clears both flags. A present neighbour that fails the same
                // check as the chunk itself clears only allPopulated.
                if (n == null)
                {
                    allGenerated = false;
                    allPopulated = false;
                }
                else if (!n.func_177419_t())
                {
                    allPopulated = false;
                }
            }
        }
        // FULL needs all eight neighbours present and passing; LIGHT needs them all present;
        // otherwise FEATURES. A chunk on the edge of the loaded area can only reach FULL once the
        // chunks beyond it are loaded.
        return allPopulated ? LoadingStatus.FULL : allGenerated ? LoadingStatus.LIGHT : LoadingStatus.FEATURES;
    }

    /**
     * The spawn area radius in chunks: the test override, else the first installed owner mod's size, else
     * {@link #SPAWN_RADIUS}. Negative means no spawn area is prepared.
     */
    static int areaRadius()
    {
        Integer test = testRadius;
        // Every negative override becomes -1.
        if (test != null) return test < 0 ? -1 : test;

        for (String[] owner : AREA_OWNERS)
        {
            if (!Loader.isModLoaded(owner[0])) continue;
            try
            {
                Method m = Class.forName(owner[1]).getMethod("prepareBlocks");
                int blocks = ((Number) m.invoke(null)).intValue();
                // Blocks become chunks by integer division, so 200 blocks gives 12. Any negative
                // value gives -1. The first installed owner that answers decides.
                return blocks < 0 ? -1 : blocks / 16;
            }
            catch (ReflectiveOperationException | RuntimeException e)
            {
                // An owner that fails is logged, and the next one is tried.
                BackportCore.LOGGER.debug("Loading screen: no spawn area size from {} ({})", owner[0], e.toString());
            }
        }
        return SPAWN_RADIUS;
    }


    /**
     * Radius, in chunks, of the square around the player that must be fully done: 7 × 7 = 49
     * chunks.
     */
    public static final int PLAYER_RADIUS = 3;

    /** Radius, in chunks, of the grid shown once the player has joined. */
    public static final int PLAYER_VIEW_RADIUS = 5;

    /**
     * A frozen copy of the grid and progress.
     */
    public static final class Snapshot
    {
        public final int radius, side, percent;
        public final LoadingStatus[] cells;

        @Nullable
        public final ChunkPos center;

        public final int prepared;

        Snapshot(int radius, LoadingStatus[] cells, int percent, @Nullable ChunkPos center, int prepared)
        {
            this.radius = radius;
            this.side = radius * 2 + 1;
            this.cells = cells;
            this.percent = percent;
            this.center = center;
            this.prepared = prepared;
        }

        @Nullable
        public LoadingStatus at(int dx, int dz)
        {
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) return null;
            // Row by row, as snapshot() stored it: offset (-radius, -radius) is cell 0.
            return cells[(dz + radius) * side + (dx + radius)];
        }
    }

    public static final class Events
    {
        @SubscribeEvent
        public void onChunkLoad(ChunkEvent.Load event)
        {
            World world = event.getWorld();
            if (!active || world.field_72995_K) return;
            Chunk chunk = event.getChunk();
            // Kept per dimension, so that chunks of other dimensions do not count for the tracked
            // one.
            chunks(world.field_73011_w.getDimension()).put(ChunkPos.func_77272_a(chunk.field_76635_g, chunk.field_76647_h), chunk);
        }

        @SubscribeEvent
        public void onChunkUnload(ChunkEvent.Unload event)
        {
            World world = event.getWorld();
            if (!active || world.field_72995_K) return;
            chunks(world.field_73011_w.getDimension()).remove(ChunkPos.func_77272_a(event.getChunk().field_76635_g, event.getChunk().field_76647_h));
        }

        /**
         * Centres the grid on the first real player joining during the player stage.
         */
        @SubscribeEvent
        public void onJoin(EntityJoinWorldEvent event)
        {
            World world = event.getWorld();
            Entity entity = event.getEntity();
            // Only the first qualifying join of the player stage moves the centre.
            if (!playerStage || playerJoined || !active || world.field_72995_K) return;
            // Fake players do not count as the joining player.
            if (!(entity instanceof EntityPlayerMP) || entity instanceof FakePlayer) return;

            dimension = world.field_73011_w.getDimension();
            // Flooring, then the arithmetic shift, rounds toward minus infinity: x = -1.5 floors
            // to -2, and -2 >> 4 = -1.
            center = new ChunkPos(MathHelper.func_76128_c(entity.field_70165_t) >> 4, MathHelper.func_76128_c(entity.field_70161_v) >> 4);
            // After the join, the stage runs at most 40 more seconds.
            stageEnds = System.currentTimeMillis() + JOINED_WAIT_MS;
            playerJoined = true;
        }

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event)
        {
            // The stage ends on timeout even if the player area has not finished loading.
            if (event.phase == TickEvent.Phase.END && playerStage && System.currentTimeMillis() > stageEnds) release();
        }

        /**
         * Notes that the server overworld has been created.
         */
        @SubscribeEvent
        public void onWorldMade(AttachCapabilitiesEvent<World> event)
        {
            World world = event.getObject();
            if (!active || world == null || world.field_72995_K || world.field_73011_w == null) return;
            if (world.field_73011_w.getDimension() == 0) worldMade = true;
        }

        /**
         * Centres the grid on the overworld spawn and reads the spawn area radius.
         */
        @SubscribeEvent
        public void onWorldLoad(WorldEvent.Load event)
        {
            World world = event.getWorld();
            if (!active || world.field_72995_K) return;
            if (world.field_73011_w.getDimension() != 0) return;

            BlockPos spawn = world.func_175694_M();
            // The radius is read again on every overworld load.
            prepared = areaRadius();
            center = new ChunkPos(spawn.func_177958_n() >> 4, spawn.func_177952_p() >> 4);
            worldMade = true;
        }
    }
}
