package com.midezo.backportcore.recipe;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.creative.VanillaOrder;
import com.midezo.backportcore.recipe.book.SmeltingBooks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.versioning.ArtifactVersion;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Unlocks the recipes of backport mods when the player holds what unlocks them.
 *
 * <p>The triggers come from the unlock table in {@value #TABLE}: for each result
 * it lists the triggers, of which only those that are among the recipe's own
 * ingredients are kept. When no table entry applies to a recipe, it unlocks when
 * any of its ingredients is held.
 *
 * <p>A per-player inventory fingerprint limits the work to ticks on which the
 * inventory has changed.
 */
public final class RecipeUnlocks {

    /**
     * The unlock table. Lines {@code t <tag> <members>} list the members of a tag;
     * lines {@code r <name> <result> <triggers>} give comma-separated triggers for
     * a result ({@code -} for none).
     */
    private static final String TABLE = "/assets/backportcore/recipes/unlocks.txt";

    /** Check the inventory every Nth tick. */
    private static final int INTERVAL = 20;

    /**
     * Tags for which an OreDictionary name stands in: an item carrying that name
     * counts as a member of the tag.
     */
    private static final Map<String, String> ORE_NAMES = new HashMap<>();
    static {
        ORE_NAMES.put("planks",                   "plankWood");
        ORE_NAMES.put("wooden_slabs",             "slabWood");
        ORE_NAMES.put("wooden_fences",            "fenceWood");
        ORE_NAMES.put("logs",                     "logWood");
        ORE_NAMES.put("eggs",                     "egg");
        ORE_NAMES.put("stone_crafting_materials", "cobblestone");
        ORE_NAMES.put("stone_tool_materials",     "cobblestone");
        ORE_NAMES.put("iron_tool_materials",      "ingotIron");
        ORE_NAMES.put("gold_tool_materials",      "ingotGold");
        ORE_NAMES.put("diamond_tool_materials",   "gemDiamond");
        ORE_NAMES.put("copper_tool_materials",    "ingotCopper");
    }

    /**
     * Tag name to its members, from the table. Empty when the table is missing.
     */
    private static Map<String, Set<String>> tags;

    /**
     * Cached answers to whether a mod id belongs to the backport family.
     */
    private static final Map<String, Boolean> FAMILY = new HashMap<>();
    private static final Set<String> EXTRA_MODS = new HashSet<>();

    private static final class Unlock {
        final IRecipe recipe;
        final Set<String> triggers;
        /**
         * The recipe's ingredients when no rule from the table applies; the recipe
         * then unlocks when any of them is held. Null when the triggers decide.
         */
        @Nullable final List<Ingredient> ingredients;

        Unlock(IRecipe recipe, Set<String> triggers, @Nullable List<Ingredient> ingredients) {
            this.recipe = recipe;
            this.triggers = triggers;
            this.ingredients = ingredients;
        }
    }
    @Nullable private static List<Unlock> unlocks;

    /**
     * Last inventory fingerprint checked per player. Weak keys, so a player who
     * is gone is not kept referenced.
     */
    private static final Map<EntityPlayerMP, Integer> SEEN = new WeakHashMap<>();

    private RecipeUnlocks() {}

    /** Treats this mod's recipes as backport recipes; the unlock list is rebuilt on next use. */
    public static synchronized void addMod(String modId) {
        EXTRA_MODS.add(modId);
        FAMILY.remove(modId);
        // Clearing the list makes the next use rebuild it and pick up this mod's recipes.
        unlocks = null;
    }

    public static synchronized void serverStarting() {
        // The unlock list is rebuilt against the recipe registry as it stands for the new server.
        // Clearing fingerprints makes every player's inventory be checked again.
        unlocks = null;
        SEEN.clear();
        SmeltingBooks.invalidate();
    }

    public static synchronized int count() {
        return unlocks().size();
    }

    /**
     * What unlocks the given recipe, for diagnostics, or {@code null} when it is
     * not a recipe we gate. Recipes that unlock on any of their ingredients
     * report {@code "any ingredient"}.
     */
    @Nullable
    public static synchronized Set<String> triggersOf(ResourceLocation recipe) {
        for (Unlock u : unlocks()) {
            if (recipe.equals(u.recipe.getRegistryName())) {
                // This is a linear scan over all gated recipes, which suits diagnostics only.
                return u.ingredients != null
                        ? Collections.singleton("any ingredient") : u.triggers;
            }
        }
        return null;
    }

    /**
     * Forge-bus subscriber that checks each player's inventory every
     * {@link #INTERVAL} ticks.
     */
    public static final class Events {
        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only server-side players are checked, once per tick at END, and only when the
            // counter is a multiple of INTERVAL.
            if (event.phase == TickEvent.Phase.END
                    && event.player instanceof EntityPlayerMP
                    && event.player.field_70173_aa % INTERVAL == 0) {
                RecipeUnlocks.check((EntityPlayerMP) event.player);
            }
        }

        /**
         * Forgets the inventory fingerprint of a player who logs out.
         */
        @SubscribeEvent
        public void onLogout(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent event) {
            // SEEN is guarded by the class lock, the same one the static synchronized methods
            // hold.
            synchronized (RecipeUnlocks.class) {
                SEEN.remove(event.player);
            }
        }
    }

    /**
     * Unlock the recipes this player's inventory now warrants, and let
     * {@code SmeltingBooks} do the same for what the player holds.
     */
    public static synchronized void check(EntityPlayerMP player) {
        InventoryPlayer inventory = player.field_71071_by;

        /* Fingerprint of the inventory: item identity and metadata of each non-empty slot. */
        int hash = 1;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (!stack.func_190926_b()) {
                // The fingerprint covers item identity and metadata only, so a change in stack
                // size or NBT alone does not count as a change. Example: starting from 1, one slot
                // with identity hash h and metadata 2 gives 31 + h + 262. Each step multiplies by
                // 31, so moving items between slots usually changes the value.
                hash = 31 * hash + System.identityHashCode(stack.func_77973_b())
                        + 131 * stack.func_77960_j();
            }
        }
        Integer seen = SEEN.get(player);
        if (seen != null && seen == hash) {
            return; /* Nothing moved, nothing new to unlock */
        }
        // The fingerprint is stored before any early return below. If the inventory is empty,
        // unlocking is off or there are no gated recipes, the same inventory is not checked again
        // until it changes.
        SEEN.put(player, hash);

        /* One walk of the inventory, feeding both consumers. */
        List<ItemStack> held = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        Set<String> ores = new HashSet<>();
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            held.add(stack);
            String id = modernPath(stack);
            if (id != null) {
                ids.add(id);
            }
            for (int ore : OreDictionary.getOreIDs(stack)) {
                ores.add(OreDictionary.getOreName(ore));
            }
        }
        // An empty inventory unlocks nothing and skips SmeltingBooks as well.
        if (held.isEmpty()) {
            return;
        }

        SmeltingBooks.unlockHeld(player, held);

        /* Recipe unlocking is turned off in the config. */
        if (!CoreConfig.recipes.unlockRecipes) {
            return;
        }

        List<Unlock> all = unlocks();
        if (all.isEmpty()) {
            return; /* No recipes to gate */
        }

        List<IRecipe> give = new ArrayList<>();
        for (Unlock u : all) {
            if (player.func_192037_E().func_193830_f(u.recipe)) {
                continue;
            }
            /* Recipes without a rule unlock on any held ingredient, the rest on
               any held trigger. */
            if (u.ingredients != null ? !holdsAny(u.ingredients, held)
                    : !holdsAny(u.triggers, ids, ores)) {
                continue;
            }
            give.add(u.recipe);
        }
        if (!give.isEmpty()) {
            // All newly warranted recipes are granted in one call.
            player.func_192021_a(give);
        }
    }

    /**
     * Whether any held stack matches one of the ingredients.
     */
    private static boolean holdsAny(List<Ingredient> ingredients, List<ItemStack> held) {
        for (Ingredient ingredient : ingredients) {
            for (ItemStack stack : held) {
                if (ingredient.apply(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the player holds a trigger: as an item name, as something carrying
     * its OreDictionary name (see {@link #ORE_NAMES}), or by membership in a tag
     * from the table.
     */
    private static boolean holdsAny(Collection<String> triggers, Set<String> ids, Set<String> ores) {
        for (String trigger : triggers) {
            // A trigger must not be empty, since charAt(0) throws on an empty string. A leading
            // '#' marks a tag; anything else is compared with modern item paths.
            if (trigger.charAt(0) != '#') {
                if (ids.contains(trigger)) {
                    return true;
                }
                continue;
            }
            String tag = trigger.substring(1);
            String ore = ORE_NAMES.get(tag);
            if (ore != null && ores.contains(ore)) {
                return true;
            }
            // This is never null here: every caller goes through unlocks(), which runs loadTable()
            // first.
            Set<String> members = tags.get(tag);
            if (members != null && !Collections.disjoint(members, ids)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The modern id of a stack without its namespace: vanilla items through
     * {@code VanillaOrder}, family mods' items by their own path. Null for
     * anything else, which never satisfies a trigger.
     */
    @Nullable
    static String modernPath(ItemStack stack) {
        ResourceLocation name = stack.func_77973_b().getRegistryName();
        if (name == null) {
            return null;
        }
        if ("minecraft".equals(name.func_110624_b())) {
            String id = VanillaOrder.modernId(stack);
            // The namespace is removed, so "minecraft:oak_planks" becomes "oak_planks". If there
            // is no colon, indexOf gives -1 and the whole id is kept.
            return id == null ? null : id.substring(id.indexOf(':') + 1);
        }
        // Stacks from other mods yield null and so never satisfy a trigger.
        return isFamily(name.func_110624_b()) ? name.func_110623_a() : null;
    }

    private static List<Unlock> unlocks() {
        if (unlocks != null) {
            return unlocks;
        }
        loadTable();
        List<Unlock> out = new ArrayList<>();
        int byRule = 0;
        for (IRecipe recipe : net.minecraftforge.fml.common.registry.ForgeRegistries.RECIPES) {
            ResourceLocation name = recipe.getRegistryName();
            if (name == null || !isFamily(name.func_110624_b())) {
                continue;
            }
            /* Dynamic recipes are not gated. */
            if (recipe.func_192399_d()) {
                continue;
            }
            /* Without a fixed result there is no rule to look up; left as found. */
            ItemStack result = recipe.func_77571_b();
            if (result.func_190926_b()) {
                BackportCore.LOGGER.debug("Recipe unlocking: {} has no fixed result, left alone.", name);
                continue;
            }
            /* The recipe's non-empty ingredients. */
            List<Ingredient> ingredients = new ArrayList<>();
            for (Ingredient ingredient : recipe.func_192400_c()) {
                // The empty ingredient is matched by identity with the shared constant; other
                // empty-looking ingredients are kept.
                if (ingredient != Ingredient.field_193370_a) {
                    ingredients.add(ingredient);
                }
            }
            /* Nothing to unlock on; left as found. */
            if (ingredients.isEmpty()) {
                BackportCore.LOGGER.debug("Recipe unlocking: {} has no ingredients, left alone.", name);
                continue;
            }
            Set<String> triggers = triggersFor(result, ingredients);
            if (triggers.isEmpty()) {
                /* No rule applies: unlock on any ingredient. */
                out.add(new Unlock(recipe, triggers, ingredients));
                continue;
            }
            out.add(new Unlock(recipe, triggers, null));
            byRule++;
        }
        BackportCore.LOGGER.info("Recipe unlocking: {} recipes, {} by vanilla's rule and {} by any ingredient.",
                out.size(), byRule, out.size() - byRule);
        // The list is cached until addMod() or serverStarting() clears it. Recipes registered
        // after this point are not gated until then.
        unlocks = out;
        return out;
    }

    /**
     * The table's triggers for the result that are among the recipe's
     * ingredients. Empty means no rule applies, and {@link #unlocks()} then
     * unlocks on any ingredient.
     */
    private static Set<String> triggersFor(ItemStack result, List<Ingredient> ingredients) {
        String path = modernPath(result);
        // Rules are keyed by the result's path without namespace, the third field of an "r" line.
        List<Rule> rules = path == null ? null : rulesByResult.get(path);
        if (rules == null) {
            return Collections.emptySet();
        }
        // Insertion order keeps the table's order, and duplicate triggers across several rules for
        // one result collapse into one.
        Set<String> kept = new LinkedHashSet<>();
        boolean self = false;
        for (Rule rule : rules) {
            for (String trigger : rule.triggers) {
                if (trigger.equals(path)) {
                    self = true; /* the result is its own trigger */
                } else if (isIngredient(trigger, ingredients)) {
                    kept.add(trigger);
                }
            }
        }
        /*
         * The result itself counts as a trigger only alongside other kept
         * triggers; on its own it does not make a rule.
         */
        if (self && !kept.isEmpty()) {
            // Example: triggers "a,b,r" for result r, where only a is an ingredient, keep {a, r}.
            // If no trigger besides r matches an ingredient, the set stays empty and the recipe
            // unlocks on any ingredient.
            kept.add(path);
        }
        return kept;
    }

    /**
     * Whether any matching stack of the ingredients satisfies this trigger,
     * tested as {@link #holdsAny} tests a player's stacks.
     */
    private static boolean isIngredient(String trigger, List<Ingredient> ingredients) {
        Set<String> none = Collections.emptySet();
        for (Ingredient ingredient : ingredients) {
            for (ItemStack stack : ingredient.func_193365_a()) {
                String id = modernPath(stack);
                // A stack with no modern path can still match a tag through its OreDictionary
                // names, but never a plain item trigger or a table tag's members.
                Set<String> ids = id == null ? none : Collections.singleton(id);
                Set<String> ores = new HashSet<>();
                for (int ore : OreDictionary.getOreIDs(stack)) {
                    ores.add(OreDictionary.getOreName(ore));
                }
                if (holdsAny(Collections.singleton(trigger), ids, ores)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the mod is one of the backport family: added through
     * {@link #addMod} or requiring {@code backportcore}. Answers are cached.
     */
    private static boolean isFamily(String modId) {
        // Answers are cached for the class's lifetime, except that addMod() drops the cached
        // answer for its mod id.
        Boolean known = FAMILY.get(modId);
        if (known == null) {
            known = EXTRA_MODS.contains(modId) || requiresCore(modId);
            FAMILY.put(modId, known);
        }
        return known;
    }

    /**
     * Whether the loaded mod lists {@code backportcore} among its requirements or
     * dependencies.
     */
    private static boolean requiresCore(String modId) {
        // A mod that is not loaded is not in the family, and that answer is cached.
        ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        if (mod == null) {
            return false;
        }
        for (ArtifactVersion v : mod.getRequirements()) {
            if ("backportcore".equals(v.getLabel())) {
                return true;
            }
        }
        for (ArtifactVersion v : mod.getDependencies()) {
            if ("backportcore".equals(v.getLabel())) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, List<Rule>> rulesByResult;

    private static void loadTable() {
        // The table is read only once. serverStarting() rebuilds the unlock list from it but does
        // not read it again.
        if (rulesByResult != null) {
            return;
        }
        Map<String, List<Rule>> rules = new HashMap<>();
        Map<String, Set<String>> tagMap = new HashMap<>();
        InputStream in = RecipeUnlocks.class.getResourceAsStream(TABLE);
        if (in == null) {
            /* Without the table every recipe unlocks on any ingredient. */
            BackportCore.LOGGER.warn("Recipe unlocking: {} is missing; recipes unlock by any ingredient.", TABLE);
        } else {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Fields are split on single spaces. A line whose field count is not 3 for "t"
                    // or 4 for "r" is skipped without notice.
                    String[] parts = line.split(" ");
                    if (parts.length == 3 && "t".equals(parts[0])) {
                        // A later "t" line for the same tag replaces the earlier members rather
                        // than adding to them.
                        tagMap.put(parts[1],
                                new HashSet<>(Arrays.asList(parts[2].split(","))));
                    } else if (parts.length == 4 && "r".equals(parts[0]) && !"-".equals(parts[3])) {
                        List<Rule> list = rules.get(parts[2]);
                        if (list == null) {
                            list = new ArrayList<>();
                            rules.put(parts[2], list);
                        }
                        // Several "r" lines for one result append separate rules, and
                        // triggersFor() merges their triggers.
                        list.add(new Rule(parts[3].split(",")));
                    }
                }
            } catch (IOException ioe) {
                // Both maps are assigned below even after a read error. Lines parsed before the
                // error stay in effect and the table is not retried.
                BackportCore.LOGGER.warn("Recipe unlocking: could not read {}: {}", TABLE, ioe.toString());
            }
        }
        // Both maps are set even when the table is missing, which keeps loadTable() from retrying
        // and leaves them empty.
        tags = tagMap;
        rulesByResult = rules;
    }

    /**
     * One table rule for a result: holding any of its triggers unlocks the
     * recipe. Several rules for one result each count on their own.
     */
    private static final class Rule {
        final String[] triggers;

        Rule(String[] triggers) {
            this.triggers = triggers;
        }
    }
}
