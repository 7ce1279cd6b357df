package com.midezo.backportcore.attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.RangedAttribute;

/**
 * The owned attribute set: the constants, their registration on entities, and name lookup.
 */
public final class CoreAttributes {

    private CoreAttributes() {}

    /**
     * Registers the attribute event handlers, once.
     */
    public static void preInit() {
        // Registering a second AttributeEvents instance would make it receive every event as well.
        if (registered) return;
        registered = true;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(new AttributeEvents());
    }

    private static boolean registered;

    // -----------------------------------------------------------------------------------------------
    // The constants.

    public static final IAttribute SCALE = ranged("minecraft:scale", 1.0, 0.0625, 16.0, true);
    public static final IAttribute STEP_HEIGHT = ranged("minecraft:step_height", 0.6, 0.0, 10.0, true);
    /**
     * The default must stay 0.08, because AttributeHooks.gravity compares against and divides by
     * that constant.
     */
    public static final IAttribute GRAVITY = ranged("minecraft:gravity", 0.08, -1.0, 1.0, true);
    public static final IAttribute JUMP_STRENGTH = ranged("minecraft:jump_strength", 0.42, 0.0, 32.0, true);
    public static final IAttribute SAFE_FALL_DISTANCE = ranged("minecraft:safe_fall_distance", 3.0, -1024.0, 1024.0, false);
    public static final IAttribute FALL_DAMAGE_MULTIPLIER = ranged("minecraft:fall_damage_multiplier", 1.0, 0.0, 100.0, false);
    public static final IAttribute BURNING_TIME = ranged("minecraft:burning_time", 1.0, 0.0, 1024.0, false);
    public static final IAttribute MOVEMENT_EFFICIENCY = ranged("minecraft:movement_efficiency", 0.0, 0.0, 1.0, true);
    public static final IAttribute WATER_MOVEMENT_EFFICIENCY = ranged("minecraft:water_movement_efficiency", 0.0, 0.0, 1.0, true);
    public static final IAttribute OXYGEN_BONUS = ranged("minecraft:oxygen_bonus", 0.0, 0.0, 1024.0, false);

    // player-only
    public static final IAttribute BLOCK_INTERACTION_RANGE = ranged("minecraft:block_interaction_range", 4.5, 0.0, 64.0, true);
    /**
     * AttributeHooks.entityReachSq treats this 3.0 default as unchanged reach.
     */
    public static final IAttribute ENTITY_INTERACTION_RANGE = ranged("minecraft:entity_interaction_range", 3.0, 0.0, 64.0, true);
    public static final IAttribute SNEAKING_SPEED = ranged("minecraft:sneaking_speed", 0.3, 0.0, 1.0, true);
    public static final IAttribute MINING_EFFICIENCY = ranged("minecraft:mining_efficiency", 0.0, 0.0, 1024.0, true);
    public static final IAttribute SUBMERGED_MINING_SPEED = ranged("minecraft:submerged_mining_speed", 0.2, 0.0, 20.0, true);
    public static final IAttribute BLOCK_BREAK_SPEED = ranged("minecraft:block_break_speed", 1.0, 0.0, 1024.0, true);

    /** Applied to every living entity (skipping {@link #JUMP_STRENGTH} on horses). */
    public static final List<IAttribute> LIVING = Collections.unmodifiableList(Arrays.asList(
            SCALE, STEP_HEIGHT, GRAVITY, JUMP_STRENGTH, SAFE_FALL_DISTANCE, FALL_DAMAGE_MULTIPLIER,
            BURNING_TIME, MOVEMENT_EFFICIENCY, WATER_MOVEMENT_EFFICIENCY, OXYGEN_BONUS));

    /** Applied to players only. */
    public static final List<IAttribute> PLAYER = Collections.unmodifiableList(Arrays.asList(
            BLOCK_INTERACTION_RANGE, ENTITY_INTERACTION_RANGE, SNEAKING_SPEED,
            MINING_EFFICIENCY, SUBMERGED_MINING_SPEED, BLOCK_BREAK_SPEED));

    private static IAttribute ranged(String id, double def, double min, double max, boolean client) {
        return new RangedAttribute(null, id, def, min, max).func_111112_a(client);
    }

    /**
     * Registers the owned attributes missing from the entity's map (the player set only on players)
     * and applies the horse defaults.
     */
    static void addTo(net.minecraft.entity.EntityLivingBase living) {
        net.minecraft.entity.ai.attributes.AbstractAttributeMap map = living.func_110140_aT();
        for (IAttribute a : LIVING) {
            // Horses keep their own jump attribute, which instance() reaches through the
            // horse.jumpStrength alias.
            if (a == JUMP_STRENGTH && living instanceof net.minecraft.entity.passive.AbstractHorse) continue;
            // Only missing attributes are added, so calling this again on the same entity
            // registers nothing twice.
            if (map.func_111151_a(a) == null) map.func_111150_b(a);
        }
        if (living instanceof net.minecraft.entity.passive.AbstractHorse) {
            // These run on every call and must match nativeBase in AttributeHooks. The instances
            // are never null here because the loop above registered them on horses too.
            map.func_111151_a(SAFE_FALL_DISTANCE).func_111128_a(6D);
            map.func_111151_a(FALL_DAMAGE_MULTIPLIER).func_111128_a(0.5D);
            map.func_111151_a(STEP_HEIGHT).func_111128_a(1.0D);
        }
        if (living instanceof net.minecraft.entity.player.EntityPlayer) {
            for (IAttribute a : PLAYER) {
                if (map.func_111151_a(a) == null) map.func_111150_b(a);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------
    // Lookup / alias.

    /**
     * The entity's instance of an attribute, or {@code null}. On horses {@link #JUMP_STRENGTH} maps to
     * the legacy {@code horse.jumpStrength} instance.
     */
    @Nullable
    public static IAttributeInstance instance(net.minecraft.entity.EntityLivingBase living, IAttribute attr) {
        // Horses never get an owned JUMP_STRENGTH instance (see addTo), so without this alias they
        // would have none.
        if (attr == JUMP_STRENGTH && living instanceof net.minecraft.entity.passive.AbstractHorse) {
            return living.func_110140_aT().func_111152_a("horse.jumpStrength");
        }
        return living.func_110140_aT().func_111151_a(attr);
    }

    /** The attribute's current value on the entity (its default value if it has no instance). */
    public static double value(net.minecraft.entity.EntityLivingBase living, IAttribute attr) {
        IAttributeInstance i = instance(living, attr);
        // With no instance, the default is returned, so hooks behave as at default on entities
        // that never went through addTo.
        return i == null ? attr.func_111110_b() : i.func_111126_e();
    }

    /**
     * The scale factor currently applied to the entity's size.
     */
    public static float scale(net.minecraft.entity.Entity living) {
        return AttributeHooks.appliedScale(living);
    }

    /**
     * Recomputes the entity size from its current scale attribute. A thin wrapper over
     * {@code AttributeHooks#refreshScale}.
     */
    public static void refreshSize(net.minecraft.entity.EntityLivingBase living) {
        AttributeHooks.refreshScale(living);
    }

    /** The player sneak speed multiplier (default 0.3). */
    public static float sneakingSpeed(net.minecraft.entity.player.EntityPlayer player) {
        return (float) value(player, SNEAKING_SPEED);
    }

    // -----------------------------------------------------------------------------------------------
    // Command lookup.

    /**
     * Resolves a user-supplied attribute NAME against the entity's attribute map.
     *
     * Resolution: exact registered name → the jump-strength alias → normalised {@code minecraft:} id →
     * the vanilla legacy {@code snake_case} table.
     */
    @Nullable
    public static IAttributeInstance byName(net.minecraft.entity.EntityLivingBase living, String input) {
        net.minecraft.entity.ai.attributes.AbstractAttributeMap map = living.func_110140_aT();

        // The exact, case-sensitive lookup comes first. CamelCase names like horse.jumpStrength
        // only match here, because the later steps lowercase the input.
        IAttributeInstance inst = map.func_111152_a(input);
        if (inst != null) return inst;

        String key = input.toLowerCase(java.util.Locale.ROOT);
        if (key.startsWith("minecraft:")) key = key.substring("minecraft:".length());
        // Prefixes are stripped in this order, each at most once: minecraft:generic.max_health
        // becomes max_health.
        for (String ns : new String[] {"generic.", "player.", "zombie.", "horse."}) {
            if (key.startsWith(ns)) key = key.substring(ns.length());
        }
        if ("jump_strength".equals(key)) return instance(living, JUMP_STRENGTH);
        inst = map.func_111152_a("minecraft:" + key);
        if (inst != null) return inst;
        // Falls back to the vanilla registered name, e.g. max_health maps to the name of
        // SharedMonsterAttributes.field_111267_a.
        String legacy = VANILLA_NAMES.get(key);
        return legacy == null ? null : map.func_111152_a(legacy);
    }

    /**
     * Maps a registered attribute name to its {@code minecraft:} id: an already-namespaced name passes
     * through unchanged, a known vanilla name is rewritten, anything else is returned as is.
     */
    public static String modernId(IAttribute attr) {
        String name = attr.func_111108_a();
        if (name.startsWith("minecraft:")) return name;
        if ("horse.jumpStrength".equals(name)) return JUMP_STRENGTH.func_111108_a();
        // A linear reverse lookup over the table; insertion order decides the result if two keys
        // ever share a value.
        for (Map.Entry<String, String> e : VANILLA_NAMES.entrySet()) {
            if (e.getValue().equals(name)) return "minecraft:" + e.getKey();
        }
        return name;
    }

    /** Vanilla legacy id (minus namespace) → registered vanilla name, for reverse lookup. */
    private static final Map<String, String> VANILLA_NAMES = new LinkedHashMap<String, String>();
    static {
        VANILLA_NAMES.put("max_health", SharedMonsterAttributes.field_111267_a.func_111108_a());
        VANILLA_NAMES.put("follow_range", SharedMonsterAttributes.field_111265_b.func_111108_a());
        VANILLA_NAMES.put("knockback_resistance", SharedMonsterAttributes.field_111266_c.func_111108_a());
        VANILLA_NAMES.put("movement_speed", SharedMonsterAttributes.field_111263_d.func_111108_a());
        VANILLA_NAMES.put("flying_speed", SharedMonsterAttributes.field_193334_e.func_111108_a());
        VANILLA_NAMES.put("attack_damage", SharedMonsterAttributes.field_111264_e.func_111108_a());
        VANILLA_NAMES.put("attack_speed", SharedMonsterAttributes.field_188790_f.func_111108_a());
        VANILLA_NAMES.put("armor", SharedMonsterAttributes.field_188791_g.func_111108_a());
        VANILLA_NAMES.put("armor_toughness", SharedMonsterAttributes.field_189429_h.func_111108_a());
        VANILLA_NAMES.put("luck", SharedMonsterAttributes.field_188792_h.func_111108_a());
        VANILLA_NAMES.put("spawn_reinforcements", "zombie.spawnReinforcements");
    }

    /** Every known id (vanilla + owned), sorted, for tab-completion / help. */
    public static List<String> knownIds() {
        List<String> out = new ArrayList<String>();
        // Vanilla entries are listed by their minecraft: id rather than their registered name;
        // owned ones already carry the namespace.
        for (String id : VANILLA_NAMES.keySet()) out.add("minecraft:" + id);
        for (IAttribute a : LIVING) out.add(a.func_111108_a());
        for (IAttribute a : PLAYER) out.add(a.func_111108_a());
        // A fresh sorted list is built on each call, so callers may modify it.
        Collections.sort(out);
        return out;
    }
}
