/*
 * Holds a fixed, ordered table of the game rules the rules card knows, built once when the class
 * loads. The static block calls bool, number or add for each rule, and each call puts a Rule into
 * one LinkedHashMap keyed by rule id. known, all and unknown read that map, and numeric sorts a
 * live GameRules entry into boolean, number or neither. Rule turns values between stored and shown
 * form for inverted rules and checks a shown value against the rule's kind and bounds.
 */
package com.midezo.backportcore.gamerules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.GameRules;

/** The game rules shown on the rules card: their category, sort name, default,
 * bounds and the backport mods that add them. Vanilla rules come first, then
 * the rules of the backports. */
public final class GameRuleTable
{
    /**
     * Each id is the last part of a language key, so MOBS gives "gamerule.category.mobs".
     */
    public enum Category
    {
        CHAT("chat"), DROPS("drops"), MISC("misc"), MOBS("mobs"),
        PLAYER("player"), SPAWNING("spawning"), UPDATES("updates");

        public final String id;

        Category(String id)
        {
            this.id = id;
        }

        public String langKey()
        {
            return "gamerule.category." + id;
        }
    }

    /**
     * Immutable; all fields are set once in the constructor, and the table hands out the same
     * instances to every caller.
     */
    public static final class Rule
    {
        public final String id;
        /** The name the rule is sorted by within its category. */
        public final String sortId;
        public final Category category;
        public final boolean numeric;
        /** What a new world starts with, as stored. */
        public final String defaultValue;
        /** The stored value is the negation of the shown one. */
        public final boolean inverted;
        /** The backport mods that add this rule; null for vanilla rules. */
        @Nullable
        public final String[] owners;
        public final String nameKey;
        public final int min;
        public final int max;

        Rule(String id, String sortId, Category category, boolean numeric,
            String defaultValue, boolean inverted, @Nullable String nameKey,
            int min, int max, @Nullable String[] owners)
        {
            this.id = id;
            this.sortId = sortId;
            this.category = category;
            this.numeric = numeric;
            this.defaultValue = defaultValue;
            this.inverted = inverted;
            // Without an explicit key the rule id itself is used, so "mobGriefing" gets
            // "gamerule.mobGriefing"; only the two inverted rules pass their own key.
            this.nameKey = nameKey != null ? nameKey : "gamerule." + id;
            this.min = min;
            this.max = max;
            this.owners = owners;
        }

        public String descriptionKey()
        {
            // For disableRaids this gives "gamerule.minecraft.raids.description".
            return nameKey + ".description";
        }

        public String shown(String value)
        {
            // Negating twice restores the value, so shown and stored use the same step and undo
            // each other for "true" and "false". Boolean.parseBoolean reads any text other than a
            // case-insensitive "true" as false, so a stored "abc" on an inverted rule shows as
            // "true".
            return inverted
                    ? String.valueOf(!Boolean.parseBoolean(value)) : value;
        }

        public String stored(String shown)
        {
            return inverted
                    ? String.valueOf(!Boolean.parseBoolean(shown)) : shown;
        }

        /** Whether the shown value is a boolean, or a number within the
         * bounds for a numeric rule. */
        public boolean valid(String shown)
        {
            if (!numeric)
            {
                // Only exact lowercase text passes, so "TRUE" is rejected here even though
                // parseBoolean would accept it.
                return "true".equals(shown) || "false".equals(shown);
            }
            try
            {
                // Text outside the int range, such as "3000000000", throws and counts as invalid.
                // The bounds are inclusive: for snowAccumulationHeight (0 to 8), "8" passes and
                // "9" fails.
                int v = Integer.parseInt(shown);
                return v >= min && v <= max;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
    }

    /**
     * Owner ids that the backport entries pass to bool, number or the Rule constructor; they end
     * up in Rule.owners.
     */
    private static final String UA = "updateaquaticbackport";
    private static final String BB = "buzzybeesbackport";
    private static final String NU = "netherupdatebackport";
    private static final String CC = "cavesandcliffsbackport";
    private static final String WU = "wildupdatebackport";
    private static final String TT = "trailsandtalesbackport";
    private static final String TR = "trickytrialsbackport";
    private static final String VP = "villagerbackport";
    private static final String GD = "gamedropsbackport";

    /**
     * Insertion order is kept, so all() lists the vanilla rules first and then the backport rules,
     * in the order of the static block.
     */
    private static final Map<String, Rule> RULES =
        new LinkedHashMap<String, Rule>();

    static
    {
        // Vanilla rules

        bool("doFireTick", "fire_spread_radius_around_player", Category.UPDATES, true);
        bool("mobGriefing", "mob_griefing", Category.MOBS, true);
        bool("keepInventory", "keep_inventory", Category.PLAYER, false);
        bool("doMobSpawning", "spawn_mobs", Category.SPAWNING, true);
        bool("doMobLoot", "mob_drops", Category.DROPS, true);
        bool("doTileDrops", "block_drops", Category.DROPS, true);
        bool("doEntityDrops", "entity_drops", Category.DROPS, true);
        bool("commandBlockOutput", "command_block_output", Category.CHAT, true);
        bool("naturalRegeneration", "natural_health_regeneration", Category.PLAYER, true);
        bool("doDaylightCycle", "advance_time", Category.UPDATES, true);
        bool("logAdminCommands", "log_admin_commands", Category.CHAT, true);
        bool("showDeathMessages", "show_death_messages", Category.CHAT, true);
        number("randomTickSpeed", "random_tick_speed", Category.UPDATES, 3, 0, Integer.MAX_VALUE);
        bool("sendCommandFeedback", "send_command_feedback", Category.CHAT, true);
        bool("reducedDebugInfo", "reduced_debug_info", Category.MISC, false);
        bool("spectatorsGenerateChunks", "spectators_generate_chunks", Category.PLAYER, true);
        number("spawnRadius", "respawn_radius", Category.PLAYER, 10, 0, Integer.MAX_VALUE);
        // Built directly because the rule is inverted: the stored default "false" shows as "true".
        // Its bounds of 0 are unused because the rule is not numeric.
        add(new Rule("disableElytraMovementCheck", "elytra_movement_check",
            Category.PLAYER, false, "false", true,
            "gamerule.minecraft.elytra_movement_check", 0, 0, null));
        number("maxEntityCramming", "max_entity_cramming", Category.MOBS, 24, 0, Integer.MAX_VALUE);
        bool("doWeatherCycle", "advance_weather", Category.UPDATES, true);
        bool("doLimitedCrafting", "limited_crafting", Category.PLAYER, false);
        number("maxCommandChainLength", "max_command_sequence_length", Category.MISC, 65536, 0, Integer.MAX_VALUE);
        bool("announceAdvancements", "show_advancement_messages", Category.CHAT, true);

        // Rules of our backports

        bool("doInsomnia", "spawn_phantoms", Category.SPAWNING, true, UA, BB);
        bool("fallDamage", "fall_damage", Category.PLAYER, true, BB);
        bool("fireDamage", "fire_damage", Category.PLAYER, true, BB);
        bool("drowningDamage", "drowning_damage", Category.PLAYER, true, BB);
        bool("doImmediateRespawn", "immediate_respawn", Category.PLAYER, false, BB);
        bool("forgiveDeadPlayers", "forgive_dead_players", Category.MOBS, true, NU);
        bool("universalAnger", "universal_anger", Category.MOBS, false, NU);
        bool("freezeDamage", "freeze_damage", Category.PLAYER, true, CC, GD);
        bool("blockExplosionDropDecay", "block_explosion_drop_decay", Category.DROPS, true, WU);
        bool("mobExplosionDropDecay", "mob_explosion_drop_decay", Category.DROPS, true, WU);
        bool("tntExplosionDropDecay", "tnt_explosion_drop_decay", Category.DROPS, false, WU);
        number("snowAccumulationHeight", "max_snow_accumulation_height",
            Category.UPDATES, 1, 0, 8, WU);
        bool("waterSourceConversion", "water_source_conversion", Category.UPDATES, true, WU);
        bool("lavaSourceConversion", "lava_source_conversion", Category.UPDATES, false, WU);
        bool("globalSoundEvents", "global_sound_events", Category.MISC, true, WU);
        // The minimum is 1, so "0" fails valid for this rule, while every other numeric rule
        // accepts 0.
        number("commandModificationBlockLimit", "max_block_modifications",
            Category.MISC, 32768, 1, Integer.MAX_VALUE, WU);
        bool("doVinesSpread", "spread_vines", Category.UPDATES, true, WU);
        bool("doWardenSpawning", "spawn_wardens", Category.SPAWNING, true, WU);
        bool("enderPearlsVanishOnDeath", "ender_pearls_vanish_on_death", Category.PLAYER, true, TT);
        bool("projectilesCanBreakBlocks", "projectiles_can_break_blocks", Category.DROPS, true, TT);
        number("playersNetherPortalDefaultDelay",
            "players_nether_portal_default_delay", Category.PLAYER, 80, 0, Integer.MAX_VALUE, TT);
        number("playersNetherPortalCreativeDelay",
            "players_nether_portal_creative_delay", Category.PLAYER, 0, 0, Integer.MAX_VALUE, TT);
        number("spawnChunkRadius", "spawn_chunk_radius", Category.MISC, 2, 0, 32, TT);
        bool("locatorBar", "locator_bar", Category.PLAYER, true, TR);
        bool("tntExplodes", "tnt_explodes", Category.MISC, true, TR);
        bool("allowFireTicksAwayFromPlayer", "spread_fire_far_from_player",
            Category.UPDATES, false, TR);
        bool("allowEnteringNetherUsingPortals", "allow_entering_nether_using_portals",
            Category.MISC, true, TR);
        bool("spawnMonsters", "spawn_monsters", Category.SPAWNING, true, TR);
        bool("pvp", "pvp", Category.PLAYER, true, TR);
        bool("commandBlocksEnabled", "command_blocks_work", Category.MISC, true, TR);
        bool("spawnerBlocksEnabled", "spawner_blocks_work", Category.MISC, true, TR);
        // Inverted like disableElytraMovementCheck, but with an owner, so the array is passed by
        // hand.
        add(new Rule("disableRaids", "raids", Category.MOBS, false, "false", true,
            "gamerule.minecraft.raids", 0, 0, new String[] {VP}));
        bool("doTraderSpawning", "spawn_wandering_traders", Category.SPAWNING, true, VP);
        bool("doPatrolSpawning", "spawn_patrols", Category.SPAWNING, true, VP);
        number("playersSleepingPercentage", "players_sleeping_percentage",
            Category.PLAYER, 100, 0, Integer.MAX_VALUE, CC);
    }

    private GameRuleTable() {}

    private static void bool(String id, String sortId, Category category,
        boolean def, String... owners)
    {
        // With no owners the varargs array is empty and becomes null, which is how vanilla rules
        // are told apart. Bounds of 0 do no harm because valid never reads them for booleans.
        add(new Rule(id, sortId, category, false, String.valueOf(def), false,
            null, 0, 0, owners.length == 0 ? null : owners));
    }

    private static void number(String id, String sortId, Category category,
        int def, int min, int max, String... owners)
    {
        // Same as bool except the rule is numeric, so min and max are used by valid. For example,
        // spawnChunkRadius accepts 0 to 32.
        add(new Rule(id, sortId, category, true, String.valueOf(def), false,
            null, min, max, owners.length == 0 ? null : owners));
    }

    private static void add(Rule rule)
    {
        // A second rule with the same id would replace the first, but the entry would keep its
        // first place in the order.
        RULES.put(rule.id, rule);
    }

    @Nullable
    public static Rule known(String id)
    {
        // Returns null for any id not in the table, including rules that exist only in the live
        // world.
        return RULES.get(id);
    }

    public static List<Rule> all()
    {
        // Copies the values into a new list on each call and wraps it, so callers get a snapshot
        // they cannot change.
        return Collections.unmodifiableList(new ArrayList<Rule>(RULES.values()));
    }

    /** The known rule of this id, or else a rule in MISC with the given kind
     * and value, no name key of its own and no bounds. */
    public static Rule unknown(String id, boolean numeric, String value)
    {
        Rule known = RULES.get(id);
        if (known != null)
        {
            return known;
        }
        // The sort name is the lower-cased id, using Locale.ROOT so the result does not depend on
        // the system locale. The bounds span the whole int range, and the given value becomes the
        // default. For example, unknown("myRule", true, "7") gives a MISC rule sorted as "myrule"
        // that accepts any int.
        return new Rule(id, id.toLowerCase(Locale.ROOT), Category.MISC, numeric,
            value, false, null, Integer.MIN_VALUE, Integer.MAX_VALUE, null);
    }

    /** Whether the rule is numeric: TRUE for a number, FALSE for a boolean,
     * null when its value is neither. */
    @Nullable
    public static Boolean numeric(GameRules rules, String id)
    {
        // A declared boolean type is checked first, so it wins over the numeric check.
        if (rules.func_180264_a(id, GameRules.ValueType.BOOLEAN_VALUE))
        {
            return Boolean.FALSE;
        }
        if (rules.func_180264_a(id, GameRules.ValueType.NUMERICAL_VALUE))
        {
            return Boolean.TRUE;
        }
        // No declared type: judge by the stored value.
        String v = rules.func_82767_a(id);
        if ("true".equals(v) || "false".equals(v))
        {
            return Boolean.FALSE;
        }
        try
        {
            // Only whether the text parses matters; the number itself is dropped.
            Integer.parseInt(v);
            return Boolean.TRUE;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
