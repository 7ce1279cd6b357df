/*
 * Runs the vibration pipeline for an owner, the User, whose state lives in a separate Data object.
 * Listener.handle filters an event through the User and the occlusion test shared with
 * VibrationListener, then offers it to Data as a candidate; among events of the same world tick
 * the closest wins, with higher frequency breaking ties. tick, called once per server tick,
 * promotes a candidate from an earlier tick to current and counts down its travel time. At zero it
 * calls receive, which passes the vibration to User.onReceiveVibration. Data and Info write and
 * read NBT, and reloadParticle resends the in-flight particle after loading.
 */
package com.midezo.backportcore.gameevent;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Vibration listening and scheduling for an owner: one received vibration is
 * held at a time and delayed by its travel time before the owner's
 * {@code onReceiveVibration} fires.
 */
public final class VibrationSystem {

    private VibrationSystem() {
    }

    public static int frequency(GameEvent event) {
        return event.frequency();
    }

    /**
     * Maps distance to a signal from 1 to 15. With radius 8 the step is 1.875, so distance 0 gives
     * 15, distance 4 gives 15 - floor(7.5) = 8, and distance 8 or more is clamped to 1.
     */
    public static int redstoneStrengthForDistance(float distance, int radius) {
        double step = 15.0D / radius;
        return Math.max(1, 15 - MathHelper.func_76128_c(step * distance));
    }

    public static float distanceBetweenInBlocks(BlockPos first, BlockPos second) {
        // Uses integer block coordinates, so sub-block offsets are dropped; for example (0,0,0) to
        // (3,4,0) gives 5.
        return (float) Math.sqrt(first.func_177951_i(second));
    }

    /** The owner of a vibration listener. */
    public interface User {

        int listenerRadius();

        PositionSource positionSource();

        boolean canReceiveVibration(WorldServer world, BlockPos pos, GameEvent event, GameEventContext context);

        void onReceiveVibration(WorldServer world, BlockPos pos, GameEvent event, @Nullable Entity source, @Nullable Entity projectileOwner, float distance);

        default Set<GameEvent> listenableEvents() {
            return GameEventTags.vibrations();
        }

        default boolean canTriggerAvoidVibration() {
            return false;
        }

        /**
         * When true, receive holds delivery until the 3x3 chunks around the listener are all
         * loaded.
         */
        default boolean requiresAdjacentChunksToBeTicking() {
            return false;
        }

        /**
         * Default travel time is the floored distance, one tick per whole block.
         */
        default int calculateTravelTimeInTicks(float distance) {
            return MathHelper.func_76141_d(distance);
        }

        /**
         * Applies the same filter as VibrationListener.isValidVibration but takes the listenable
         * set and trigger opt-in from the User's overrides.
         */
        default boolean isValidVibration(GameEvent event, GameEventContext context) {
            if (!this.listenableEvents().contains(event)) {
                return false;
            }
            Entity source = context.source;
            if (source != null) {
                if (source instanceof EntityPlayer && ((EntityPlayer) source).func_175149_v()) {
                    return false;
                }
                if (source.func_70093_af() && GameEventTags.IGNORE_VIBRATIONS_SNEAKING.contains(event)) {
                    if (this.canTriggerAvoidVibration() && source instanceof EntityPlayerMP) {
                        AvoidVibrationTrigger.INSTANCE.trigger((EntityPlayerMP) source);
                    }
                    return false;
                }
                if (GameEventTags.dampens(source)) {
                    return false;
                }
            }
            return context.state == null || !GameEventTags.dampens(context.state);
        }

        /**
         * Called by tick whenever Data changed and may need saving.
         */
        default void onDataChanged() {
        }

        default boolean active() {
            return true;
        }
    }

    /**
     * A candidate or scheduled vibration, persisted with the ids of its source
     * and projectile owner.
     */
    public static final class Info {

        public final GameEvent event;
        public final float distance;
        public final Vec3d pos;
        public final @Nullable UUID sourceId;
        public final @Nullable UUID projectileOwnerId;
        /**
         * Set only by the public constructor; read() leaves it null, so entity() then resolves the
         * source by id.
         */
        private @Nullable Entity source;

        public Info(GameEvent event, float distance, Vec3d pos, @Nullable Entity source) {
            this.event = event;
            this.distance = distance;
            this.pos = pos;
            this.source = source;
            this.sourceId = source != null ? source.func_110124_au() : null;
            Entity owner = VibrationListener.projectileOwner(source);
            this.projectileOwnerId = owner != null ? owner.func_110124_au() : null;
        }

        private Info(GameEvent event, float distance, Vec3d pos, @Nullable UUID sourceId, @Nullable UUID projectileOwnerId) {
            this.event = event;
            this.distance = distance;
            this.pos = pos;
            this.sourceId = sourceId;
            this.projectileOwnerId = projectileOwnerId;
        }

        /**
         * Prefers the live reference while that entity is not flagged dead; otherwise it looks the
         * entity up by sourceId, which may give null.
         */
        public @Nullable Entity entity(WorldServer world) {
            if (this.source != null && !this.source.field_70128_L) {
                return this.source;
            }
            return this.sourceId != null ? world.func_175733_a(this.sourceId) : null;
        }

        public @Nullable Entity projectileOwner(WorldServer world) {
            return this.projectileOwnerId != null ? world.func_175733_a(this.projectileOwnerId) : null;
        }

        /**
         * The position goes in a nested compound, and each id is written only when present.
         */
        NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("game_event", this.event.name().toString());
            tag.func_74776_a("distance", this.distance);
            NBTTagCompound pos = new NBTTagCompound();
            pos.func_74780_a("x", this.pos.field_72450_a);
            pos.func_74780_a("y", this.pos.field_72448_b);
            pos.func_74780_a("z", this.pos.field_72449_c);
            tag.func_74782_a("pos", pos);
            if (this.sourceId != null) {
                tag.func_186854_a("source", this.sourceId);
            }
            if (this.projectileOwnerId != null) {
                tag.func_186854_a("projectile_owner", this.projectileOwnerId);
            }
            return tag;
        }

        /**
         * Returns null when the stored event name does not resolve, so Data.read then treats that
         * slot as empty.
         */
        static @Nullable Info read(NBTTagCompound tag) {
            GameEvent event = GameEvent.get(new ResourceLocation(tag.func_74779_i("game_event")));
            if (event == null) {
                return null;
            }
            NBTTagCompound pos = tag.func_74775_l("pos");
            return new Info(event, tag.func_74760_g("distance"), new Vec3d(pos.func_74769_h("x"), pos.func_74769_h("y"), pos.func_74769_h("z")),
                    tag.func_186855_b("source") ? tag.func_186857_a("source") : null,
                    tag.func_186855_b("projectile_owner") ? tag.func_186857_a("projectile_owner") : null);
        }
    }

    /** Persisted per-owner listener state. */
    public static final class Data {

        /**
         * The scheduled vibration whose countdown is running, or null while Data is waiting for a
         * candidate.
         */
        @Nullable Info current;
        int travelTicks;
        // Set after loading so the in-flight vibration particle is sent again.
        boolean reloadParticle;
        @Nullable Info candidate;
        /**
         * The world tick at which candidate was recorded, or -1 when there is none.
         */
        long candidateTick = -1L;

        public @Nullable Info current() {
            return this.current;
        }

        public int travelTicks() {
            return this.travelTicks;
        }

        /**
         * The first candidate fixes the tick. Later offers compete only if they arrive in that
         * same tick, and offers from another tick are dropped until the candidate is taken. For
         * example, at tick 100 a distance of 6 is held, a distance of 4 replaces it, and a
         * distance of 4 with a higher frequency replaces that in turn.
         */
        void addCandidate(Info info, long tick) {
            if (this.candidate == null) {
                this.candidate = info;
                this.candidateTick = tick;
            } else if (tick == this.candidateTick) {
                if (info.distance < this.candidate.distance || info.distance == this.candidate.distance && frequency(info.event) > frequency(this.candidate.event)) {
                    this.candidate = info;
                    this.candidateTick = tick;
                }
            }
        }

        public NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            if (this.current != null) {
                tag.func_74782_a("event", this.current.write());
            }
            NBTTagCompound selector = new NBTTagCompound();
            if (this.candidate != null) {
                selector.func_74782_a("event", this.candidate.write());
            }
            // A tick of -1 is stored whenever there is no candidate, matching the in-memory
            // convention.
            selector.func_74772_a("tick", this.candidate != null ? this.candidateTick : -1L);
            tag.func_74782_a("selector", selector);
            tag.func_74768_a("event_delay", this.travelTicks);
            return tag;
        }

        /**
         * The event entries are read only when stored as compounds (NBT type 10), and a negative
         * delay is clamped to 0. reloadParticle is always set, and reloadParticle() simply clears
         * it when nothing is current.
         */
        public void read(NBTTagCompound tag) {
            this.current = tag.func_150297_b("event", 10) ? Info.read(tag.func_74775_l("event")) : null;
            NBTTagCompound selector = tag.func_74775_l("selector");
            this.candidate = selector.func_150297_b("event", 10) ? Info.read(selector.func_74775_l("event")) : null;
            this.candidateTick = this.candidate != null ? selector.func_74763_f("tick") : -1L;
            this.travelTicks = Math.max(0, tag.func_74762_e("event_delay"));
            this.reloadParticle = true;
        }
    }

    /** Game event listener backed by a {@link User} and its {@link Data}. */
    public static final class Listener implements GameEventListener {

        private final User user;
        private final Data data;

        public Listener(User user, Data data) {
            this.user = user;
            this.data = data;
        }

        @Override
        public PositionSource position() {
            return this.user.positionSource();
        }

        @Override
        public int radius() {
            return this.user.listenerRadius();
        }

        @Override
        public boolean active() {
            return this.user.active();
        }

        @Override
        public boolean handle(WorldServer world, GameEvent event, Vec3d origin, GameEventContext context) {
            // New candidates are collected only while no vibration is in flight. A true result
            // means the event reached addCandidate, not that it became or stayed the candidate.
            if (this.data.current == null && this.user.isValidVibration(event, context)) {
                Vec3d here = this.user.positionSource().position(world);
                if (here == null) {
                    return false;
                }
                if (!this.user.canReceiveVibration(world, new BlockPos(origin), event, context)) {
                    return false;
                }
                if (VibrationListener.isOccluded(world, origin, here)) {
                    return false;
                }
                this.schedule(world, event, context, origin, here);
                return true;
            }
            return false;
        }

        /** Schedules without the validity, receive and occlusion checks. */
        public void forceSchedule(WorldServer world, GameEvent event, GameEventContext context, Vec3d origin) {
            // Still needs a known listener position, and it goes through addCandidate, so the
            // per-tick competition still applies.
            Vec3d here = this.user.positionSource().position(world);
            if (here != null) {
                this.schedule(world, event, context, origin, here);
            }
        }

        private void schedule(WorldServer world, GameEvent event, GameEventContext context, Vec3d origin, Vec3d here) {
            // The distance is the straight line from origin to listener, and the candidate is
            // stamped with the world's current tick count.
            this.data.addCandidate(new Info(event, (float) origin.func_72438_d(here), origin, context.source), world.func_82737_E());
        }
    }

    /** Per-server-tick pass for one owner. */
    public static void tick(World world, Data data, User user) {
        if (!(world instanceof WorldServer)) {
            return;
        }
        WorldServer server = (WorldServer) world;
        // Promotion happens on the same tick as the countdown step below. A candidate from tick T
        // with travel time 3 becomes current at T+1 and is delivered at T+3.
        if (data.current == null) {
            selectAndSchedule(server, data, user);
        }
        if (data.current == null) {
            return;
        }
        // changed is true while a countdown is running, so onDataChanged fires on every counting
        // tick; a delivery replaces it with receive's result.
        boolean changed = data.travelTicks > 0;
        // Runs before the decrement, so a resent particle uses the ticks that remained before this
        // tick's step.
        reloadParticle(server, data, user);
        data.travelTicks = Math.max(0, data.travelTicks - 1);
        if (data.travelTicks <= 0) {
            // If receive returns false, current is kept and travelTicks stays 0, so delivery is
            // retried on every later tick.
            changed = receive(server, data, user, data.current);
        }
        if (changed) {
            user.onDataChanged();
        }
    }

    /**
     * Promotes the candidate to current, starts its countdown, announces it with a range of 32,
     * and clears the candidate slot.
     */
    private static void selectAndSchedule(WorldServer world, Data data, User user) {
        // Only a candidate from an earlier tick is taken, so all events of one
        // tick compete before one is scheduled.
        if (data.candidate == null || data.candidateTick >= world.func_82737_E()) {
            return;
        }
        Info info = data.candidate;
        data.current = info;
        data.travelTicks = user.calculateTravelTimeInTicks(info.distance);
        GameEventNetwork.sendVibration(world, info.pos, user.positionSource(), data.travelTicks, 32.0);
        user.onDataChanged();
        data.candidate = null;
        data.candidateTick = -1L;
    }

    /** Resends the in-flight particle after loading once a player is nearby (see {@link Data#reloadParticle}). */
    private static void reloadParticle(WorldServer world, Data data, User user) {
        if (!data.reloadParticle) {
            return;
        }
        if (data.current == null) {
            data.reloadParticle = false;
            return;
        }
        Vec3d from = data.current.pos;
        Vec3d to = user.positionSource().position(world);
        // Without a listener position, the interpolation below collapses onto the origin.
        if (to == null) {
            to = from;
        }
        int left = data.travelTicks;
        int total = user.calculateTravelTimeInTicks(data.current.distance);
        // Fraction of the journey already covered; total 10 with 4 left gives 0.6, placing the
        // particle 60% of the way along. A total of 0 or less places it at the listener.
        double f = total <= 0 ? 1.0 : 1.0 - (double) left / total;
        Vec3d at = new Vec3d(from.field_72450_a + (to.field_72450_a - from.field_72450_a) * f,
                from.field_72448_b + (to.field_72448_b - from.field_72448_b) * f,
                from.field_72449_c + (to.field_72449_c - from.field_72449_c) * f);
        // Waits until a player is within 32 blocks of that point; the flag stays set, so this is
        // tried again on later ticks.
        if (world.field_73010_i.isEmpty() || world.func_184137_a(at.field_72450_a, at.field_72448_b, at.field_72449_c, 32.0, false) == null) {
            return;
        }
        GameEventNetwork.sendVibration(world, at, user.positionSource(), left, 32.0);
        data.reloadParticle = false;
    }

    /** Delivers the current vibration; returns whether persisted state changed. */
    private static boolean receive(WorldServer world, Data data, User user, Info info) {
        // The listener block falls back to the origin block when the listener position is unknown,
        // which makes the reported distance 0.
        BlockPos origin = new BlockPos(info.pos);
        Vec3d here = user.positionSource().position(world);
        BlockPos listener = here != null ? new BlockPos(here) : origin;
        if (user.requiresAdjacentChunksToBeTicking() && !adjacentChunksLoaded(world, listener)) {
            return false;
        }
        // The distance is recomputed between block positions rather than taken from Info.distance,
        // and the entities are resolved at delivery time, so either may be null.
        user.onReceiveVibration(world, origin, info.event, info.entity(world), info.projectileOwner(world),
                distanceBetweenInBlocks(origin, listener));
        // The vibration is cleared only after a delivery has been made.
        data.current = null;
        return true;
    }

    private static boolean adjacentChunksLoaded(WorldServer world, BlockPos pos) {
        // The shift by 4 turns block coordinates into chunk coordinates and floors negatives, for
        // example -1 to chunk -1.
        int cx = pos.func_177958_n() >> 4;
        int cz = pos.func_177952_p() >> 4;
        for (int x = cx - 1; x <= cx + 1; ++x) {
            for (int z = cz - 1; z <= cz + 1; ++z) {
                // A null from the chunk provider's lookup counts as not loaded.
                if (world.func_72863_F().func_186026_b(x, z) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
