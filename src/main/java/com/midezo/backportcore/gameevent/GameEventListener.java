package com.midezo.backportcore.gameevent;

import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/** A consumer of game events (a Sculk Sensor, a Warden, …).
 *
 *  <p>{@link #handle} returns whether the event was accepted. */
public interface GameEventListener {

    /**
     * Behaviour set a listener follows; rules() defaults to V1_20.
     */
    enum Rules {
        V1_19,
        V1_20
    }

    PositionSource position();

    /** Maximum distance (blocks) at which this listener hears an event. */
    int radius();

    /** Reacts to {@code event}; returns {@code true} if it was accepted. */
    boolean handle(WorldServer level, GameEvent event, Vec3d pos, GameEventContext context);

    /**
     * Override to choose V1_19 behaviour.
     */
    default Rules rules() {
        return Rules.V1_20;
    }

    /** True to handle the event synchronously, bypassing the signal delay. */
    default boolean immediate() {
        return false;
    }

    /** Whether this listener should currently be considered at all. */
    default boolean active() {
        return true;
    }
}
