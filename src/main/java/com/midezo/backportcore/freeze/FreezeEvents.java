package com.midezo.backportcore.freeze;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Per-tick freeze accounting plus the two sync paths: a fresh joiner and a fresh watcher both need
 *  to see the meter/icon. */
public final class FreezeEvents {

    @SubscribeEvent
    public void livingUpdate(LivingEvent.LivingUpdateEvent event) {
        FreezeTicks.tick(event.getEntityLiving());
    }

    @SubscribeEvent
    public void startTracking(PlayerEvent.StartTracking event) {
        // Only server-side players have a client connection to send to.
        if (event.getEntityPlayer() instanceof EntityPlayerMP)
            FreezeTicks.startTracking((EntityPlayerMP) event.getEntityPlayer(), event.getTarget());
    }

    @SubscribeEvent
    public void joined(EntityJoinWorldEvent event) {
        // Forgetting the last sent flags makes the entity's next server tick resend its freeze
        // state, so a freshly joined entity's client sees the meter.
        if (!event.getWorld().field_72995_K) FreezeTicks.joined(event.getEntity());
    }
}
