package com.midezo.backportcore.worldgen;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Underground biomes stored per column: each chunk carries a list of biome spans
 * ({@code columnIndex, yMin, yMax(exclusive), biomeId}). The server keeps them per world, saves
 * them into the chunk NBT and sends watched or changed chunks to clients, which keep a replica
 * for the current dimension.
 */
public final class UndergroundBiomes {

    public static final String CHANNEL = "backportcore_ub";
    /** NBT key the spans are saved under in the chunk data. */
    private static final String SPANS_KEY = "backportcore_underground";

    private UndergroundBiomes() {}

    private static SimpleNetworkWrapper channel;

    /** Registers the sync channel; the span message is its only packet (discriminator 0). */
    public static void init() {
        channel = NetworkRegistry.INSTANCE
                .newSimpleChannel(CHANNEL);
        channel.registerMessage(SpansMessage.Handler.class, SpansMessage.class, 0, Side.CLIENT);
    }

    // --- server-authoritative store -------------------------------------------------------

    private static final Map<World, Map<Long, int[]>> SERVER = new WeakHashMap<>();

    // World -> chunk keys changed since the last sync.
    private static final Map<World, Set<Long>> CHANGED = new WeakHashMap<>();

    /** Client replica for the current dimension, keyed by chunk. */
    private static final Map<Long, int[]> CLIENT = new ConcurrentHashMap<>();
    /** Dimension the client replica belongs to; a mismatch clears it so stale spans can't leak
     *  onto matching coordinates in the new dimension. */
    private static volatile int clientDimension = Integer.MIN_VALUE;

    /** Called on the client after a chunk's spans arrive, with {@code {cx, cz, minY, maxY}}. */
    public static volatile Consumer<long[]> redraw = r -> {};

    // --- server mutation ------------------------------------------------------------------

    /** Replace one column's biome in {@code [fromY, toYExclusive)}; a null biome clears that range. */
    public static void set(World world, int x, int z, int fromY, int toYExclusive,
                           @Nullable Biome biome) {
        // Client worlds never write spans, since they only mirror what the server sends. An empty
        // or inverted range is a no-op.
        if (world.field_72995_K || toYExclusive <= fromY) return;
        // Only loaded chunks take spans.
        Chunk chunk = world.func_72863_F().func_186026_b(x >> 4, z >> 4);
        if (chunk == null) return;
        // The chunk is found by arithmetic shift, which floors. For example, x = -3 gives chunk -1
        // and x & 0xF = 13.
        long key = key(x >> 4, z >> 4);
        // The column index runs 0..255 as z << 4 | x. For example, local (x 13, z 2) is 45. find()
        // and the wire format use the same layout.
        int column = ((z & 0xF) << 4) | (x & 0xF);
        // One lock across read, cut, put and the change mark.
        synchronized (SERVER) {
            Map<Long, int[]> map = server(world);
            int[] old = map.get(key);
            // cut() always returns a new array, so a stored array is never written into. Readers
            // that fetched it through spans() outside the lock see a fixed snapshot.
            int[] spans = cut(old == null ? new int[0] : old, column, fromY, toYExclusive);
            if (biome != null) {
                int n = spans.length;
                // The new span goes at the end, unsorted. Order doesn't matter because cut() has
                // already removed any overlap within this column.
                spans = Arrays.copyOf(spans, n + 4);
                spans[n] = column;
                spans[n + 1] = fromY;
                spans[n + 2] = toYExclusive;
                spans[n + 3] = Biome.func_185362_a(biome);
            }
            // No chunk is ever stored with an empty array, so a missing entry means no spans and
            // spans() returns null.
            if (spans.length == 0) {
                map.remove(key);
            } else {
                map.put(key, spans);
            }
            // Always mark: removing the last span must reach clients too.
            CHANGED.computeIfAbsent(world, w -> new LinkedHashSet<>()).add(key);
        }
        // Flags the chunk as modified so it is saved and onSave writes the new spans.
        chunk.func_76630_e();
    }

    /** Clear the column's spans of {@code biome} and set fresh ones from a per-Y mask starting at
     *  {@code minY} ({@code null} only clears). */
    public static void setColumn(World world, int x, int z, int minY, @Nullable boolean[] mask,
                                 Biome biome) {
        // Clearing first drops runs of this biome that are no longer in the mask. Other biomes are
        // only cut where the mask is true.
        clearBiome(world, x, z, biome);
        if (mask == null) return;
        // Each run of true entries becomes one span. For example, minY 10 with mask {F,T,T,F,T}
        // sets [11,13) and [14,15).
        for (int i = 0; i < mask.length; ) {
            if (!mask[i]) { ++i; continue; }
            int j = i;
            while (j < mask.length && mask[j]) ++j;
            set(world, x, z, minY + i, minY + j, biome);
            i = j;
        }
    }

    /** Remove every span whose biome id equals {@code biome}'s in one column. */
    private static void clearBiome(World world, int x, int z, Biome biome) {
        if (world.field_72995_K) return;
        int id = Biome.func_185362_a(biome);
        int column = ((z & 0xF) << 4) | (x & 0xF);
        int[] spans;
        // Only the read is locked. set() takes the lock itself.
        synchronized (SERVER) {
            spans = server(world).get(key(x >> 4, z >> 4));
        }
        if (spans == null) return;
        for (int i = 0; i < spans.length; i += 4) {
            if (spans[i] == column && spans[i + 3] == id) {
                set(world, x, z, spans[i + 1], spans[i + 2], null);
                // Rescans the stored array after each removal, because set() replaced it.
                clearBiome(world, x, z, biome);
                return;
            }
        }
    }

    /** Biome at {@code pos}, or null when no span covers it (caller falls back to the surface). */
    @Nullable
    public static Biome at(World world, BlockPos pos) {
        long key = key(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        int[] spans;
        if (world.field_72995_K) {
            // An empty replica or a different dimension gives null, so spans from the previous
            // dimension are never applied here.
            if (CLIENT.isEmpty() || world.field_73011_w.getDimension() != clientDimension) return null;
            spans = CLIENT.get(key);
        } else {
            // Reads without creating a world map, unlike server().
            synchronized (SERVER) {
                Map<Long, int[]> map = SERVER.get(world);
                spans = map == null ? null : map.get(key);
            }
        }
        return find(spans, pos);
    }

    /** Span biome if present, else the surface biome. */
    public static Biome biomeAt(World world, BlockPos pos) {
        Biome b = at(world, pos);
        return b != null ? b : world.func_180494_b(pos);
    }

    /**
     * Colour lookup: the biome of the client span covering {@code pos}, else the normal biome of
     * {@code world}.
     */
    public static Biome colorBiome(IBlockAccess world,
                                   BlockPos pos) {
        // Skips the key and lookup while the replica is empty.
        if (!CLIENT.isEmpty()) {
            Biome b = find(CLIENT.get(key(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)), pos);
            if (b != null) return b;
        }
        return world.func_180494_b(pos);
    }

    public static int clientChunks() {
        return CLIENT.size();
    }

    // --- sync -----------------------------------------------------------------------------

    static long key(int cx, int cz) {
        // Chunk x goes in the high 32 bits and chunk z in the low 32. The mask stops a negative z
        // from sign-extending over x. For example, key(-1, 2) = 0xFFFFFFFF00000002. onTick splits
        // it with >> 32 and an int cast.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    @Nullable
    private static Biome find(@Nullable int[] spans,
                              BlockPos pos) {
        if (spans == null) return null;
        // Same column layout as set().
        int column = ((pos.func_177952_p() & 0xF) << 4) | (pos.func_177958_n() & 0xF);
        int y = pos.func_177956_o();
        for (int i = 0; i < spans.length; i += 4) {
            // The range is half-open: yMax itself is not covered. Spans in one column don't
            // overlap, so the first hit is the only one.
            if (spans[i] == column && y >= spans[i + 1] && y < spans[i + 2]) {
                // An id with no registered biome gives the null fallback, which callers treat as
                // no span.
                return Biome.func_180276_a(spans[i + 3], null);
            }
        }
        return null;
    }

    /** Remove {@code column}'s coverage in {@code [from, to)}; other columns/colours pass through. */
    static int[] cut(int[] spans, int column, int from, int to) {
        // The input array is left untouched, and the result is always a fresh array.
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < spans.length; i += 4) {
            int col = spans[i], yMin = spans[i + 1], yMax = spans[i + 2], id = spans[i + 3];
            // Spans that merely touch the range, such as yMax == from, are kept whole.
            if (col != column || yMax <= from || yMin >= to) {
                out.add(new int[]{col, yMin, yMax, id});
                continue;
            }
            // Keeps the parts outside the cut. For example, [0,20) cut by [5,10) leaves [0,5) and
            // [10,20).
            if (yMin < from) out.add(new int[]{col, yMin, from, id});
            if (yMax > to) out.add(new int[]{col, to, yMax, id});
        }
        int[] result = new int[out.size() * 4];
        for (int i = 0; i < out.size(); ++i) {
            System.arraycopy(out.get(i), 0, result, i * 4, 4);
        }
        return result;
    }

    /**
     * The caller must hold the SERVER lock, because neither the WeakHashMap nor the inner HashMap
     * is thread-safe.
     */
    private static Map<Long, int[]> server(World world) {
        Map<Long, int[]> map = SERVER.get(world);
        if (map == null) {
            map = new HashMap<>();
            SERVER.put(world, map);
        }
        return map;
    }

    @Nullable
    private static int[] spans(World world, int cx, int cz) {
        // Returns the stored array itself, not a copy. This relies on set() replacing arrays
        // rather than writing into them.
        synchronized (SERVER) {
            Map<Long, int[]> map = SERVER.get(world);
            return map == null ? null : map.get(key(cx, cz));
        }
    }

    /**
     * Runs on the client thread (see Handler). A packet from another dimension first wipes the
     * whole replica.
     */
    static void receive(int dimension, int cx, int cz, int[] spans) {
        if (dimension != clientDimension) {
            CLIENT.clear();
            clientDimension = dimension;
        }
        // An empty list is the server's signal that the chunk lost all its spans.
        int[] old;
        if (spans.length == 0) {
            old = CLIENT.remove(key(cx, cz));
        } else {
            old = CLIENT.put(key(cx, cz), spans);
        }
        // Y range covered by the old and new spans, for the redraw listener.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int[] s : new int[][]{spans, old == null ? new int[0] : old}) {
            for (int i = 0; i < s.length; i += 4) {
                lo = Math.min(lo, s[i + 1]);
                hi = Math.max(hi, s[i + 2]);
            }
        }
        // With no spans before or after, lo and hi fall back to 0, reporting {cx, cz, 0, 0}.
        redraw.accept(new long[]{cx, cz, lo == Integer.MAX_VALUE ? 0 : lo, hi == Integer.MIN_VALUE ? 0 : hi});
    }

    /** Drop the client replica — one chunk (unload) or everything (null). */
    public static void clientForget(@Nullable int[] chunk) {
        if (chunk == null) {
            CLIENT.clear();
            // Resetting the dimension makes at() return null until the next packet sets it again.
            clientDimension = Integer.MIN_VALUE;
        } else {
            CLIENT.remove(key(chunk[0], chunk[1]));
        }
    }

    // --- wire -----------------------------------------------------------------------------

    /** {@code int[column, yMin, yMax, biomeId]} quads; column = {@code z<<4|x}. */
    public static final class SpansMessage implements IMessage {
        int dimension, cx, cz;
        int[] spans = new int[0];

        /**
         * Network messages are created through this no-argument constructor before fromBytes fills
         * them.
         */
        public SpansMessage() {}

        SpansMessage(int dimension, int cx, int cz, int[] spans) {
            this.dimension = dimension;
            this.cx = cx;
            this.cz = cz;
            this.spans = spans;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            dimension = buf.readInt();
            cx = buf.readInt();
            cz = buf.readInt();
            // The count is read unsigned, so up to 65535 quads fit in one message.
            int n = buf.readUnsignedShort();
            spans = new int[n * 4];
            for (int i = 0; i < n; ++i) {
                spans[i * 4] = buf.readUnsignedByte();
                // Y bounds travel as signed shorts, so they must lie in -32768..32767.
                spans[i * 4 + 1] = buf.readShort();
                spans[i * 4 + 2] = buf.readShort();
                spans[i * 4 + 3] = buf.readInt();
            }
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(dimension);
            buf.writeInt(cx);
            buf.writeInt(cz);
            int n = spans.length / 4;
            // Layout is a 14-byte header plus 9 bytes per quad. For example, 3 spans take 14 + 27
            // = 41 bytes.
            buf.writeShort(n);
            for (int i = 0; i < n; ++i) {
                // Only the low byte is sent, which holds the whole column index 0..255.
                buf.writeByte(spans[i * 4]);
                buf.writeShort(spans[i * 4 + 1]);
                buf.writeShort(spans[i * 4 + 2]);
                buf.writeInt(spans[i * 4 + 3]);
            }
        }

        public static final class Handler implements IMessageHandler<SpansMessage, IMessage> {
            @Override
            public IMessage onMessage(SpansMessage m, MessageContext ctx) {
                // Applied on the client thread.
                FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(
                        () -> receive(m.dimension, m.cx, m.cz, m.spans));
                // No reply packet.
                return null;
            }
        }
    }

    // --- events ---------------------------------------------------------------------------

    public static final class Events {

        @SubscribeEvent
        public void onLoad(ChunkDataEvent.Load e) {
            World world = e.getWorld();
            // Tag type 11 is the NBT int array, so a key saved with another type is ignored.
            if (world.field_72995_K || !e.getData().func_150297_b(SPANS_KEY, 11)) return;
            int[] spans = e.getData().func_74759_k(SPANS_KEY);
            // Empty or misaligned arrays are dropped, keeping the rule that stored arrays hold
            // whole quads and are never empty.
            if (spans.length == 0 || spans.length % 4 != 0) return;
            synchronized (SERVER) {
                server(world).put(key(e.getChunk().field_76635_g, e.getChunk().field_76647_h), spans);
            }
        }

        /** Writes the chunk's spans into its NBT and drops them once the chunk is no longer loaded. */
        @SubscribeEvent
        public void onSave(ChunkDataEvent.Save e) {
            World world = e.getWorld();
            if (world.field_72995_K) return;
            Chunk chunk = e.getChunk();
            int[] spans = spans(world, chunk.field_76635_g, chunk.field_76647_h);
            if (spans != null) {
                e.getData().func_74783_a(SPANS_KEY, spans);
            }
            // Keyed by (x, z), so drop the entry once the chunk is no longer loaded.
            if (chunk.func_177410_o()) return;
            synchronized (SERVER) {
                Map<Long, int[]> map = SERVER.get(world);
                if (map != null) {
                    map.remove(key(chunk.field_76635_g, chunk.field_76647_h));
                }
            }
        }

        @SubscribeEvent
        public void onUnload(ChunkEvent.Unload e) {
            if (e.getWorld().field_72995_K) clientForget(new int[]{e.getChunk().field_76635_g, e.getChunk().field_76647_h});
        }

        @SubscribeEvent
        public void onWorldUnload(WorldEvent.Unload e) {
            if (e.getWorld().field_72995_K) {
                clientForget(null);
            } else {
                synchronized (SERVER) {
                    SERVER.remove(e.getWorld());
                    CHANGED.remove(e.getWorld());
                }
            }
        }

        /** Server->client sync when a player begins watching a chunk that has spans. */
        @SubscribeEvent
        public void onWatch(ChunkWatchEvent.Watch e) {
            EntityPlayerMP player = e.getPlayer();
            World world = player.field_70170_p;
            Chunk liveChunk = e.getChunkInstance();
            // Without a chunk instance, the position is taken from the event's chunk coordinates.
            int cx = liveChunk != null ? liveChunk.field_76635_g : e.getChunk().field_77276_a;
            int cz = liveChunk != null ? liveChunk.field_76647_h : e.getChunk().field_77275_b;
            int[] spans = spans(world, cx, cz);
            // No message before init(), or for chunks without spans.
            if (spans == null || channel == null) return;
            channel.sendTo(new SpansMessage(world.field_73011_w.getDimension(), cx, cz, spans), player);
        }

        /**
         * Sync changed chunks to the players watching them. All work is gated on the dirty set, so
         * a quiet world does no per-tick work.
         */
        @SubscribeEvent
        public void onTick(TickEvent.WorldTickEvent e) {
            // Sends once per tick, after the world has updated, and only from server worlds.
            if (e.phase != TickEvent.Phase.END
                    || !(e.world instanceof WorldServer) || channel == null) {
                return;
            }
            List<Long> dirty;
            // Atomic snapshot: a concurrent set() re-marking mid-clear would lose its sync.
            synchronized (SERVER) {
                Set<Long> marked = CHANGED.get(e.world);
                if (marked == null || marked.isEmpty()) return;
                dirty = new ArrayList<>(marked);
                // Keys cleared here are not retried if the chunk is skipped below. A later watch
                // event sends the current spans instead.
                marked.clear();
            }
            WorldServer world = (WorldServer) e.world;
            for (long key : dirty) {
                int cx = (int) (key >> 32), cz = (int) key;
                PlayerChunkMapEntry entry =
                        world.func_184164_w().func_187301_b(cx, cz);
                // Sends only for chunks the player chunk map holds and that pass its entry check.
                if (entry == null || !entry.func_187274_e()) continue;
                int[] spans = spans(world, cx, cz);
                // Empty list when fully cleared, so clients drop the spans they hold.
                entry.func_187267_a(channel.getPacketFrom(new SpansMessage(
                        world.field_73011_w.getDimension(), cx, cz, spans == null ? new int[0] : spans)));
            }
        }
    }
}
