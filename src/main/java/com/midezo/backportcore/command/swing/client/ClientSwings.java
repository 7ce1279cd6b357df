/*
 * Receives swings on the client and animates them. init registers an instance for client ticks and
 * installs a ClientHandler that hands each start to func_152344_a instead of running it in the
 * packet handler. start finds the entity by id in the current world, stores a Swing for it and
 * resets its swing fields. At the end of each client tick, onClientTick advances each stored Swing
 * by one tick, writes its progress into the entity, and drops swings that finished or whose entity
 * is dead or in another world.
 */
package com.midezo.backportcore.command.swing.client;

import com.midezo.backportcore.command.swing.SwingType;
import com.midezo.backportcore.command.swing.Swings;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Client-side handler: applies incoming swing packets and drives animation progress. */
public final class ClientSwings {

    /**
     * Weak keys drop swings for entities that are no longer referenced.
     */
    private static final Map<EntityLivingBase, Swing> ACTIVE = new WeakHashMap<EntityLivingBase, Swing>();

    private ClientSwings() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new ClientSwings());
        Swings.client = (entityId, hand, type, duration) -> Minecraft.func_71410_x()
                .func_152344_a(() -> start(entityId, hand, type, duration));
    }

    static final class Swing {

        final EnumHand hand;
        final SwingType type;
        final int duration;
        /**
         * Counts ticks since start and is compared with duration to end the swing.
         */
        int ticks;
        float progress;

        Swing(final EnumHand hand, final SwingType type, final int duration) {
            this.hand = hand;
            this.type = type;
            // Clamped to at least 1 so progress never divides by zero; a zero or negative duration
            // from the server ends on the first tick.
            this.duration = Math.max(1, duration);
        }
    }

    static void start(final int entityId, final EnumHand hand, final SwingType type, final int duration) {
        final World world = Minecraft.func_71410_x().field_71441_e;
        // Ids with no loaded entity, or no world at all, are dropped silently.
        final Entity entity = world == null ? null : world.func_73045_a(entityId);
        if (!(entity instanceof EntityLivingBase)) {
            return;
        }

        final EntityLivingBase living = (EntityLivingBase) entity;
        final Swing swing = new Swing(hand, type, duration);
        // Replaces any swing the entity already had, restarting its tick count at 0.
        ACTIVE.put(living, swing);

        // Initialise swing state so animation begins immediately.
        living.field_184622_au = hand;
        // NONE animates no arm, so the swing flag stays off while the swing is still tracked for
        // its duration.
        living.field_82175_bq = type != SwingType.NONE;
        living.field_110158_av = -1;
        living.field_70732_aI = 0.0F;
        living.field_70733_aJ = 0.0F;
    }

    /** [ticks, duration] for active swing, or null. */
    public static int[] state(final EntityLivingBase entity) {
        final Swing active = ACTIVE.get(entity);
        return active == null ? null : new int[] { active.ticks, active.duration };
    }

    @SubscribeEvent
    public void onClientTick(final TickEvent.ClientTickEvent event) {
        final Minecraft mc = Minecraft.func_71410_x();
        // Runs once per tick, in the END phase, and skips work when nothing is tracked.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        if (mc.field_71441_e == null) {
            ACTIVE.clear();
            return;
        }
        // While func_147113_T is true, ticks are not counted, so swings resume where they stopped.
        if (mc.func_147113_T()) {
            return;
        }

        final Iterator<Map.Entry<EntityLivingBase, Swing>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<EntityLivingBase, Swing> e = it.next();
            final EntityLivingBase entity = e.getKey();
            final Swing swing = e.getValue();

            // Dead entities and ones from a previous world lose their swing without their fields
            // being reset.
            if (entity.field_70128_L || entity.field_70170_p != mc.field_71441_e) {
                it.remove();
                continue;
            }

            swing.ticks++;
            // Last tick's progress goes into field_70732_aI before the new value is worked out, so
            // that field trails by one tick.
            entity.field_70732_aI = swing.progress;

            // Example with duration 6: ticks 1 to 5 set progress 1/6 to 5/6, and tick 6 clears the
            // swing.
            if (swing.ticks >= swing.duration) {
                entity.field_82175_bq = false;
                entity.field_110158_av = 0;
                entity.field_70733_aJ = 0.0F;
                // For other types field_70732_aI keeps the last progress, 5/6 in the example,
                // after the swing ends.
                if (swing.type == SwingType.NONE) {
                    entity.field_70732_aI = 0.0F;
                }
                it.remove();
                continue;
            }

            entity.field_184622_au = swing.hand;
            // Rewritten each tick so the entity's own swing handling does not replace this
            // progress.
            entity.field_110158_av = -1;
            if (swing.type == SwingType.NONE) {
                entity.field_82175_bq = false;
                swing.progress = 0.0F;
            } else {
                entity.field_82175_bq = true;
                swing.progress = (float) swing.ticks / (float) swing.duration;
            }
            entity.field_70733_aJ = swing.progress;
        }
    }
}
