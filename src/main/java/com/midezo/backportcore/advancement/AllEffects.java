package com.midezo.backportcore.advancement;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.EffectsChangedTrigger;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.MobEffectsPredicate;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * <b>How Did We Get Here?</b> — gives {@code nether/all_effects} the status
 * effects of later vanilla versions.
 *
 * <p>The list comes from the newest installed {@link GameVersion}
 * ({@link Presentation#installedNewest()}); a mod that provides one of the
 * later effects {@link #register(String, Supplier) registers} it, and the
 * advancement asks for it too.
 */
public final class AllEffects {

    /** {@code nether/all_effects}. */
    public static final ResourceLocation ID = new ResourceLocation("nether/all_effects");

    /** Its single criterion. */
    public static final String CRITERION = "all_effects";

    /** The effects 1.12.2 already has, by modern path. */
    static final List<String> BASE = Collections.unmodifiableList(Arrays.asList("speed", "slowness", "strength",
            "jump_boost", "regeneration", "fire_resistance", "water_breathing", "invisibility", "night_vision",
            "weakness", "poison", "wither", "haste", "mining_fatigue", "levitation", "glowing", "absorption", "hunger",
            "nausea", "resistance"));

    /** Effects added later, each row the version followed by its paths, ascending. */
    static final String[][] ADDED = { { "1.13", "slow_falling", "conduit_power", "dolphins_grace" },
            { "1.14", "blindness", "bad_omen", "hero_of_the_village" }, { "1.19", "darkness" },
            { "1.21", "infested", "oozing", "raid_omen", "trial_omen", "weaving", "wind_charged" },
            { "1.21.11", "breath_of_the_nautilus" },
            { "26.4", "freezing" } };

    /** Registered effects by namespaced name; each supplier is resolved when used. */
    private static final Map<String, Supplier<Potion>> REGISTERED = new ConcurrentHashMap<>();

    /** What was required on the last update. */
    public static volatile List<String> lastRequired = Collections.emptyList();

    /** How many times the advancement has been rewritten. */
    public static volatile int applied;

    /** The predicate the advancement was last rewritten with. */
    @Nullable
    public static volatile MobEffectsPredicate lastPredicate;

    /** The last advancement this class handled. */
    @Nullable
    private static Advancement changed;

    private AllEffects() {
    }

    /**
     * Counts {@code effect} towards {@link #ID}. {@code id} is a path or a
     * namespaced name; the supplier is not called here but on each use.
     *
     * <p>Only effects listed in {@link #ADDED} are accepted; anything else is
     * logged and ignored.
     */
    public static void register(String id, Supplier<Potion> effect) {
        // A bare path gets the minecraft namespace, so "slow_falling" is stored as
        // "minecraft:slow_falling". Acceptance checks only the part after the colon, so any
        // namespace passes if its path is listed in ADDED.
        String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
        if (since(full.substring(full.indexOf(':') + 1)) == null) {
            BackportCore.LOGGER.warn("How Did We Get Here?: {} is not one of vanilla's later effects; ignored", full);
            return;
        }
        REGISTERED.put(full, effect);
        // Clearing the handled instance makes update rewrite the advancement on the next tick with
        // the new set.
        changed = null;
    }

    /** Stops counting {@code id} and rewrites again on the next tick. */
    public static void unregister(String id) {
        // Normalised the same way as register, so "darkness" and "minecraft:darkness" remove the
        // same entry.
        REGISTERED.remove(id.indexOf(':') < 0 ? "minecraft:" + id : id);
        changed = null;
    }

    /** Counts {@code effect} under the path of its registry name. */
    public static void register(Potion effect) {
        ResourceLocation name = effect.getRegistryName();
        if (name != null) {
            // Only the path is passed on, so the entry is stored under the minecraft namespace
            // whatever the effect's own namespace is.
            register(name.func_110623_a(), () -> effect);
        }
    }

    /** The version that introduced {@code path}, or null if it is not a later effect. */
    @Nullable
    public static String since(String path) {
        for (String[] row : ADDED) {
            // Column 0 is the version and is skipped, so a version string never matches as a path.
            if (Arrays.asList(row).subList(1, row.length).contains(path)) {
                return row[0];
            }
        }
        return null;
    }

    /** Vanilla's effects as of {@code version}, by path, in introduction order. */
    public static List<String> listAt(GameVersion version) {
        List<String> out = new ArrayList<>(BASE);
        for (String[] row : ADDED) {
            // ADDED is ascending, so the result stays in introduction order. At 1.14 this is the
            // 20 BASE effects plus 3 from 1.13 and 3 from 1.14, 26 in all.
            if (version.isAtLeast(row[0])) {
                out.addAll(Arrays.asList(row).subList(1, row.length));
            }
        }
        return out;
    }

    /**
     * One effect by path. A registered supplier is used when it yields an
     * effect the registry holds; otherwise the registry is asked by name.
     */
    @Nullable
    public static Potion effect(String id) {
        // The id is a path only. A supplier under the minecraft namespace is preferred, then one
        // registered for the same path under any other namespace.
        String full = "minecraft:" + id;
        Supplier<Potion> s = REGISTERED.get(full);
        if (s == null) {
            for (Map.Entry<String, Supplier<Potion>> e : REGISTERED.entrySet()) {
                if (e.getKey().endsWith(":" + id)) {
                    s = e.getValue();
                    break;
                }
            }
        }
        Potion p = s == null ? null : s.get();
        // A supplier's result is used only while the Forge registry holds it. Otherwise, or when
        // the supplier yields null, the lookup falls back to the name, which may also give null.
        if (p != null && p.getRegistryName() != null
                && ForgeRegistries.POTIONS.containsValue(p)) {
            return p;
        }
        return ForgeRegistries.POTIONS.getValue(new ResourceLocation(full));
    }

    /**
     * The effects {@code version} has that are present in this game, keyed by
     * namespaced name, in introduction order.
     */
    public static Map<String, Potion> required(GameVersion version) {
        Map<String, Potion> out = new LinkedHashMap<>();
        for (String id : listAt(version)) {
            Potion p = effect(id);
            if (p != null) {
                // Effects the game lacks are left out, so the map can be shorter than listAt.
                out.put("minecraft:" + id, p);
            }
        }
        return out;
    }

    static void update(MinecraftServer server) {
        Advancement advancement = server.func_191949_aK().func_192778_a(ID);
        // Only an instance other than the one last handled is processed. register and unregister
        // clear it to force another pass.
        if (advancement == null || advancement == changed) {
            return;
        }
        // Recorded before the attempt, so a failed rewrite is not retried every tick for the same
        // instance.
        changed = advancement;
        Map<String, Potion> required = required(Presentation.installedNewest());
        // With 20 BASE effects, a map of 20 or fewer entries means no later effect was found. The
        // advancement is then left as it is.
        if (required.size() <= BASE.size()) {
            // Nothing beyond 1.12.2's effects is present.
            lastRequired = Collections.unmodifiableList(new ArrayList<>(required.keySet()));
            return;
        }
        if (!change(server, advancement, required.values())) {
            return;
        }
        lastRequired = Collections.unmodifiableList(new ArrayList<>(required.keySet()));
        // Counts only successful rewrites.
        applied++;
        BackportCore.LOGGER.info("How Did We Get Here?: {} effects ({} added to 1.12.2's)",
                required.size(), required.size() - BASE.size());
    }

    /**
     * Rewrites {@code advancement} to require {@code effects}: a single
     * {@link EffectsChangedTrigger} criterion whose predicate holds one entry
     * per effect, with any amplifier and duration.
     *
     * @return whether the advancement was rewritten
     */
    public static boolean change(MinecraftServer server, Advancement advancement,
            Iterable<Potion> effects) {
        // Keyed by effect, so an effect passed twice yields one entry.
        Map<Potion, MobEffectsPredicate.InstancePredicate> map = new LinkedHashMap<>();
        for (Potion p : effects) {
            map.put(p, new MobEffectsPredicate.InstancePredicate(
                    MinMaxBounds.field_192516_a, MinMaxBounds.field_192516_a, null, null));
        }
        MobEffectsPredicate predicate = new MobEffectsPredicate(map);
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        // This replaces every existing criterion with a single one.
        criteria.put(CRITERION,
                new Criterion(new EffectsChangedTrigger.Instance(predicate)));

        try {
            Field f = ReflectionHelper.findField(Advancement.class, "criteria", "field_192080_e");
            f.set(advancement, criteria);
            Field r = ReflectionHelper.findField(Advancement.class, "requirements", "field_192081_f");
            // One group holding the one criterion: that criterion alone completes the advancement.
            r.set(advancement, new String[][] { { CRITERION } });
        } catch (Exception e) {
            BackportCore.LOGGER.error("How Did We Get Here?: could not change the advancement; it keeps 1.12.2's effects", e);
            return false;
        }
        // Set only after both fields were written.
        lastPredicate = predicate;
        // Re-evaluate online players' progress against the new criteria.
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            player.func_192039_O().func_193766_b();
        }
        return true;
    }

    /** Drives {@link #update} from the server's tick loop. */
    public static final class Events {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // ServerTickEvent fires at START and END of each tick. Filtering on START runs update
            // once per tick.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            // There is no server instance while none is running.
            if (server != null) {
                update(server);
            }
        }
    }
}
