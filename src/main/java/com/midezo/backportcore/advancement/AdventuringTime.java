/*
 * Adds one criterion per modern overworld biome id that other mods' registered biomes resolve to,
 * then grants those criteria while players stand in such biomes. A server tick handler drives
 * everything. On each START tick, update looks up the loaded advancement, and the first time it
 * sees a given instance, change copies its criteria and requirements, appends the new ids and
 * writes them back by reflection; online players' progress is then re-registered. Every twentieth
 * tick the same handler calls Trigger.trigger for each player, which resolves the player's biome
 * through biomeAt and grants the matching listeners. The static changed field is the only state
 * kept between ticks.
 */
package com.midezo.backportcore.advancement;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.gameevent.AvoidVibrationTrigger;
import com.midezo.backportcore.locate.BiomeLocate;
import com.midezo.backportcore.worldgen.UndergroundBiomes;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * <b>Adventuring Time</b> — extends {@code adventure/adventuring_time} with
 * the modern overworld biomes that other mods register.
 *
 * <p>A biome counts by its modern id ({@link BiomeLocate#id(Biome)}), the
 * underground biome of the spot first. Each added biome is a
 * {@code backportcore:biome} criterion in a requirement group of its own, so
 * every one is needed; the trigger fires once a second for each player, as
 * vanilla's location trigger does.
 */
public final class AdventuringTime {

    /** {@code adventure/adventuring_time}. */
    public static final ResourceLocation ID = new ResourceLocation("adventure/adventuring_time");

    /** Modern biomes of the Nether and the End, which the advancement leaves out. */
    static final Set<String> NOT_OVERWORLD = new HashSet<>(Arrays.asList("basalt_deltas",
            "crimson_forest", "nether_wastes", "soul_sand_valley", "warped_forest", "end_barrens",
            "end_highlands", "end_midlands", "small_end_islands", "the_end", "the_void"));

    /** The trigger {@code backportcore:biome}. */
    public static final Trigger TRIGGER = new Trigger();

    /** The last advancement this class handled. */
    @Nullable
    private static Advancement changed;

    private AdventuringTime() {
    }

    /** Registers the trigger with {@link CriteriaTriggers} through its private register method. */
    public static void register() {
        AvoidVibrationTrigger.register(TRIGGER,
                "Could not register the biome trigger; Adventuring Time keeps 1.12.2's biomes.");
    }

    /** The modern id of the biome at {@code pos}: the underground biome there, else the surface one. */
    public static String biomeAt(World world, BlockPos pos) {
        // UndergroundBiomes.biomeAt chooses the Biome and BiomeLocate.id maps it to a modern id
        // string, so the trigger compares strings rather than Biome objects.
        return BiomeLocate.id(UndergroundBiomes.biomeAt(world, pos));
    }

    /**
     * The modern overworld ids that registered biomes of other mods resolve
     * to; vanilla's own biomes already have their criteria.
     */
    static List<String> modernIds() {
        // A LinkedHashSet drops duplicates while keeping registry order, because several modded
        // biomes may resolve to the same modern id; the list built from it gives the added
        // criteria a stable order.
        Set<String> ids = new LinkedHashSet<>();
        for (Biome biome : ForgeRegistries.BIOMES) {
            ResourceLocation name = biome.getRegistryName();
            // Biomes without a registry name are skipped, and so are vanilla's own minecraft:
            // biomes, whose criteria the advancement already lists.
            if (name == null || "minecraft".equals(name.func_110624_b())) {
                continue;
            }
            String id = BiomeLocate.id(biome);
            // Only ids that moved to minecraft: are modern vanilla biomes.
            if (id.startsWith("minecraft:") && !NOT_OVERWORLD.contains(id.substring(10))) {
                ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    /** Changes the advancement once per loaded instance. */
    static void update(MinecraftServer server) {
        // Until the server's first world exists there is nothing to change, so the method returns
        // and tries again on the next tick.
        if (server.field_71305_c == null || server.field_71305_c.length == 0 || server.field_71305_c[0] == null) {
            return;
        }
        Advancement advancement = server.func_191949_aK().func_192778_a(ID);
        // This is an identity comparison. A reload of advancements yields a new Advancement
        // object, which is changed again, while the same object is skipped on every later tick.
        if (advancement == null || advancement == changed) {
            return;
        }
        // Recorded before the change, so a failure is not retried for the same instance.
        changed = advancement;
        if (change(advancement)) {
            // Re-registers the listeners of online players against the new criteria.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                player.func_192039_O().func_193766_b();
            }
        }
    }

    /** Adds a criterion for every modern id the advancement does not have yet. */
    private static boolean change(Advancement advancement) {
        // Working on copies leaves the advancement untouched until the reflective writes below.
        Map<String, Criterion> criteria = new LinkedHashMap<>(advancement.func_192073_f());
        List<String[]> requirements = new ArrayList<>(Arrays.asList(advancement.func_192074_h()));
        List<String> added = new ArrayList<>();
        // Ids already present are skipped, so a second pass adds nothing and returns false. Each
        // new id becomes its own one-element requirement group, and every group must be met. For
        // example, adding minecraft:cherry_grove appends the group {minecraft:cherry_grove} and
        // makes that biome mandatory.
        for (String id : modernIds()) {
            if (criteria.containsKey(id)) {
                continue;
            }
            criteria.put(id, new Criterion(new Instance(id)));
            requirements.add(new String[] { id });
            added.add(id);
        }
        // Returning false here also tells update not to re-register the players' listeners.
        if (added.isEmpty()) {
            return false;
        }
        // The criteria are written first and the requirements second; any exception is logged and
        // reported to update as no change.
        try {
            set(advancement, "criteria", "field_192080_e", criteria);
            set(advancement, "requirements", "field_192081_f", requirements.toArray(new String[0][]));
        } catch (Exception e) {
            BackportCore.LOGGER.error("Adventuring Time: {} could not be changed", advancement.func_192067_g(), e);
            return false;
        }
        BackportCore.LOGGER.info("Adventuring Time: {} gains {}", advancement.func_192067_g(), added);
        return true;
    }

    private static void set(Advancement advancement, String mcp, String srg, Object value) throws Exception {
        // findField accepts either of the two field names and makes the field accessible, so the
        // private field can be set.
        Field f = ReflectionHelper.findField(Advancement.class, mcp, srg);
        f.set(advancement, value);
    }

    /**
     * Trigger {@code backportcore:biome}: grants the criteria naming the player's modern biome. Its listeners are
     * kept as the avoid_vibration trigger keeps them.
     */
    public static final class Trigger extends AvoidVibrationTrigger {
        /**
         * Returned as the trigger id by func_192163_a, and passed by every Instance as its
         * criterion's trigger.
         */
        public static final ResourceLocation ID = new ResourceLocation("backportcore", "biome");

        private Trigger() {
        }

        @Override
        public ResourceLocation func_192163_a() {
            return ID;
        }

        /** {@code {"biome": "minecraft:cherry_grove"}}. */
        @Override
        public AdventuringTime.Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
            // The biome value is stored as written and later compared with String.equals against
            // biomeAt, so it must be a full modern id such as minecraft:cherry_grove.
            return new AdventuringTime.Instance(JsonUtils.func_151200_h(json, "biome"));
        }

        /** Grants every listening criterion of {@code player} that names the biome the player is in. */
        @Override
        public void trigger(EntityPlayerMP player) {
            // A player with no listener set for their advancement progress is skipped before the
            // biome is computed.
            Set<Listener<Instance>> set = listeners.get(player.func_192039_O());
            if (set == null) {
                return;
            }
            // The biome is computed once per call and compared against every listener.
            String id = biomeAt(player.field_70170_p, new BlockPos(player));
            // A copy, because granting may remove listeners from the set.
            for (Listener<Instance> l : new ArrayList<>(set)) {
                if (((AdventuringTime.Instance) l.func_192158_a()).biome.equals(id)) {
                    l.func_192159_a(player.func_192039_O());
                }
            }
        }
    }

    /** A criterion for one modern biome id. */
    public static final class Instance extends AvoidVibrationTrigger.Instance {
        /**
         * Compared with equals, so the namespace and case must match biomeAt's result exactly.
         */
        final String biome;

        public Instance(String biome) {
            super(Trigger.ID);
            this.biome = biome;
        }
    }

    /** Changes the advancement and fires the trigger once a second. */
    public static final class Events {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // Only the START phase runs, so the work happens once per server tick rather than
            // twice.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            // Without a running server instance there is nothing to update or trigger.
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            if (server == null) {
                return;
            }
            // update runs on every tick but returns at once after the current advancement has been
            // handled, so a reloaded advancement is picked up within a tick.
            update(server);
            // Every 20 ticks, like vanilla's location trigger.
            if (server.func_71259_af() % 20 != 0) {
                return;
            }
            // Only ticks 0, 20, 40 and so on reach this loop, and each of them checks every online
            // player.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                TRIGGER.trigger(player);
            }
        }
    }
}
