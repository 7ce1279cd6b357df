/*
 * Keeps a name-keyed registry of game events, each with a radius and a frequency. Every static
 * constant is created through register, so BY_NAME fills in declaration order during class
 * initialization, followed by resonate_1 to resonate_15 from the static block. vanilla fixes the
 * radius at 16 and uses the default ResourceLocation namespace. get looks events up by name, all
 * exposes a read-only view of the map, and resonance indexes the separate resonate array.
 */
package com.midezo.backportcore.gameevent;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/** A named game event with a radius and a frequency that listeners react to when it is
 *  {@link GameEvents emitted}.
 *
 *  <p>Identity is the {@link ResourceLocation} name; instances live in a registry so
 *  other mods can add their own via {@link #register}. Events created through
 *  {@code vanilla} use a radius of 16. */
public final class GameEvent {

    /**
     * Must stay above the constants: they call register during static initialization, and a null
     * map here would fail class loading. LinkedHashMap keeps all() in registration order.
     */
    private static final Map<ResourceLocation, GameEvent> BY_NAME = new LinkedHashMap<>();

    // --- fixed-frequency vanilla events ---
    public static final GameEvent BLOCK_ACTIVATE = vanilla("block_activate", 10);
    public static final GameEvent BLOCK_ATTACH = vanilla("block_attach", 10);
    public static final GameEvent BLOCK_CHANGE = vanilla("block_change", 11);
    public static final GameEvent BLOCK_CLOSE = vanilla("block_close", 9);
    public static final GameEvent BLOCK_DEACTIVATE = vanilla("block_deactivate", 9);
    public static final GameEvent BLOCK_DESTROY = vanilla("block_destroy", 12);
    public static final GameEvent BLOCK_DETACH = vanilla("block_detach", 9);
    public static final GameEvent BLOCK_OPEN = vanilla("block_open", 10);
    public static final GameEvent BLOCK_PLACE = vanilla("block_place", 13);
    public static final GameEvent BOUNCE = vanilla("bounce", 2);
    public static final GameEvent CONTAINER_CLOSE = vanilla("container_close", 9);
    public static final GameEvent CONTAINER_OPEN = vanilla("container_open", 10);
    public static final GameEvent DISPENSE_FAIL = vanilla("dispense_fail", 10);
    public static final GameEvent DRINK = vanilla("drink", 8);
    public static final GameEvent EAT = vanilla("eat", 8);
    public static final GameEvent ELYTRA_GLIDE = vanilla("elytra_glide", 4);
    public static final GameEvent ENTITY_DAMAGE = vanilla("entity_damage", 7);
    public static final GameEvent ENTITY_DIE = vanilla("entity_die", 15);
    public static final GameEvent ENTITY_DISMOUNT = vanilla("entity_dismount", 5);
    public static final GameEvent ENTITY_INTERACT = vanilla("entity_interact", 6);
    public static final GameEvent ENTITY_MOUNT = vanilla("entity_mount", 6);
    public static final GameEvent ENTITY_PLACE = vanilla("entity_place", 14);
    public static final GameEvent ENTITY_ACTION = vanilla("entity_action", 4);
    public static final GameEvent ENTITY_ROAR = vanilla("entity_roar", 4);
    public static final GameEvent ENTITY_SHAKE = vanilla("entity_shake", 4);
    public static final GameEvent EQUIP = vanilla("equip", 5);
    public static final GameEvent EXPLODE = vanilla("explode", 15);
    public static final GameEvent FLAP = vanilla("flap", 1);
    public static final GameEvent FLUID_PICKUP = vanilla("fluid_pickup", 12);
    public static final GameEvent FLUID_PLACE = vanilla("fluid_place", 13);
    public static final GameEvent HIT_GROUND = vanilla("hit_ground", 2);
    public static final GameEvent INSTRUMENT_PLAY = vanilla("instrument_play", 3);
    public static final GameEvent ITEM_INTERACT_FINISH = vanilla("item_interact_finish", 3);
    public static final GameEvent ITEM_INTERACT_START = vanilla("item_interact_start", 0);
    /**
     * Registered directly so the radius can be 10 instead of vanilla's fixed 16; frequency is 0.
     */
    public static final GameEvent JUKEBOX_PLAY = register(new ResourceLocation("jukebox_play"), 10, 0);
    public static final GameEvent JUKEBOX_STOP_PLAY = register(new ResourceLocation("jukebox_stop_play"), 10, 0);
    public static final GameEvent LIGHTNING_STRIKE = vanilla("lightning_strike", 14);
    public static final GameEvent NOTE_BLOCK_PLAY = vanilla("note_block_play", 10);
    public static final GameEvent PISTON_CONTRACT = vanilla("piston_contract", 9);
    public static final GameEvent PISTON_EXTEND = vanilla("piston_extend", 10);
    public static final GameEvent PRIME_FUSE = vanilla("prime_fuse", 10);
    public static final GameEvent PROJECTILE_LAND = vanilla("projectile_land", 2);
    public static final GameEvent PROJECTILE_SHOOT = vanilla("projectile_shoot", 3);
    public static final GameEvent SCULK_SENSOR_TENDRILS_CLICKING = vanilla("sculk_sensor_tendrils_clicking", 0);
    public static final GameEvent SHEAR = vanilla("shear", 6);
    /**
     * Radius 32, frequency 0, registered directly for the same reason.
     */
    public static final GameEvent SHRIEK = register(new ResourceLocation("shriek"), 32, 0);
    public static final GameEvent SPLASH = vanilla("splash", 2);
    public static final GameEvent STEP = vanilla("step", 1);
    public static final GameEvent SWIM = vanilla("swim", 1);
    public static final GameEvent TELEPORT = vanilla("teleport", 14);
    public static final GameEvent UNEQUIP = vanilla("unequip", 4);

    // --- resonate_1..resonate_15, one per frequency ---
    private static final GameEvent[] RESONANCE = new GameEvent[15];

    static {
        // Slot f−1 holds the event of frequency f, so frequency 1 lands in index 0 and 15 in index
        // 14.
        for (int f = 1; f <= 15; f++) {
            RESONANCE[f - 1] = vanilla("resonate_" + f, f);
        }
    }

    private final ResourceLocation name;
    private final int radius;
    private final int frequency;

    private GameEvent(ResourceLocation name, int radius, int frequency) {
        this.name = name;
        this.radius = radius;
        this.frequency = frequency;
    }

    private static GameEvent vanilla(String name, int frequency) {
        return register(new ResourceLocation(name), 16, frequency);
    }

    /** Registers a new event. Other mods call this with their own namespaced name. */
    public static synchronized GameEvent register(ResourceLocation name, int radius, int frequency) {
        // A name registered again replaces the map entry. get and all then return the new
        // instance, while references to the earlier one remain valid objects.
        GameEvent event = new GameEvent(name, radius, frequency);
        BY_NAME.put(name, event);
        return event;
    }

    /** Returns the resonate event for a frequency in 1..15. */
    public static GameEvent resonance(int frequency) {
        // resonance(3) returns RESONANCE[2], which is resonate_3 with frequency 3 and radius 16.
        // Values outside 1..15 throw ArrayIndexOutOfBoundsException.
        return RESONANCE[frequency - 1];
    }

    @Nullable
    public static GameEvent get(ResourceLocation name) {
        // Returns null for a name that was never registered.
        return BY_NAME.get(name);
    }

    public static Collection<GameEvent> all() {
        // The view is read-only but live, so events registered later appear in it.
        return Collections.unmodifiableCollection(BY_NAME.values());
    }

    /**
     * Identity of the event; no equals or hashCode is defined, so comparisons are by reference.
     */
    public ResourceLocation name() {
        return this.name;
    }

    /** Blocks within which a listener hears this event. */
    public int radius() {
        return this.radius;
    }

    /**
     * 0 for several events and jukebox and shriek; 1 to 15 for the rest, including the resonate
     * events.
     */
    public int frequency() {
        return this.frequency;
    }

    @Override
    public String toString() {
        // Shows only the name, not the radius or frequency.
        return "GameEvent{" + this.name + "}";
    }
}
