package com.midezo.backportcore.gameevent;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Per-world game event dispatcher.
 *
 * <p>Listeners are indexed by chunk. An event reaches every active listener within the listener's radius;
 * immediate and 1.20-rule listeners are delivered at once, all others are queued and delivered at the end
 * of the world tick. Each delivery batch is sorted by distance to the event's origin.</p>
 */
public final class GameEvents {

    /**
     * The parsed version is kept for comparisons; the original text is kept so newest() can return
     * it unchanged.
     */
    private static final class Requirement {
        final int[] version;
        final String text;
        final BooleanSupplier enabled;

        Requirement(String version, BooleanSupplier enabled) {
            this.text = version;
            this.version = parse(version);
            this.enabled = enabled;
        }
    }

    private static final List<Requirement> REQUIRED = new ArrayList<>();

    private GameEvents() {
    }

    /**
     * Declares a feature that needs {@code version}; it counts only while {@code enabled} returns true.
     */
    public static synchronized void require(String version, BooleanSupplier enabled) {
        REQUIRED.add(new Requirement(version, enabled));
    }

    /**
     * Whether any declared feature is currently enabled. When none is, events are not dispatched.
     */
    public static boolean active() {
        // Polls every supplier on each call, and emit calls this for every event.
        for (Requirement r : REQUIRED) {
            if (r.enabled.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an enabled feature requires {@code version} or newer.
     */
    public static boolean isAtLeast(String version) {
        int[] want = parse(version);
        for (Requirement r : REQUIRED) {
            // The version is compared first, so a supplier is only called for requirements that
            // are new enough. With "1.19" and "1.20.1" declared, isAtLeast("1.20") is true only
            // while the 1.20.1 feature is enabled.
            if (compare(r.version, want) >= 0 && r.enabled.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The version string of the newest enabled requirement; null when none is enabled. */
    public static String newest() {
        Requirement best = null;
        for (Requirement r : REQUIRED) {
            // The strict comparison keeps the earliest registered of equal versions; "1.20" and
            // "1.20.0" compare equal, so the first one wins.
            if (r.enabled.getAsBoolean() && (best == null || compare(r.version, best.version) > 0)) {
                best = r;
            }
        }
        return best == null ? null : best.text;
    }

    /**
     * A part that is not a number counts as 0: "1.20-pre" becomes [1, 0].
     */
    static int[] parse(String version) {
        String[] parts = version.split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                out[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    static int compare(int[] a, int[] b) {
        // The shorter array is padded with zeros, so "1.20" equals "1.20.0" and "1.20.1" is
        // greater than "1.20".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Weak keys let a world be collected even if the unload hook never removes it.
     */
    private static final Map<World, Dispatcher> WORLDS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Dispatchers are created lazily; listenerCount and flush only read the map, so they never
     * create one.
     */
    private static Dispatcher of(World world) {
        Dispatcher d = WORLDS.get(world);
        if (d == null) {
            d = new Dispatcher();
            WORLDS.put(world, d);
        }
        return d;
    }

    /** Registers a listener; ignored on the client. */
    public static void add(World world, GameEventListener listener) {
        // Client worlds never get a dispatcher, so listeners registered there never hear anything.
        if (!world.field_72995_K) {
            of(world).add(world, listener);
        }
    }

    /** Deregisters a listener. Idempotent. */
    public static void remove(World world, GameEventListener listener) {
        if (!world.field_72995_K) {
            of(world).remove(listener);
        }
    }

    /** Re-files a listener whose position source moved it to another chunk. */
    public static void move(World world, GameEventListener listener) {
        if (!world.field_72995_K) {
            of(world).move(world, listener);
        }
    }

    /** Emits an event from a block center. */
    public static void emit(World world, GameEvent event, BlockPos pos, GameEventContext context) {
        // Uses the block center, the same point PositionSource.Block reports, so chunk keys and
        // distances agree.
        emit(world, event, new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5), context);
    }

    /** Emits an event from an exact position. */
    public static void emit(World world, GameEvent event, Vec3d pos, GameEventContext context) {
        // This check comes before active(), so calls from the client never poll the feature
        // suppliers.
        if (world.field_72995_K || !(world instanceof WorldServer)) {
            return;
        }
        if (!active()) {
            return;
        }
        of(world).emit((WorldServer) world, event, pos, context);
    }

    /** Number of listeners registered in a world. */
    public static int listenerCount(World world) {
        Dispatcher d = WORLDS.get(world);
        // Counts every registered listener, including inactive ones.
        return d == null ? 0 : d.where.size();
    }

    /** Delivers every message queued in a world, now. */
    public static void flush(WorldServer world) {
        Dispatcher d = WORLDS.get(world);
        if (d != null) {
            d.flush(world);
        }
    }

    /** Forge hooks: flushes queued messages at the end of each world tick and drops unloaded worlds. */
    public static final class Events {

        @SubscribeEvent
        public void tick(TickEvent.WorldTickEvent event) {
            // Runs only in the END phase, so messages queued during a tick are delivered after
            // that tick's work.
            if (event.phase == TickEvent.Phase.END && event.world instanceof WorldServer) {
                flush((WorldServer) event.world);
            }
        }

        @SubscribeEvent
        public void unload(WorldEvent.Unload event) {
            // Dropping the dispatcher also discards any messages that were queued but not yet
            // flushed.
            WORLDS.remove(event.getWorld());
        }
    }

    /** One delivery; {@link #compareTo} orders by distance to the origin. */
    private static final class Message implements Comparable<Message> {
        final GameEvent event;
        final Vec3d origin;
        final GameEventContext context;
        final GameEventListener listener;
        /**
         * The exact squared distance from listener to origin; it is used only for ordering.
         */
        final double distanceSq;

        Message(GameEvent event, Vec3d origin, GameEventContext context, GameEventListener listener, double distanceSq) {
            this.event = event;
            this.origin = origin;
            this.context = context;
            this.listener = listener;
            this.distanceSq = distanceSq;
        }

        @Override
        public int compareTo(Message o) {
            // Ties keep emission order (the sort is stable).
            return Double.compare(distanceSq, o.distanceSq);
        }
    }

    /** Squared distance between the floored block positions of two points. */
    private static double blockDistanceSq(Vec3d a, Vec3d b) {
        // Coordinates are floored before subtracting: points at x 0.9 and 1.1 are 0.2 apart but
        // give dx = -1, which squares to 1.
        double dx = Math.floor(a.field_72450_a) - Math.floor(b.field_72450_a);
        double dy = Math.floor(a.field_72448_b) - Math.floor(b.field_72448_b);
        double dz = Math.floor(a.field_72449_c) - Math.floor(b.field_72449_c);
        return dx * dx + dy * dy + dz * dz;
    }

    private static final class Dispatcher {

        /**
         * This map and `where` must agree: a listener sits in exactly one chunk list if and only
         * if it is a key in `where`.
         */
        final Map<Long, List<GameEventListener>> byChunk = new HashMap<>();
        /**
         * An identity map, so listeners are told apart by reference even if they override equals.
         */
        final Map<GameEventListener, Long> where = new IdentityHashMap<>();
        List<Message> queue = new ArrayList<>();

        private static long key(Vec3d p) {
            // Flooring before the shift keeps negative coordinates in the right chunk. For x =
            // -0.5, floor gives -1 and -1 >> 4 is -1, while a plain int cast would give 0 and
            // chunk 0.
            return ChunkPos.func_77272_a((int) Math.floor(p.field_72450_a) >> 4, (int) Math.floor(p.field_72449_c) >> 4);
        }

        void add(World world, GameEventListener l) {
            Vec3d p = l.position().position(world);
            // A listener without a position is not registered, and a second add is ignored.
            if (p == null || where.containsKey(l)) {
                return;
            }
            long k = key(p);
            where.put(l, k);
            List<GameEventListener> list = byChunk.get(k);
            if (list == null) {
                byChunk.put(k, list = new ArrayList<>(2));
            }
            list.add(l);
        }

        void remove(GameEventListener l) {
            Long k = where.remove(l);
            if (k == null) {
                return;
            }
            List<GameEventListener> list = byChunk.get(k);
            if (list != null) {
                list.remove(l);
                // Empty lists are dropped so the byChunk.isEmpty() shortcut in emit stays
                // accurate.
                if (list.isEmpty()) {
                    byChunk.remove(k);
                }
            }
        }

        void move(World world, GameEventListener l) {
            Vec3d p = l.position().position(world);
            Long k = where.get(l);
            // Losing the position deregisters the listener; a later move that has a position
            // re-adds it, because k is then null.
            if (p == null) {
                remove(l);
            } else if (k == null || k != key(p)) {
                remove(l);
                add(world, l);
            }
        }

        void emit(WorldServer world, GameEvent event, Vec3d origin, GameEventContext context) {
            if (byChunk.isEmpty()) {
                return;
            }
            int r = event.radius();
            // The scan covers the event's radius around the origin. Example: origin x = 20 and r =
            // 8 give chunks 12 >> 4 = 0 through 28 >> 4 = 1. A listener whose own radius is larger
            // but whose chunk lies outside this range is never reached.
            int x0 = ((int) Math.floor(origin.field_72450_a) - r) >> 4;
            int x1 = ((int) Math.floor(origin.field_72450_a) + r) >> 4;
            int z0 = ((int) Math.floor(origin.field_72449_c) - r) >> 4;
            int z1 = ((int) Math.floor(origin.field_72449_c) + r) >> 4;
            // Messages for immediate listeners, delivered before this method returns.
            List<Message> now = null;
            // Messages for 1.20-rule listeners, also delivered before this method returns.
            List<Message> byDistance = null;
            for (int cx = x0; cx <= x1; cx++) {
                for (int cz = z0; cz <= z1; cz++) {
                    List<GameEventListener> list = byChunk.get(ChunkPos.func_77272_a(cx, cz));
                    if (list == null) {
                        continue;
                    }
                    // Iterates a copy so listeners may deregister during delivery.
                    for (GameEventListener l : new ArrayList<>(list)) {
                        if (!l.active()) {
                            continue;
                        }
                        Vec3d p = l.position().position(world);
                        if (p == null) {
                            continue;
                        }
                        // 1.20-rule listeners test range between block positions; the others use exact
                        // distance. The sort distance is always the exact one.
                        boolean modern = l.rules() == GameEventListener.Rules.V1_20;
                        double rangeSq = modern ? blockDistanceSq(p, origin) : p.func_72436_e(origin);
                        // The listener's own radius decides whether it hears the event, not the
                        // event's radius.
                        if (rangeSq > (double) l.radius() * l.radius()) {
                            continue;
                        }
                        Message m = new Message(event, origin, context, l, p.func_72436_e(origin));
                        if (l.immediate()) {
                            if (now == null) {
                                now = new ArrayList<>();
                            }
                            now.add(m);
                        } else if (modern) {
                            if (byDistance == null) {
                                byDistance = new ArrayList<>();
                            }
                            byDistance.add(m);
                        } else {
                            // Queued messages wait for the end-of-tick flush or an explicit flush.
                            queue.add(m);
                        }
                    }
                }
            }
            // All immediate messages are delivered before the 1.20-rule ones, whatever their
            // distances.
            if (now != null) {
                deliver(world, now);
            }
            if (byDistance != null) {
                deliver(world, byDistance);
            }
        }

        void flush(WorldServer world) {
            if (queue.isEmpty()) {
                return;
            }
            // A fresh queue is swapped in before delivery, so messages emitted by handlers during
            // this round go to the next flush instead of the list being iterated.
            List<Message> round = queue;
            queue = new ArrayList<>();
            deliver(world, round);
        }

        private static void deliver(WorldServer world, List<Message> messages) {
            // Sorts the caller's list in place; each list passed here belongs to a single
            // delivery.
            Collections.sort(messages);
            for (Message m : messages) {
                try {
                    m.listener.handle(world, m.event, m.origin, m.context);
                } catch (RuntimeException e) {
                    BackportCore.LOGGER.error("A game event listener failed on {}", m.event, e);
                }
            }
        }
    }
}
