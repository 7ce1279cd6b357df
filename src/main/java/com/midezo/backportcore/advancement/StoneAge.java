package com.midezo.backportcore.advancement;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.ownership.BlockOwnership;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.supply.SuppliedTable;
import com.google.gson.JsonArray;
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
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * <b>How Did We Get Here?</b> — lets {@code story/mine_stone} complete with
 * the stone of later versions:
 *
 * <ul>
 * <li>1.16: {@code blackstone};</li>
 * <li>1.17: {@code cobbled_deepslate}.</li>
 * </ul>
 *
 * <p>Only items present in the registry are counted. Each one becomes an
 * {@code inventory_changed} criterion added to the requirement group that
 * holds {@link #GET_STONE}, so holding any one of them completes the
 * advancement.
 */
public final class StoneAge {

    /** {@code story/mine_stone}. */
    public static final ResourceLocation ID = new ResourceLocation("story/mine_stone");

    /** The criterion already present. */
    public static final String GET_STONE = "get_stone";

    /**
     * Each row: the version, the item path, then the mod ids that may provide
     * it. Ascending by version.
     */
    static final String[][] ADDED = {
            { "1.16", "blackstone", "netherupdatebackport", "backportcore" },
            { "1.17", "cobbled_deepslate", "cavesandcliffsbackport", "wildupdatebackport",
                    "backportcore" } };

    /** The criteria added by the last change. */
    public static volatile List<String> lastAdded = new ArrayList<>();

    /** How many times the advancement has been changed. */
    public static volatile int applied;

    /** The last advancement this class handled. */
    @Nullable
    private static Advancement changed;

    private StoneAge() {
    }

    /** The stone paths {@code version} has, in introduction order. */
    public static List<String> pathsAt(GameVersion version) {
        // ADDED is ascending, so paths come out in introduction order; a 1.16 version yields only
        // "blackstone".
        List<String> out = new ArrayList<>();
        for (String[] row : ADDED) {
            if (version.isAtLeast(row[0])) {
                out.add(row[1]);
            }
        }
        return out;
    }

    /** The version that introduced {@code path}, or null if it is not listed. */
    @Nullable
    public static String since(String path) {
        for (String[] row : ADDED) {
            // Only the path column is compared, never the version or the mod ids.
            if (row[1].equals(path)) {
                return row[0];
            }
        }
        return null;
    }

    /**
     * The items providing {@code version}'s stone, keyed by registry name.
     *
     * <p>Candidate namespaces are the block's owner from {@link BlockOwnership},
     * the owner from {@link SuppliedTable} and the mods listed in
     * {@link #ADDED}. The {@link SuppliedTable} owner is asked for under its
     * own name, the others under the path.
     */
    public static Map<String, Item> items(GameVersion version) {
        Map<String, Item> out = new LinkedHashMap<>();
        for (String[] row : ADDED) {
            if (!version.isAtLeast(row[0])) {
                continue;
            }
            String path = row[1];
            // Insertion order sets the try order: the block owner first, then the supplied owner,
            // then the listed mods. Duplicates collapse, so each namespace is tried once.
            Set<String> mods = new LinkedHashSet<>();
            String owner = BlockOwnership.owner(path);
            // Only a bare namespace is used, not a full registry name.
            if (owner != null && owner.indexOf(':') < 0) {
                mods.add(owner);
            }
            SuppliedTable.Row supplied = SuppliedTable.rows().get(path);
            if (supplied != null && supplied.owner != null) {
                mods.add(supplied.owner);
            }
            mods.addAll(Arrays.asList(row).subList(2, row.length));
            for (String mod : mods) {
                // Only the SuppliedTable owner uses its own name. Every other namespace uses the
                // path, for example "netherupdatebackport:blackstone".
                String name = supplied != null && mod.equals(supplied.owner)
                        ? supplied.ownerName : path;
                ResourceLocation id = new ResourceLocation(mod, name);
                // Both an absent key and the field_190931_a item count as not provided.
                Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
                if (item == null || item == Items.field_190931_a) {
                    continue;
                }
                // Every namespace that provides the item is kept under its full name, so an item
                // from any of them counts.
                out.put(id.toString(), item);
            }
        }
        return out;
    }

    /** Changes the advancement once per loaded instance. */
    static void update(MinecraftServer server) {
        if (server.field_71305_c == null || server.field_71305_c.length == 0) {
            return;
        }
        // Wait until the first world exists.
        if (server.field_71305_c[0] == null) {
            return;
        }
        Advancement advancement = server.func_191949_aK().func_192778_a(ID);
        // Only an instance other than the one last handled is processed.
        if (advancement == null || advancement == changed) {
            return;
        }
        // Recorded before the checks. If no item is found now, this instance is not looked at
        // again.
        changed = advancement;

        Map<String, Item> items = items(Presentation.installedNewest());
        // No later stone is present, so the advancement keeps its own criteria.
        if (items.isEmpty()) {
            return;
        }
        if (!change(advancement, items.keySet())) {
            return;
        }

        // Re-evaluate online players' progress against the new criteria.
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            player.func_192039_O().func_193766_b();
        }
    }

    /**
     * Makes {@code advancement} grantable by holding any of {@code items},
     * keeping its existing criteria and requirements.
     *
     * @return whether anything was changed
     */
    public static boolean change(Advancement advancement, Iterable<String> items) {
        // Copies are edited, and the advancement is changed only by the reflective writes below.
        Map<String, Criterion> criteria = new LinkedHashMap<>(advancement.func_192073_f());
        List<String[]> requirements = new ArrayList<>(Arrays.asList(advancement.func_192074_h()));

        List<String> added = new ArrayList<>();
        for (String item : items) {
            // An item that already has a criterion is not added again.
            if (criteria.containsKey(item)) {
                continue;
            }
            criteria.put(item, new Criterion(holding(item)));
            added.add(item);
        }
        if (added.isEmpty()) {
            return false;
        }

        // Join the group holding {@code get_stone}, so any item completes it;
        // without such a group the items form a group of their own.
        int group = -1;
        for (int i = 0; i < requirements.size(); i++) {
            if (Arrays.asList(requirements.get(i)).contains(GET_STONE)) {
                group = i;
                break;
            }
        }
        if (group < 0) {
            // The new group is required alongside the existing groups, and any one of its items
            // satisfies it.
            requirements.add(added.toArray(new String[0]));
        } else {
            // For example, [["get_stone"]] plus blackstone gives
            // [["get_stone","netherupdatebackport:blackstone"]].
            List<String> any = new ArrayList<>(Arrays.asList(requirements.get(group)));
            any.addAll(added);
            requirements.set(group, any.toArray(new String[0]));
        }

        try {
            set(advancement, "criteria", "field_192080_e", criteria);
            set(advancement, "requirements", "field_192081_f",
                    requirements.toArray(new String[0][]));
        } catch (Exception e) {
            BackportCore.LOGGER.error("Stone Age: {} could not be changed", advancement.func_192067_g(), e);
            return false;
        }
        // Replaced, not merged: it holds only this change's criteria.
        lastAdded = added;
        applied++;
        BackportCore.LOGGER.info("Stone Age: {} also counts {}", advancement.func_192067_g(), added);
        return true;
    }

    /** {@code minecraft:inventory_changed} requiring one {@code item}. */
    static ICriterionInstance holding(String item) {
        JsonObject one = new JsonObject();
        // Conditions take the shape of an advancement file:
        // {"items":[{"item":"netherupdatebackport:blackstone"}]}.
        one.addProperty("item", item);

        JsonArray items = new JsonArray();
        items.add(one);

        JsonObject conditions = new JsonObject();
        conditions.add("items", items);

        return CriteriaTriggers.field_192125_e.func_192166_a(conditions, null);
    }

    private static void set(Advancement advancement, String mcp, String srg, Object value) throws Exception {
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
