package com.midezo.backportcore.gamerules;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.Presentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.GameRules;

/**
 * Maps the game rule names introduced in 1.21.11 onto the old names the save
 * stores, in both directions.
 *
 * <p>Showing the current names depends on the config and the presented
 * version ({@link #showCurrent}); translating through {@link #alias} always
 * works.
 *
 * <p>The current {@link #FIRE} rule has no single old counterpart: it is read
 * from and written to {@code doFireTick}, {@code allowFireTicksAwayFromPlayer}
 * and {@code fireSpreadRadiusAroundPlayer}. Some rules mean the opposite of
 * their old name (for example {@code raids} and {@code disableRaids}); their
 * boolean values are inverted on the way through.
 */
public final class GameRuleNames {

    /** The version that introduced the current names. */
    public static final String SINCE = "1.21.11";

    /** Prefix accepted in front of a current name. */
    public static final String NAMESPACE = "minecraft:";

    /** The current fire rule: 0 is off, -1 unlimited, otherwise the spread
     *  radius around players. Needs {@code doFireTick} on. */
    public static final String FIRE = "fire_spread_radius_around_player";

    /** The old master switch for fire spread. */
    public static final String DO_FIRE_TICK = "doFireTick";

    /** Old rule: whether fire ticks away from players. */
    public static final String FIRE_AWAY = "allowFireTicksAwayFromPlayer";

    /** Old rule: the spread radius around players when {@link #FIRE_AWAY} is false. */
    public static final String FIRE_RADIUS_KEY = "fireSpreadRadiusAroundPlayer";

    /** The radius used when no positive radius is stored. */
    public static final int FIRE_DEFAULT = 128;

    /** One renamed rule. {@code old} is the name the save stores it under, or
     *  null for {@link GameRuleNames#FIRE}; {@code inverted} when the old rule
     *  means the opposite of the current one. */
    public static final class Alias {
        /** The current name. */
        public final String current;
        /** The old name, or null for the fire rule. */
        @Nullable
        public final String old;
        /** Old true is current false. */
        public final boolean inverted;

        Alias(String current, @Nullable String old, boolean inverted) {
            this.current = current;
            this.old = old;
            this.inverted = inverted;
        }
    }

    /** Current names, bare and namespaced, to their alias. */
    private static final Map<String, Alias> BY_NAME = new HashMap<>();

    /** Old name to current name. */
    private static final Map<String, String> CURRENT_OF = new LinkedHashMap<>();

    /** Other mods' rules paired with a current name: mod rule to current name. */
    private static final Map<String, String> PAIRED = new ConcurrentHashMap<>();

    /** Names added through {@link #addGameRule}, to the class that first added them. */
    private static final Map<String, String> ADDED = new ConcurrentHashMap<>();

    /** Whether {@link #logCheck} already ran. */
    private static volatile boolean checked;

    /**
     * This is volatile so a value forced on one thread is seen by showCurrent on another. Null
     * means the normal check applies.
     */
    @Nullable
    private static volatile Boolean forcedForTests;

    private GameRuleNames() {
    }

    static {
        // Each entry registers the bare and the namespaced current name, plus the old-to-current
        // mapping.
        alias("advance_time", "doDaylightCycle");
        alias("advance_weather", "doWeatherCycle");
        alias("allow_entering_nether_using_portals", "allowEnteringNetherUsingPortals");
        alias("block_drops", "doTileDrops");
        alias("block_explosion_drop_decay", "blockExplosionDropDecay");
        alias("command_block_output", "commandBlockOutput");
        alias("command_blocks_work", "commandBlocksEnabled");
        alias("drowning_damage", "drowningDamage");
        // Inverted: disableElytraMovementCheck set to true reads as elytra_movement_check false.
        inverted("elytra_movement_check", "disableElytraMovementCheck");
        alias("ender_pearls_vanish_on_death", "enderPearlsVanishOnDeath");
        alias("entity_drops", "doEntityDrops");
        alias("fall_damage", "fallDamage");
        alias("fire_damage", "fireDamage");
        // The fire rule has no old name, so nothing enters CURRENT_OF here. Its three old names
        // are added after the list.
        add(new Alias(FIRE, null, false));
        alias("forgive_dead_players", "forgiveDeadPlayers");
        alias("freeze_damage", "freezeDamage");
        alias("global_sound_events", "globalSoundEvents");
        alias("immediate_respawn", "doImmediateRespawn");
        alias("keep_inventory", "keepInventory");
        alias("lava_source_conversion", "lavaSourceConversion");
        alias("limited_crafting", "doLimitedCrafting");
        alias("locator_bar", "locatorBar");
        alias("log_admin_commands", "logAdminCommands");
        alias("max_block_modifications", "commandModificationBlockLimit");
        alias("max_command_forks", "maxCommandForkCount");
        alias("max_command_sequence_length", "maxCommandChainLength");
        alias("max_entity_cramming", "maxEntityCramming");
        alias("max_minecart_speed", "minecartMaxSpeed");
        alias("max_snow_accumulation_height", "snowAccumulationHeight");
        alias("mob_drops", "doMobLoot");
        alias("mob_explosion_drop_decay", "mobExplosionDropDecay");
        alias("mob_griefing", "mobGriefing");
        alias("natural_health_regeneration", "naturalRegeneration");
        inverted("player_movement_check", "disablePlayerMovementCheck");
        alias("players_nether_portal_creative_delay", "playersNetherPortalCreativeDelay");
        alias("players_nether_portal_default_delay", "playersNetherPortalDefaultDelay");
        alias("players_sleeping_percentage", "playersSleepingPercentage");
        alias("projectiles_can_break_blocks", "projectilesCanBreakBlocks");
        inverted("raids", "disableRaids");
        alias("random_tick_speed", "randomTickSpeed");
        alias("reduced_debug_info", "reducedDebugInfo");
        alias("respawn_radius", "spawnRadius");
        alias("send_command_feedback", "sendCommandFeedback");
        alias("show_advancement_messages", "announceAdvancements");
        alias("show_death_messages", "showDeathMessages");
        alias("spawn_mobs", "doMobSpawning");
        alias("spawn_monsters", "spawnMonsters");
        alias("spawn_patrols", "doPatrolSpawning");
        alias("spawn_phantoms", "doInsomnia");
        alias("spawn_wandering_traders", "doTraderSpawning");
        alias("spawn_wardens", "doWardenSpawning");
        alias("spawner_blocks_work", "spawnerBlocksEnabled");
        alias("spectators_generate_chunks", "spectatorsGenerateChunks");
        alias("spread_vines", "doVinesSpread");
        alias("tnt_explodes", "tntExplodes");
        alias("tnt_explosion_drop_decay", "tntExplosionDropDecay");
        alias("universal_anger", "universalAnger");
        alias("water_source_conversion", "waterSourceConversion");

        // The three old fire rules all fold into the one current fire rule.
        CURRENT_OF.put(DO_FIRE_TICK, FIRE);
        // Because several old names map to the fire rule, shownNames offers it once through its
        // sorted set.
        CURRENT_OF.put(FIRE_AWAY, FIRE);
        CURRENT_OF.put(FIRE_RADIUS_KEY, FIRE);
        // Another old name for command_blocks_work.
        CURRENT_OF.put("enableCommandBlocks", "command_blocks_work");
    }

    private static void alias(String current, String old) {
        add(new Alias(current, old, false));
    }

    private static void inverted(String current, String old) {
        add(new Alias(current, old, true));
    }

    private static void add(Alias alias) {
        BY_NAME.put(alias.current, alias);
        // The namespaced key lets "minecraft:keep_inventory" resolve exactly like
        // "keep_inventory".
        BY_NAME.put(NAMESPACE + alias.current, alias);
        if (alias.old != null) {
            CURRENT_OF.put(alias.old, alias.current);
        }
    }

    /** Whether current names are shown: the config option is on and the
     *  presented version is at least {@link #SINCE}, unless forced for tests. */
    public static boolean showCurrent() {
        // The field is read once, so the null check and the returned value see the same state.
        Boolean forced = forcedForTests;
        if (forced != null) {
            return forced;
        }
        return CoreConfig.commands.gameRuleNames && Presentation.isAtLeast(SINCE);
    }

    /** Forces {@link #showCurrent}; null restores the normal check. */
    public static void showCurrentForTests(@Nullable Boolean shown) {
        forcedForTests = shown;
    }

    public static boolean isAlias(@Nullable String name) {
        return name != null && (BY_NAME.containsKey(name)
                || !PAIRED.isEmpty() && PAIRED.containsKey(name));
    }

    @Nullable
    public static Alias alias(String name) {
        Alias a = BY_NAME.get(name);
        if (a == null && !PAIRED.isEmpty()) {
            // A paired mod rule resolves to the alias of its current name. Reads and writes then
            // go to that alias's old name.
            String to = PAIRED.get(name);
            a = to == null ? null : BY_NAME.get(to);
        }
        return a;
    }

    /** The current name for an old one, else null. */
    @Nullable
    public static String currentOf(String old) {
        return CURRENT_OF.get(old);
    }

    /** The name the rule is stored under; the fire rule is stored under
     *  {@code doFireTick}, names without an alias under themselves. */
    public static String storedName(String name) {
        Alias a = alias(name);
        if (a == null) {
            return name;
        }
        // For example, "minecraft:raids" is stored as disableRaids, and the fire rule as
        // doFireTick.
        return a.old != null ? a.old : DO_FIRE_TICK;
    }

    /** The rule names to offer, sorted. With current names shown, old names are
     *  replaced by their current name (and its namespaced form when
     *  {@code qualified}). Paired mod rules are left out. */
    public static List<String> shownNames(GameRules rules, boolean qualified) {
        TreeSet<String> out = new TreeSet<>();
        boolean current = showCurrent();
        for (String id : rules.func_82763_b()) {
            if (PAIRED.containsKey(id)) {
                continue; // offered under the current name it is paired with
            }
            // When current names are hidden, every id is offered under its stored name, except the
            // old radius rule.
            String now = current ? CURRENT_OF.get(id) : null;
            if (now == null) {
                // the old radius rule is never offered on its own
                if (!FIRE_RADIUS_KEY.equals(id)) {
                    out.add(id);
                }
            } else {
                out.add(now);
                if (qualified) {
                    out.add(NAMESPACE + now);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** The name to show for a typed one: its current name when current names
     *  are shown, else the name as typed. */
    public static String shownName(String typed) {
        return showCurrent() ? shownNameAlways(typed) : typed;
    }

    /** The current name for a typed one, whether or not current names are shown. */
    public static String shownNameAlways(String typed) {
        Alias a = alias(typed);
        if (a != null) {
            return a.current;
        }
        // an old name typed: its current name
        String now = CURRENT_OF.get(typed);
        // Names that are neither current nor old pass through unchanged.
        return now != null ? now : typed;
    }

    /**
     * Pairs a mod's rule with a current name, so it is read and written through
     * that name's alias. Throws when {@code current} is unknown or
     * {@code modRule} is already a known name.
     */
    public static void pair(String modRule, String current, String mod) {
        // A mod rule may not be a current name, namespaced or bare, or an old name, so it cannot
        // shadow a built-in mapping. The current name may be given in either form.
        if (!BY_NAME.containsKey(current) || BY_NAME.containsKey(modRule)
                || CURRENT_OF.containsKey(modRule)) {
            throw new IllegalArgumentException(modRule + " -> " + current);
        }
        // Pairing the same mod rule again replaces its current name.
        PAIRED.put(modRule, current);
        BackportCore.LOGGER.info("Backport check: game rule {} ({}) paired with {} ({})",
                modRule, mod, current, storedName(current));
    }

    /** The paired mod rules, mod rule to current name. */
    public static Map<String, String> paired() {
        // This is a read-only view, so later pairings show through it.
        return Collections.unmodifiableMap(PAIRED);
    }

    public static String getString(GameRules rules, String name) {
        Alias a = alias(name);
        // Expects a name that alias resolves: current, namespaced or paired.
        if (a.old == null) {
            // the fire rule is read from the old fire rules
            return String.valueOf(fireSpreadRadius(rules));
        }
        String v = rules.func_82767_a(a.old);
        // Only the exact strings "true" and "false" are flipped; any other value is returned as
        // stored.
        return a.inverted ? invert(v) : v;
    }

    public static boolean getBoolean(GameRules rules, String name) {
        Alias a = alias(name);
        if (a.old == null) {
            return false; // the fire rule is numeric
        }
        boolean v = rules.func_82766_b(a.old);
        // Flips only inverted rules, e.g. disableRaids true reads as raids false.
        return a.inverted != v;
    }

    public static int getInt(GameRules rules, String name) {
        Alias a = alias(name);
        if (a.old == null) {
            return fireSpreadRadius(rules);
        }
        return rules.func_180263_c(a.old);
    }

    /** Checked under the name the rule is stored under. */
    public static boolean hasRule(GameRules rules, String name) {
        // For example, hasRule("raids") checks disableRaids, and the fire rule checks doFireTick.
        return rules.func_82765_e(storedName(name));
    }

    public static boolean areSameType(GameRules rules, String name, GameRules.ValueType type) {
        Alias a = alias(name);
        if (a.old == null) {
            // the fire rule is numeric
            return type == GameRules.ValueType.NUMERICAL_VALUE;
        }
        return rules.func_180264_a(a.old, type);
    }

    public static void setOrCreateGameRule(GameRules rules, String name, String value) {
        Alias a = alias(name);
        if (a.old == null) {
            // the fire rule writes the old fire rules
            setFireSpreadRadius(rules, value);
            return;
        }
        rules.func_82764_b(a.old, a.inverted ? invert(value) : value);
    }

    public static void addGameRule(GameRules rules, String name, String value, GameRules.ValueType type) {
        Alias a = alias(name);
        String stored = storedName(name);
        // The rule is created only when its stored name is missing; an existing rule keeps its
        // value.
        if (!rules.func_82765_e(stored)) {
            if (a.old == null) {
                // the fire rule needs doFireTick before its radius can be set
                rules.func_180262_a(DO_FIRE_TICK, "true", GameRules.ValueType.BOOLEAN_VALUE);
                setFireSpreadRadius(rules, value);
            } else {
                rules.func_180262_a(a.old,
                        a.inverted ? invert(value) : value, type);
            }
        }
        // remember who first added a rule under this name
        if (!ADDED.containsKey(name)) {
            // The first caller is recorded under the name as given, even when the rule already
            // existed.
            ADDED.put(name, caller());
        }
    }

    /** The first class on the stack outside this class and {@code GameRules}. */
    private static String caller() {
        // Frames from this class, including caller itself, and from GameRules are skipped. The
        // first remaining frame is the class that asked for the rule.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            if (!c.equals(GameRuleNames.class.getName()) && !c.equals("net.minecraft.world.GameRules")) {
                return c;
            }
        }
        // This is reached only when every frame on the stack was skipped.
        return "unknown";
    }

    public static Map<String, String> addedUnderCurrentNames() {
        return Collections.unmodifiableMap(ADDED);
    }

    /** Logs the rule names once: those added under current names, the paired
     *  ones, and the rules that have no current name. */
    public static void logCheck(GameRules rules) {
        // The log is written once per run; later calls, even with other rules, log nothing.
        if (checked) {
            return;
        }
        checked = true;
        List<String> under = new ArrayList<>();
        // The copy into a TreeMap sorts the entries by name so the log order is stable.
        for (Map.Entry<String, String> e : new TreeMap<>(ADDED).entrySet()) {
            under.add(e.getKey() + " (" + e.getValue() + ") = "
                    + storedName(e.getKey()));
        }
        List<String> own = new ArrayList<>();
        for (String id : rules.func_82763_b()) {
            // Listed here are rules that are neither old names nor paired, with pvp left out.
            if (!CURRENT_OF.containsKey(id) && !"pvp".equals(id) && !PAIRED.containsKey(id)) {
                own.add(id);
            }
        }
        Collections.sort(own);
        BackportCore.LOGGER.info(
                "Backport check: game rule names: 1.21.11's {}; added by other "
                        + "mods under a current name, one rule with the old name: {}; "
                        + "paired: {}; keeping their own name (current Java has no "
                        + "rule for them): {}. Nothing to do.",
                showCurrent() ? "shown" : "taken but not shown (look before 1.21.11,"
                        + " or Game Rule Names off)",
                under.isEmpty() ? "none" : under,
                PAIRED.isEmpty() ? "none" : PAIRED,
                own.isEmpty() ? "none" : own);
    }

    private static String invert(String value) {
        // The match is case-sensitive, so "TRUE" is returned unchanged.
        if ("true".equals(value)) {
            return "false";
        }
        if ("false".equals(value)) {
            return "true";
        }
        return value;
    }

    /** The fire rule read from the old ones: 0 when {@code doFireTick} is off,
     *  -1 when fire ticks away from players, else the stored radius, or
     *  {@link #FIRE_DEFAULT} when none is stored. */
    public static int fireSpreadRadius(GameRules rules) {
        // doFireTick off gives 0, whatever the other two rules hold.
        if (!rules.func_82766_b(DO_FIRE_TICK)) {
            return 0; // the master rule kills it
        }
        // A missing FIRE_AWAY rule counts as true, so the result is unlimited (-1).
        if (!rules.func_82765_e(FIRE_AWAY)
                || rules.func_82766_b(FIRE_AWAY)) {
            return -1; // it ignores all radiuses
        }
        // A stored radius of 0 or below falls through to the default of 128.
        if (rules.func_82765_e(FIRE_RADIUS_KEY)) {
            int r = rules.func_180263_c(FIRE_RADIUS_KEY);
            if (r > 0) {
                return r;
            }
        }
        // no positive radius stored
        return FIRE_DEFAULT;
    }

    /** Writes the fire rule to the old ones; values that don't parse or are
     *  below -1 are ignored. */
    static void setFireSpreadRadius(GameRules rules, String value) {
        int r;
        try {
            // A value that does not parse, e.g. "abc", leaves every rule untouched.
            r = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        // For example, -5 is ignored, while -1 is accepted as unlimited.
        if (r < -1) {
            return;
        }
        if (r == 0) {
            // Only the master switch is changed. The other fire rules keep their values, but
            // reading returns 0 because doFireTick is checked first.
            rules.func_82764_b(DO_FIRE_TICK, "false");
            return;
        }
        rules.func_82764_b(DO_FIRE_TICK, "true");
        // only set when the world already has the rule
        if (rules.func_82765_e(FIRE_AWAY)) {
            // A negative value means unlimited (true). A positive value sets it to false so the
            // stored radius applies.
            rules.func_82764_b(FIRE_AWAY, String.valueOf(r < 0));
        }
        // the default radius needs no stored rule of its own
        if (r > 0 && (r != FIRE_DEFAULT
                || rules.func_82765_e(FIRE_RADIUS_KEY))) {
            // Reached for any positive radius except 128 with no stored rule. Writing 128 over a
            // stored 64 overwrites it, so reading returns 128.
            if (rules.func_82765_e(FIRE_RADIUS_KEY)) {
                rules.func_82764_b(FIRE_RADIUS_KEY, String.valueOf(r));
            } else {
                // The radius rule is created as numeric so it reads back with an integer lookup.
                rules.func_180262_a(FIRE_RADIUS_KEY, String.valueOf(r),
                        GameRules.ValueType.NUMERICAL_VALUE);
            }
        }
    }
}
