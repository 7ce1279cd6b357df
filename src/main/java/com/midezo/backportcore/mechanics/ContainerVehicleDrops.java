package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityMinecartContainer;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Makes container minecarts drop their contents only while the {@code doEntityDrops} gamerule is on.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class ContainerVehicleDrops {
    private ContainerVehicleDrops() {
    }

    /**
     * Whether container vehicles in this world drop their contents; always true while the rule is inactive.
     */
    public static boolean drops(final World world) {
        // Below 26.4 this is always true, whatever the gamerule says.
        return !active() || world.func_82736_K().func_82766_b("doEntityDrops");
    }

    private static boolean active() {
        return Presentation.installedNewest().isAtLeast("26.4");
    }

    @SubscribeEvent
    public static void join(final EntityJoinWorldEvent event) {
        // applies the rule to container minecarts as they join a server world
        if (!event.getWorld().field_72995_K && event.getEntity() instanceof EntityMinecartContainer && active()) {
            ((EntityMinecartContainer) event.getEntity()).func_184174_b(drops(event.getWorld()));
        }
    }

    /**
     * The value last applied to each world's container minecarts.
     */
    private static final Map<World, Boolean> APPLIED = new WeakHashMap<>();

    @SubscribeEvent
    public static void worldTick(final TickEvent.WorldTickEvent event) {
        // Acts once per tick at END, on server worlds only, and only from 26.4 on.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K || !active()) {
            return;
        }
        final boolean drops = drops(event.world);
        // The weak map lets unloaded worlds drop out. The first tick of a world finds no previous
        // value and always applies.
        final Boolean applied = APPLIED.put(event.world, drops);
        // The Boolean is unboxed here, so values are compared, not references.
        if (applied != null && applied == drops) {
            // the rule has not changed since it was last applied
            return;
        }
        // Runs only when the value has changed. Dead entities are skipped.
        for (final Entity entity : event.world.field_72996_f) {
            if (entity instanceof EntityMinecartContainer && !entity.field_70128_L) {
                ((EntityMinecartContainer) entity).func_184174_b(drops);
            }
        }
    }
}
