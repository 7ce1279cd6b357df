/*
 * Holds at most one incoming vibration at a time and hands it to a Config after a travel delay.
 * handle filters the event (listenable set, spectators, sneaking on the ignore tag, dampening
 * source or block state), asks Config.shouldListen, and rejects it when every offset line from the
 * origin is blocked. An accepted event has its origin, distance and source and owner ids recorded,
 * and travelTicks is set to the floored distance. tick counts that delay down on the server and,
 * at zero, resolves the source and owner and calls onSignalReceive. writeToNBT and readFromNBT
 * persist the pending vibration across reloads.
 */
package com.midezo.backportcore.gameevent;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Game event listener that holds one received vibration at a time and hands it
 * to its {@link Config} once the travel delay (one tick per block, rounded
 * down) has passed.
 */
public class VibrationListener implements GameEventListener {

    private final PositionSource position;
    private final int radius;
    private final Config config;

    /**
     * Non-null exactly while a vibration is pending; handle refuses every new event until tick
     * clears it.
     */
    private @Nullable GameEvent receiving;
    private Vec3d receivingFrom = Vec3d.field_186680_a;
    private float receivingDistance;
    private int travelTicks;
    /**
     * The ids are persisted so the source and owner can be found again after readFromNBT, when no
     * live reference exists.
     */
    private @Nullable UUID sourceId;
    private @Nullable UUID ownerId;
    /**
     * Live reference set by handle and never written to NBT; when it is null, tick looks the
     * source up by sourceId instead.
     */
    private @Nullable Entity sourceEntity;

    public VibrationListener(PositionSource position, int radius, Config config) {
        this.position = position;
        this.radius = radius;
        this.config = config;
    }

    @Override
    public PositionSource position() {
        return this.position;
    }

    @Override
    public int radius() {
        return this.radius;
    }

    @Override
    public Rules rules() {
        return Rules.V1_19;
    }

    @Override
    public boolean active() {
        return this.config.active();
    }

    public boolean isReceiving() {
        return this.receiving != null;
    }

    /**
     * The counter is decremented before the test, so travelTicks 3 is delivered on the third
     * server tick after handle, and travelTicks 0 on the very next tick.
     */
    public void tick(World world) {
        if (!(world instanceof WorldServer) || this.receiving == null) {
            return;
        }
        if (--this.travelTicks <= 0) {
            this.travelTicks = 0;
            WorldServer server = (WorldServer) world;
            Entity source = this.sourceEntity;
            if (source == null && this.sourceId != null) {
                source = server.func_175733_a(this.sourceId);
            }
            // A stored owner id wins; otherwise the owner is derived from the resolved source,
            // which only yields one for arrows, throwables and fireballs.
            Entity owner = this.ownerId != null ? server.func_175733_a(this.ownerId) : projectileOwner(source);
            GameEvent event = this.receiving;
            // The pending state is cleared before the callback, so the listener is already free
            // again while onSignalReceive runs.
            this.receiving = null;
            this.sourceEntity = null;
            // The position passed is the block containing the vibration's origin, not the
            // listener's block.
            this.config.onSignalReceive(server, this, new BlockPos(this.receivingFrom), event, source, owner, this.receivingDistance);
        }
    }

    @Override
    public boolean handle(WorldServer world, GameEvent event, Vec3d origin, GameEventContext context) {
        // Each rejection returns false with no field changed; only an event that passes every
        // check below mutates state.
        if (this.receiving != null || !this.isValidVibration(event, context)) {
            return false;
        }
        Vec3d here = this.position.position(world);
        if (here == null || !this.config.shouldListen(world, this, new BlockPos(origin), event, context)) {
            return false;
        }
        if (isOccluded(world, origin, here)) {
            return false;
        }
        this.receivingDistance = (float) origin.func_72438_d(here);
        this.receiving = event;
        this.receivingFrom = origin;
        this.sourceEntity = context.source;
        this.sourceId = context.source != null ? context.source.func_110124_au() : null;
        Entity owner = projectileOwner(context.source);
        this.ownerId = owner != null ? owner.func_110124_au() : null;
        this.travelTicks = MathHelper.func_76141_d(this.receivingDistance);
        // Announces the vibration with the computed travel time; VibrationSystem passes 32.0 where
        // this passes 64.0.
        GameEventNetwork.sendVibration(world, origin, this.position, this.travelTicks, 64.0);
        this.config.onSignalSchedule();
        return true;
    }

    /**
     * Rejects events outside the Config's listenable set, spectator players, sneaking sources on
     * events in the ignore-while-sneaking tag, and dampening sources or block states. A null
     * source or null state skips the checks that need it.
     */
    private boolean isValidVibration(GameEvent event, GameEventContext context) {
        if (!this.config.listenableEvents().contains(event)) {
            return false;
        }
        Entity source = context.source;
        if (source != null) {
            if (source instanceof EntityPlayer && ((EntityPlayer) source).func_175149_v()) {
                return false;
            }
            if (source.func_70093_af() && GameEventTags.IGNORE_VIBRATIONS_SNEAKING.contains(event)) {
                // The advancement-style trigger fires only when the Config opts in and the
                // sneaking source is a server-side player.
                if (this.config.canTriggerAvoidVibration() && source instanceof EntityPlayerMP) {
                    AvoidVibrationTrigger.INSTANCE.trigger((EntityPlayerMP) source);
                }
                return false;
            }
            if (GameEventTags.dampens(source)) {
                return false;
            }
        }
        IBlockState state = context.state;
        return state == null || !GameEventTags.dampens(state);
    }

    /**
     * Maps a projectile to the entity that launched it; any other entity, or null (instanceof is
     * false for null), gives null.
     */
    static @Nullable Entity projectileOwner(@Nullable Entity entity) {
        if (entity instanceof EntityArrow) {
            return ((EntityArrow) entity).field_70250_c;
        }
        if (entity instanceof EntityThrowable) {
            return ((EntityThrowable) entity).func_85052_h();
        }
        if (entity instanceof EntityFireball) {
            return ((EntityFireball) entity).field_70235_a;
        }
        return null;
    }

    /** Occluded only if all six slightly offset lines from the source are blocked by occluding blocks. */
    static boolean isOccluded(World world, Vec3d from, Vec3d to) {
        // Both ends are snapped to the centres of their blocks, so the test depends only on which
        // blocks the points lie in.
        Vec3d fromCenter = new Vec3d(Math.floor(from.field_72450_a) + 0.5, Math.floor(from.field_72448_b) + 0.5, Math.floor(from.field_72449_c) + 0.5);
        Vec3d toCenter = new Vec3d(Math.floor(to.field_72450_a) + 0.5, Math.floor(to.field_72448_b) + 0.5, Math.floor(to.field_72449_c) + 0.5);
        // Each of the six faces nudges the start by 1e-5 along its axis, which makes the
        // traversals differ when the line runs exactly along block boundaries; a single unblocked
        // line is enough to return false.
        for (EnumFacing facing : EnumFacing.values()) {
            Vec3d start = fromCenter.func_72441_c(facing.func_82601_c() * 1.0E-5, facing.func_96559_d() * 1.0E-5, facing.func_82599_e() * 1.0E-5);
            if (!woolInLine(world, start, toCenter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks every block the segment from 'from' to 'to' passes through and reports whether any of
     * them, including the start and end blocks, occludes. The t values measure progress along the
     * segment, from 0 at 'from' to 1 at 'to'. For example, from x 0.5 to 3.5 gives tdx 1/3 and a
     * first boundary at tx 1/6, then crossings at 1/2 and 5/6 reach block 3.
     */
    static boolean woolInLine(World world, Vec3d from, Vec3d to) {
        int x = MathHelper.func_76128_c(from.field_72450_a);
        int y = MathHelper.func_76128_c(from.field_72448_b);
        int z = MathHelper.func_76128_c(from.field_72449_c);
        int ex = MathHelper.func_76128_c(to.field_72450_a);
        int ey = MathHelper.func_76128_c(to.field_72448_b);
        int ez = MathHelper.func_76128_c(to.field_72449_c);
        double dx = to.field_72450_a - from.field_72450_a;
        double dy = to.field_72448_b - from.field_72448_b;
        double dz = to.field_72449_c - from.field_72449_c;
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int sy = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        // An axis with no movement gets MAX_VALUE so it never has the smallest t and is never
        // stepped.
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.field_72450_a : from.field_72450_a - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.field_72448_b : from.field_72448_b - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.field_72449_c : from.field_72449_c - z);
        for (int steps = 0; steps < 200; ++steps) {
            // Occlusion is tested before the end check, so an occluding target block also counts
            // as blocked.
            if (GameEventTags.occludes(world.func_180495_p(new BlockPos(x, y, z)))) {
                return true;
            }
            if (x == ex && y == ey && z == ez) {
                return false;
            }
            if (tx <= ty && tx <= tz) {
                // A crossing beyond t 1 lies past the target point, so the walk has left the
                // segment without hitting an occluder.
                if (tx > 1.0) {
                    return false;
                }
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1.0) {
                    return false;
                }
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1.0) {
                    return false;
                }
                z += sz;
                tz += tdz;
            }
        }
        return false;
    }

    /**
     * Returns an empty compound when nothing is pending; otherwise it stores the event name,
     * distance, origin and remaining ticks, and each id only when one is known.
     */
    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        if (this.receiving != null) {
            tag.func_74778_a("event", this.receiving.name().toString());
            tag.func_74776_a("distance", this.receivingDistance);
            tag.func_74780_a("x", this.receivingFrom.field_72450_a);
            tag.func_74780_a("y", this.receivingFrom.field_72448_b);
            tag.func_74780_a("z", this.receivingFrom.field_72449_c);
            tag.func_74768_a("travel", this.travelTicks);
            if (this.sourceId != null) {
                tag.func_186854_a("source", this.sourceId);
            }
            if (this.ownerId != null) {
                tag.func_186854_a("owner", this.ownerId);
            }
        }
        return tag;
    }

    public void readFromNBT(NBTTagCompound tag) {
        // The event is read only if it is stored as a string (NBT type 8); when no event comes
        // back the listener stays idle and no other key is read.
        this.receiving = tag.func_150297_b("event", 8) ? GameEvent.get(new ResourceLocation(tag.func_74779_i("event"))) : null;
        if (this.receiving != null) {
            this.receivingDistance = tag.func_74760_g("distance");
            this.receivingFrom = new Vec3d(tag.func_74769_h("x"), tag.func_74769_h("y"), tag.func_74769_h("z"));
            this.travelTicks = tag.func_74762_e("travel");
            // A missing id key gives null, and tick then falls back to projectileOwner of the
            // source for the owner.
            this.sourceId = tag.func_186855_b("source") ? tag.func_186857_a("source") : null;
            this.ownerId = tag.func_186855_b("owner") ? tag.func_186857_a("owner") : null;
        }
    }

    /**
     * Only shouldListen and onSignalReceive must be implemented; by default the listener hears the
     * vibrations tag, is always active and never fires the avoid-vibration trigger.
     * onSignalSchedule runs right after handle accepts an event.
     */
    public interface Config {

        default Set<GameEvent> listenableEvents() {
            return GameEventTags.vibrations();
        }

        default boolean active() {
            return true;
        }

        default boolean canTriggerAvoidVibration() {
            return false;
        }

        boolean shouldListen(WorldServer world, VibrationListener listener, BlockPos pos, GameEvent event, GameEventContext context);

        void onSignalReceive(WorldServer world, VibrationListener listener, BlockPos pos, GameEvent event, @Nullable Entity source, @Nullable Entity projectileOwner, float distance);

        default void onSignalSchedule() {
        }
    }
}
