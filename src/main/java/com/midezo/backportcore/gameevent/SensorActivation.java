package com.midezo.backportcore.gameevent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Notification when a sensor block activates, passed on to registered handlers.
 */
public final class SensorActivation {

    public interface Handler {

        /** @param frequency the vibration frequency (1..15). */
        void activated(@Nullable Entity source, World world, BlockPos pos, int frequency);
    }

    private SensorActivation() {
    }

    /**
     * Copy-on-write, so a handler added during activated() is not seen by the loop that is already
     * running.
     */
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void addHandler(Handler handler) {
        HANDLERS.add(handler);
    }

    /**
     * Notifies every handler; ignored on the client and for frequencies outside 1..15.
     */
    public static void activated(@Nullable Entity source, World world, BlockPos pos, int frequency) {
        // Out-of-range frequencies are dropped, not clamped: 0 and 16 reach no handler.
        if (world.field_72995_K || frequency < 1 || frequency > 15) {
            return;
        }
        for (Handler h : HANDLERS) {
            // An exception from a handler propagates and skips the handlers after it.
            h.activated(source, world, pos, frequency);
        }
    }
}
