package com.midezo.backportcore.advancement;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.ICriterionInstance;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * <b>How Did We Get Here?</b> — extends {@code adventure/kill_a_mob} and
 * {@code adventure/kill_all_mobs} with every mob passed to
 * {@link #add(ResourceLocation)}.
 *
 * <p>Each added mob becomes a criterion: for {@code kill_a_mob} it joins the
 * first requirement group, so any one kill completes it; for
 * {@code kill_all_mobs} it gets a group of its own, so every one is needed.
 * The advancement's criteria and requirements are replaced by reflection.
 */
public final class MonsterHunter {

    /** {@code adventure/kill_a_mob}. */
    public static final ResourceLocation KILL_A_MOB = new ResourceLocation("adventure/kill_a_mob");

    /** {@code adventure/kill_all_mobs}. */
    public static final ResourceLocation KILL_ALL_MOBS = new ResourceLocation("adventure/kill_all_mobs");

    /** Registered mobs. Guarded by the class lock. */
    private static final Set<ResourceLocation> MOBS = new LinkedHashSet<>();

    /** The last {@code kill_a_mob} that was handled. */
    @Nullable
    private static Advancement changedOne;

    /** The last {@code kill_all_mobs} that was handled. */
    @Nullable
    private static Advancement changedAll;

    private MonsterHunter() {
    }

    /** Adds {@code entity} to both advancements. */
    public static synchronized void add(ResourceLocation entity) {
        // The set ignores duplicates and keeps insertion order, so criteria are added in
        // registration order.
        MOBS.add(entity);
    }

    /** The registered mobs. */
    public static synchronized List<ResourceLocation> mobs() {
        // The copy is taken under the lock, so change can iterate it while add runs on another
        // thread.
        return new ArrayList<>(MOBS);
    }

    /** Changes each advancement once per loaded instance. */
    static void update(MinecraftServer server) {
        if (server.field_71305_c == null || server.field_71305_c.length == 0) {
            return;
        }
        // Wait until the first world exists and there is something to add.
        if (server.field_71305_c[0] == null || MOBS.isEmpty()) {
            return;
        }

        boolean changed = false;

        Advancement one = server.func_191949_aK().func_192778_a(KILL_A_MOB);
        if (one != null && one != changedOne) {
            // Recorded before the change, so a failure is not retried for the same instance.
            changedOne = one;
            // The flag is OR-ed so both advancements are processed and players are refreshed only
            // once.
            changed |= change(one, false);
        }

        Advancement all = server.func_191949_aK().func_192778_a(KILL_ALL_MOBS);
        if (all != null && all != changedAll) {
            changedAll = all;
            changed |= change(all, true);
        }

        if (changed) {
            // Re-evaluate online players' progress against the new criteria.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                player.func_192039_O().func_193766_b();
            }
        }
    }

    /**
     * Adds a criterion for every registered mob that the advancement does not
     * already have, keeping its existing criteria and requirements.
     *
     * @param andAll whether every mob is needed, or only one of them
     * @return whether the advancement was changed
     */
    private static boolean change(Advancement advancement, boolean andAll) {
        // Both copies are edited, and the advancement itself is touched only through the
        // reflective writes below.
        Map<String, Criterion> criteria = new LinkedHashMap<>(advancement.func_192073_f());
        List<String[]> requirements = new ArrayList<>(Arrays.asList(advancement.func_192074_h()));

        List<String> added = new ArrayList<>();
        for (ResourceLocation mob : mobs()) {
            String name = mob.toString();
            // A criterion already under this name is kept, and the mob is not added twice.
            if (criteria.containsKey(name)) {
                continue;
            }
            // Skip ids the entity registry does not know.
            if (!EntityList.func_180125_b(mob)) {
                continue;
            }
            criteria.put(name, new Criterion(killed(mob)));
            added.add(name);
        }
        if (added.isEmpty()) {
            return false;
        }

        // Each mob gets its own group, so all are needed: [[a],[b]] plus x gives [[a],[b],[x]].
        // Otherwise mobs join group 0, so any one suffices: [[a,b]] plus x gives [[a,b,x]].
        if (andAll || requirements.isEmpty()) {
            for (String name : added) {
                requirements.add(new String[] { name });
            }
        } else {
            List<String> any = new ArrayList<>(Arrays.asList(requirements.get(0)));
            any.addAll(added);
            requirements.set(0, any.toArray(new String[0]));
        }

        try {
            set(advancement, "criteria", "field_192080_e", criteria);
            set(advancement, "requirements", "field_192081_f",
                    requirements.toArray(new String[0][]));
        } catch (Exception e) {
            BackportCore.LOGGER.error("Monster Hunter: {} could not be changed",
                    advancement.func_192067_g(), e);
            return false;
        }
        BackportCore.LOGGER.info("Monster Hunter: {} gains {}", advancement.func_192067_g(), added);
        return true;
    }

    /** {@code minecraft:player_killed_entity} for one entity type. */
    private static ICriterionInstance killed(ResourceLocation mob) {
        JsonObject entity = new JsonObject();
        // Conditions take the shape of an advancement file, for example
        // {"entity":{"type":"minecraft:zombie"}}.
        entity.addProperty("type", mob.toString());

        JsonObject conditions = new JsonObject();
        conditions.add("entity", entity);

        return CriteriaTriggers.field_192122_b.func_192166_a(conditions, null);
    }

    /** Sets a field of {@code advancement} by reflection. */
    private static void set(Advancement advancement, String mcp, String srg, Object value)
            throws Exception {
        Field f = ReflectionHelper.findField(Advancement.class, mcp, srg);
        f.set(advancement, value);
    }

    /** Drives {@link #update} from the server's tick loop. */
    public static final class Events {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // Only START is handled, so update runs once per tick.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            if (server != null) {
                update(server);
            }
        }
    }
}
