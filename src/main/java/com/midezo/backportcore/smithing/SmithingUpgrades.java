package com.midezo.backportcore.smithing;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakList;
import com.midezo.backportcore.tweak.TweakRecipe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.registries.IForgeRegistryModifiable;

/**
 * Upgrades diamond items to their netherite variants at the smithing table.
 */
public final class SmithingUpgrades {
    
    /** What every netherite ingot from every mod is ore-dictionaried as. */
    public static final String INGOT_ORE = "ingotNetherite";
    
    private SmithingUpgrades() {
    }
    
    /**
     * One upgrade (say, diamond axe + netherite ingot -> netherite axe).
     */
    public static final class Upgrade {
        
        /** What the upgrade is done to. */
        public final Item base;
        
        /** What has to be on the table to do it: any netherite ingot if null. */
        @Nullable
        private final Ingredient addition;
        
        /** What comes out. */
        private final ItemStack result;
        
        /** Where the upgrade is from, for logging. */
        final String source;
        
        /** Whether this is a specific item's own upgrade. */
        final boolean exact;
        
        Upgrade(Item base, @Nullable Ingredient addition, ItemStack result, String source, boolean exact) {
            this.base = base;
            this.addition = addition;
            this.result = result;
            this.source = source;
            this.exact = exact;
        }
        
        /**
         * Whether the stack is the addition this upgrade names.
         */
        boolean prefers(ItemStack ingot) {
            // With no fixed addition, any netherite ingot is preferred.
            return addition == null ? isIngot(ingot) : addition.apply(ingot);
        }
        
        /**
         * Whether this upgrade takes any netherite ingot at all.
         */
        boolean takesAnyIngot() {
            if (addition == null) {
                return true;
            }
            // A fixed addition counts as taking any ingot if at least one of its stacks is a
            // netherite ingot.
            for (ItemStack ingot : addition.func_193365_a()) {
                if (isIngot(ingot)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Every stack this upgrade could be done with: the addition's stacks, or,
         * for one without a fixed addition, every netherite ingot that exists.
         */
        public List<ItemStack> additions() {
            if (addition == null) {
                return ingots();
            }
            List<ItemStack> out = new ArrayList<>();
            Collections.addAll(out, addition.func_193365_a());
            return out;
        }
        
        /**
         * What comes out, as a copy.
         */
        public ItemStack result() {
            // A copy, so callers cannot change the stored result.
            return result.func_77946_l();
        }
        
    }
    
    /**
     * The upgrades added with {@link #add(Item, Ingredient, ItemStack, String)} so
     * far, kept apart from the scanned ones.
     */
    private static final List<Upgrade> ADDED = new ArrayList<>();
    
    /** The upgrades taken from crafting recipes that have since been removed from the registry. */
    private static final List<Upgrade> CRAFTED = new ArrayList<>();
    
    /** Whether smithing upgrades are enabled. */
    private static BooleanSupplier enabled = () -> true;
    
    /** Whether to match items by registry name and name pattern too. */
    private static BooleanSupplier nameMatching = () -> true;
    
    /** Whether to remove the crafting-grid recipes of what is upgradeable here. */
    private static BooleanSupplier removeCraftingUpgrades = () -> false;
    
    /**
     * Sets the config switches and registers the probe with {@link RecipeTweaks}.
     */
    public static synchronized void configure(BooleanSupplier upgrades,
                                              BooleanSupplier guessByName,
                                              BooleanSupplier removeCraftingUpgrades) {
        // The suppliers are read again each time they are needed. The enabled switch is read on
        // every isActive call, while the name-matching and removal switches only take effect at
        // the next build.
        enabled = upgrades;
        nameMatching = guessByName;
        SmithingUpgrades.removeCraftingUpgrades = removeCraftingUpgrades;
        // With no active mod, for example when called outside mod loading, the probe is registered
        // under "backportcore".
        ModContainer owner = Loader.instance().activeModContainer();
        RecipeTweaks.register("Smithing", owner != null ? owner.getModId() : "backportcore",
                SmithingUpgrades::probe);
    }
    
    /**
     * Adds an exact upgrade, for what the scans cannot find.
     */
    public static synchronized void add(Item base, @Nullable Ingredient addition, ItemStack result,
                                        String source) {
        ADDED.add(new Upgrade(base, addition, result.func_77946_l(), source, true));
        // Clearing the cache makes the next all() rebuild, so this upgrade is picked up on the
        // next lookup.
        upgrades = null;
    }
    
    /**
     * Registers every netherite ingot this installation has under
     * <b>ingotNetherite</b>: items named like one, the known mods' ingots and
     * those under other ore names.
     */
    public static void registerIngots() {
        if (!enabled.getAsBoolean()) {
            return;
        }
        Set<Item> ingots = new LinkedHashSet<>();
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation name = item.getRegistryName();
            // matches() needs the whole path to fit, so only "netherite_ingot" and
            // "netheriteingot" count.
            if (name != null && INGOT_PATH.matcher(name.func_110623_a()).matches()) {
                ingots.add(item);
            }
        }
        for (String name : NAMED_INGOTS) {
            Item item = item(name);
            if (item != null) {
                ingots.add(item);
            }
        }
        for (String oreName : OTHER_INGOT_ORES) {
            for (ItemStack ore : OreDictionary.getOres(oreName, false)) {
                ingots.add(ore.func_77973_b());
            }
        }
        int registered = 0;
        for (Item ingot : ingots) {
            ItemStack stack = new ItemStack(ingot);
            // Items already under the ore name are skipped, so calling this again registers
            // nothing twice. Each item is registered with a plain stack of itself.
            if (!hasOre(stack, INGOT_ORE)) {
                OreDictionary.registerOre(INGOT_ORE, stack);
                registered++;
            }
        }
        if (registered > 0) {
            BackportCore.LOGGER.info("Registered {} netherite ingots as {}.", registered, INGOT_ORE);
        }
    }
    
    private static boolean hasOre(ItemStack stack, String name) {
        int id = OreDictionary.getOreID(name);
        for (int ore : OreDictionary.getOreIDs(stack)) {
            if (ore == id) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Whether the stack is a netherite ingot: ore-dictionaried as such, whichever
     * mod it is from or is called.
     */
    public static boolean isIngot(ItemStack stack) {
        // An empty stack is never an ingot.
        return !stack.func_190926_b() && hasOre(stack, INGOT_ORE);
    }
    
    /**
     * Every netherite ingot there is.
     */
    public static List<ItemStack> ingots() {
        return new ArrayList<>(OreDictionary.getOres(INGOT_ORE, false));
    }
    
    /**
     * Whether the smithing table has any upgrades at all.
     */
    public static boolean isActive() {
        return enabled.getAsBoolean() && !all().isEmpty();
    }
    
    /**
     * Whether there is an upgrade for this item.
     */
    public static boolean isUpgradable(ItemStack base) {
        return !base.func_190926_b() && all().containsKey(base.func_77973_b());
    }
    
    /**
     * The upgrade for this combination, or none. None exists while upgrades
     * need a template ({@link SmithingTemplates}).
     */
    @Nullable
    public static Upgrade find(ItemStack base, ItemStack ingot) {
        // While templates are required this always gives null. findAny ignores that switch.
        return SmithingTemplates.upgradesNeedTemplate() ? null : findAny(base, ingot);
    }
    
    @Nullable
    static Upgrade findAny(ItemStack base, ItemStack ingot) {
        if (base.func_190926_b() || ingot.func_190926_b()) {
            return null;
        }
        List<Upgrade> options = all().get(base.func_77973_b());
        if (options == null) {
            return null;
        }
        /* An upgrade whose addition matches first; failing that, for any
         * netherite ingot, the first upgrade that takes any ingot. */
        for (Upgrade upgrade : options) {
            // Options are kept in order (scripted, added, Future MC, then the scans), so the
            // earliest matching source wins.
            if (upgrade.prefers(ingot)) {
                return upgrade;
            }
        }
        if (isIngot(ingot)) {
            for (Upgrade upgrade : options) {
                if (upgrade.takesAnyIngot()) {
                    return upgrade;
                }
            }
        }
        return null;
    }
    
    /**
     * Every upgrade, or none while upgrades need a template.
     */
    public static List<Upgrade> list() {
        return SmithingTemplates.upgradesNeedTemplate() ? new ArrayList<>() : listAny();
    }
    
    /**
     * Every upgrade there is, whether templates are needed or not.
     */
    static List<Upgrade> listAny() {
        List<Upgrade> out = new ArrayList<>();
        for (List<Upgrade> options : all().values()) {
            out.addAll(options);
        }
        return out;
    }
    
    /** Built on the first use, and again whenever the CraftTweaker tweaks have changed. */
    private static Map<Item, List<Upgrade>> upgrades;
    
    private static int tweaksBuiltAt;
    
    private static synchronized Map<Item, List<Upgrade>> all() {
        // The map is cached. It is rebuilt when add() has cleared it or when the tweak list's
        // change count differs from the one it was built at. Ingots registered after a build are
        // therefore not seen until one of those happens.
        if (upgrades == null || tweaksBuiltAt != RecipeTweaks.SMITHING_UPGRADES.changes()) {
            tweaksBuiltAt = RecipeTweaks.SMITHING_UPGRADES.changes();
            upgrades = build();
            applyTweaks(upgrades);
        }
        return upgrades;
    }
    
    /**
     * Removes the upgrades the script tweaks do not keep and puts the upgrades
     * the scripts added in front.
     */
    private static void applyTweaks(Map<Item, List<Upgrade>> upgrades) {
        TweakList<TweakRecipe> scripts = RecipeTweaks.SMITHING_UPGRADES;
        // With no script tweaks, or with upgrades disabled, the built map is used as it is.
        if (scripts.isEmpty() || !enabled.getAsBoolean()) {
            return;
        }
        int removed = 0;
        for (Iterator<Map.Entry<Item, List<Upgrade>>> entries = upgrades.entrySet().iterator(); entries.hasNext();) {
            List<Upgrade> options = entries.next().getValue();
            for (Iterator<Upgrade> option = options.iterator(); option.hasNext();) {
                Upgrade upgrade = option.next();
                if (!scripts.keeps(new TweakRecipe(Ingredient.func_193369_a(
                        new ItemStack(upgrade.base)), upgrade.result, upgrade.addition, 0.0F))) {
                    option.remove();
                    removed++;
                }
            }
            // Bases left with no options are removed, so isUpgradable does not report an item
            // whose upgrades were all removed.
            if (options.isEmpty()) {
                entries.remove();
            }
        }
        List<TweakRecipe> added = scripts.added();
        /* Walked backwards and each put first, so the added upgrades end up in
         * front in the order they were added. */
        for (int i = added.size() - 1; i >= 0; i--) {
            TweakRecipe script = added.get(i);
            for (ItemStack base : script.input.func_193365_a()) {
                if (base.func_190926_b()) {
                    continue;
                }
                List<Upgrade> options = upgrades.get(base.func_77973_b());
                if (options == null) {
                    options = new ArrayList<>();
                    upgrades.put(base.func_77973_b(), options);
                }
                // Put at index 0 because findAny returns the first matching option, so scripted
                // upgrades win over built ones for the same base.
                options.add(0, new Upgrade(base.func_77973_b(), script.addition,
                        script.output.func_77946_l(), "crafttweaker", true));
            }
        }
        BackportCore.LOGGER.info("Smithing table: scripts removed {} upgrades and added {}.",
                removed, added.size());
    }
    
    /**
     * Describes the upgrades for the item named by the first argument, or every
     * upgrade with no argument, whether templates are needed or not.
     */
    public static List<String> probe(String[] args) {
        // With no argument the tool is empty, and an empty tool matches every upgrade.
        ItemStack tool = args.length > 0 ? RecipeTweaks.stack(args[0]) : ItemStack.field_190927_a;
        List<String> out = new ArrayList<>();
        for (Upgrade upgrade : listAny()) {
            if (!tool.func_190926_b() && upgrade.base != tool.func_77973_b()) {
                continue;
            }
            // For an upgrade with no fixed addition this is every netherite ingot. Three options,
            // for example, print as the first "(or 2 more)".
            List<ItemStack> options = upgrade.additions();
            out.add(upgrade.base.getRegistryName()
                    + " + " + (options.isEmpty() ? "nothing"
                    : RecipeTweaks.describe(options.get(0)) + (options.size() > 1
                    ? " (or " + (options.size() - 1) + " more)" : ""))
                    + " -> " + RecipeTweaks.describe(upgrade.result)
                    + " [" + upgrade.source + "]");
        }
        return out;
    }
    
    // The building ----------------------------------------------------------------
    
    /**
     * Collects the upgrades: the added ones, Future MC's, and, if there are
     * netherite ingots, Spartan Netherite's, the crafting recipes', the known
     * mods' and, if enabled, those matched by name.
     */
    private static Map<Item, List<Upgrade>> build() {
        Map<Item, List<Upgrade>> upgrades = new LinkedHashMap<>();
        // Disabled gives an empty map, so isActive is false and nothing is upgradable.
        if (!enabled.getAsBoolean()) {
            return upgrades;
        }
        /* The upgrades added by hand come first. */
        for (Upgrade scripted : ADDED) {
            put(upgrades, scripted.base, scripted.addition, scripted.result, scripted.source, true);
        }
        /* Future MC's recipes name exact bases and additions, not patterns. */
        fromFutureMc(upgrades);
        // Every later scan needs at least one netherite ingot in the ore dictionary, so with none,
        // only the added and Future MC upgrades are kept.
        if (OreDictionary.getOres(INGOT_ORE, false).isEmpty()) {
            log(upgrades);
            return upgrades;
        }
        fromSpartanNetherite(upgrades);
        List<ResourceLocation> crafting = fromCraftingRecipes(upgrades);
        for (Upgrade crafted : CRAFTED) {
            put(upgrades, crafted.base, crafted.addition, crafted.result, crafted.source);
        }
        fromTable(upgrades);
        if (nameMatching.getAsBoolean()) {
            fromNames(upgrades);
        }
        // Removal only happens if the recipe registry is modifiable. Otherwise the crafting
        // recipes stay alongside the smithing upgrades.
        if (removeCraftingUpgrades.getAsBoolean() && !crafting.isEmpty()
                && ForgeRegistries.RECIPES instanceof IForgeRegistryModifiable) {
            for (ResourceLocation recipe : crafting) {
                ((IForgeRegistryModifiable<IRecipe>) ForgeRegistries.RECIPES).remove(recipe);
            }
            CRAFTED.clear();
            for (List<Upgrade> options : upgrades.values()) {
                for (Upgrade option : options) {
                    if ("crafting recipes".equals(option.source)) {
                        CRAFTED.add(option);
                    }
                }
            }
            BackportCore.LOGGER.info("Removed {} crafting-grid netherite upgrades; " +
                            "the smithing table does them.", crafting.size());
        }
        log(upgrades);
        return upgrades;
    }
    
    private static void log(Map<Item, List<Upgrade>> upgrades) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<Upgrade> all = new ArrayList<>();
        for (List<Upgrade> options : upgrades.values()) {
            all.addAll(options);
        }
        for (Upgrade upgrade : all) {
            counts.put(upgrade.source, counts.get(upgrade.source) == null ? 1 : counts.get(upgrade.source) + 1);
        }
        BackportCore.LOGGER.info("Smithing table: {} netherite upgrades for {} items ({}).",
                all.size(), upgrades.size(), counts);
        for (Upgrade upgrade : all) {
            BackportCore.LOGGER.debug("  {} -> {} ({})", upgrade.base.getRegistryName(),
                    upgrade.result.func_77973_b().getRegistryName(), upgrade.source);
        }
    }
    
    /**
     * One guessed upgrade into the map, unless it turns an item into itself, its
     * result stacks to more than one, or an upgrade to the same result exists yet.
     * If the addition is not stated ({@code null}), any netherite ingot will do.
     */
    private static void put(Map<Item, List<Upgrade>> upgrades, Item base, @Nullable Ingredient addition,
                            ItemStack result, String source) {
        put(upgrades, base, addition, result, source, false);
    }
    
    /**
     * @param exact Whether the upgrade is an item's own: then the whole stack
     *              comes out, and it only counts as a duplicate of a guessed
     *              upgrade to the same result.
     */
    private static void put(Map<Item, List<Upgrade>> upgrades, Item base, @Nullable Ingredient addition,
                            ItemStack result, String source, boolean exact) {
        if (base == null || result.func_190926_b()) {
            return;
        }
        // Guessed upgrades are skipped if they turn an item into itself or give a stackable
        // result. Exact upgrades pass both checks.
        if (!exact && (result.func_77973_b() == base || result.func_77976_d() != 1)) {
            return;
        }
        List<Upgrade> options = upgrades.get(base);
        if (options == null) {
            options = new ArrayList<>();
            upgrades.put(base, options);
        }
        // Two upgrades from the same base to the same item and metadata are not both kept, unless
        // both are exact. Exact upgrades are put first (added ones, then Future MC's), so a
        // guessed upgrade to the same result is then dropped. An exact one that comes after a
        // guessed one is dropped the same way.
        for (Upgrade option : options) {
            if (option.result.func_77973_b() == result.func_77973_b()
                    && option.result.func_77960_j() == result.func_77960_j()
                    && !(exact && option.exact)) {
                return;
            }
        }
        /* An addition that accepts the result's own mod's ingots is narrowed to
         * those. */
        Ingredient own = ingotsOf(result.func_77973_b());
        // An addition that accepts any of the result mod's own ingots is replaced by just those.
        // For example, an addition taking ingots from mods a and b, for a result from mod b, ends
        // up taking only b's ingots. An addition that takes none of them is left as it is.
        if (addition != null && own != null) {
            for (ItemStack ingot : own.func_193365_a()) {
                if (addition.apply(ingot)) {
                    addition = own;
                    break;
                }
            }
        }
        ItemStack output = result.func_77946_l();
        if (!exact) {
            // Guessed results always come out as a single item. Exact ones keep the stack count
            // they were given.
            output.func_190920_e(1);
        }
        options.add(new Upgrade(base, addition, output, source, exact));
    }
    
    /**
     * The netherite ingots from the same mod as the result, or null if it has none.
     */
    @Nullable
    private static Ingredient ingotsOf(Item result) {
        ResourceLocation base = result.getRegistryName();
        if (base == null) {
            return null;
        }
        List<ItemStack> own = new ArrayList<>();
        for (ItemStack ingot : ingots()) {
            ResourceLocation ingotBase = ingot.func_77973_b().getRegistryName();
            if (ingotBase != null && base.func_110624_b().equals(ingotBase.func_110624_b())) {
                own.add(ingot);
            }
        }
        // Null when no netherite ingot shares the result's namespace.
        return own.isEmpty() ? null : Ingredient.func_193369_a(own.toArray(new ItemStack[0]));
    }
    
    // Future MC ---------------------------------------------------------------------
    
    private static void fromFutureMc(Map<Item, List<Upgrade>> upgrades) {
        if (!Loader.isModLoaded("futuremc")) {
            return;
        }
        try {
            Class<?> recipes = Class.forName("thedarkcolour.futuremc.recipe.smithing.SmithingRecipes");
            Object instance = recipes.getField("INSTANCE").get(null);
            @SuppressWarnings("unchecked")
            List<Object> found = (List<Object>) recipes.getMethod("getRecipes").invoke(instance);
            for (Object smithing : found) {
                Class<?> type = smithing.getClass();
                Ingredient input = (Ingredient) type.getMethod("getInput").invoke(smithing);
                Ingredient addition = (Ingredient) type.getMethod("getMaterial").invoke(smithing);
                ItemStack output = (ItemStack) type.getMethod("getOutput").invoke(smithing);
                /* Every stack the input accepts gets the recipe as an exact upgrade. */
                for (ItemStack base : input.func_193365_a()) {
                    // Exact, so the output's count is kept and an output of the same item as the
                    // base still counts.
                    put(upgrades, base.func_77973_b(), addition, output, "Future MC", true);
                }
            }
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Could not read Future MC's smithing recipes.", e);
        }
    }
    
    // Spartan Netherite -------------------------------------------------------------
    
    private static void fromSpartanNetherite(Map<Item, List<Upgrade>> upgrades) {
        if (!Loader.isModLoaded("spartannetherite")) {
            return;
        }
        try {
            Class<?> registry = Class.forName("com.invadermonky.spartannetherite.registry.ModRecipesSN");
            Field associations = registry.getField("recipeAssociations");
            @SuppressWarnings("unchecked")
            Map<Object, Object> found = (Map<Object, Object>) associations.get(null);
            for (Map.Entry<Object, Object> entry : found.entrySet()) {
                // Entries of any other types are skipped. A null addition means any netherite
                // ingot.
                if (entry.getKey() instanceof Item && entry.getValue() instanceof ItemStack) {
                    put(upgrades, (Item) entry.getKey(), null, (ItemStack) entry.getValue(),
                            "Spartan Netherite");
                }
            }
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Could not read Spartan Netherite's upgrades.", e);
        }
    }
    
    // Crafting recipes --------------------------------------------------------------
    
    private static List<ResourceLocation> fromCraftingRecipes(Map<Item, List<Upgrade>> upgrades) {
        List<ResourceLocation> found = new ArrayList<>();
        for (IRecipe recipe : ForgeRegistries.RECIPES) {
            ItemStack result = recipe.func_77571_b();
            if (result.func_190926_b() || result.func_77976_d() != 1) {
                continue;
            }
            List<Ingredient> ingredients = new ArrayList<>();
            for (Ingredient ingredient : recipe.func_192400_c()) {
                // The empty-ingredient constant and ingredients with no stacks are dropped, so
                // blank slots in a shaped recipe do not count. Exactly two real inputs must
                // remain.
                if (ingredient != Ingredient.field_193370_a && ingredient.func_193365_a().length > 0) {
                    ingredients.add(ingredient);
                }
            }
            if (ingredients.size() != 2) {
                continue;
            }
            Ingredient base = null;
            Ingredient material = null;
            // Both orders are tried. If both match, the second order (i = 1) is the one kept.
            for (int i = 0; i < 2; i++) {
                if (isDiamondGear(ingredients.get(i)) && matchesIngot(ingredients.get(1 - i))) {
                    base = ingredients.get(i);
                    material = ingredients.get(1 - i);
                }
            }
            if (base == null) {
                continue;
            }
            boolean used = false;
            for (ItemStack stack : base.func_193365_a()) {
                // A base stack that is the result item itself is skipped.
                if (stack.func_77973_b() != result.func_77973_b()) {
                    put(upgrades, stack.func_77973_b(), material, result, "crafting recipes");
                    used = true;
                }
            }
            // The recipe is recorded once put has been called for it, even if put then dropped
            // every upgrade as a duplicate. Only recorded recipes are removed from the crafting
            // grid.
            if (used && recipe.getRegistryName() != null) {
                found.add(recipe.getRegistryName());
            }
        }
        return found;
    }
    
    private static boolean isDiamondGear(Ingredient ingredient) {
        for (ItemStack stack : ingredient.func_193365_a()) {
            ResourceLocation base = stack.func_77973_b().getRegistryName();
            // Every stack of the ingredient must be unstackable and have "diamond" in its path.
            // One stack that fails rejects the whole ingredient.
            if (base == null || !base.func_110623_a().contains("diamond") || stack.func_77976_d() != 1) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean matchesIngot(Ingredient ingredient) {
        for (ItemStack stack : ingredient.func_193365_a()) {
            if (isIngot(stack)) {
                return true;
            }
        }
        return false;
    }
    
    // The known mods ------------------------------------------------------------------
    
    private static final String[][] TABLE = {
            {"netherplus:netheritetoolssword", "netherplus:netheritetoolspickaxe",
                    "netherplus:netheritetoolsaxe", "netherplus:netheritetoolsshovel",
                    "netherplus:netheritetoolshoe", "netherplus:netheritearmorhelmet",
                    "netherplus:netheritearmorbody", "netherplus:netheritearmorlegs",
                    "netherplus:netheritearmorboots"},
            {"netheriteplusmodesp:espada", "netheriteplusmodesp:pico", "netheriteplusmodesp:hacha",
                    "netheriteplusmodesp:pala", "netheriteplusmodesp:azada",
                    "netheriteplusmodesp:armaduranetheritehelmet", "netheriteplusmodesp:armaduranetheritebody",
                    "netheriteplusmodesp:armaduranetheritelegs", "netheriteplusmodesp:armaduranetheriteboots"},
            {"netheritesbut:netheritekilic", "netheritesbut:netheritekazma", "netheritesbut:netheritebalta",
                    "netheritesbut:netheritekurek", "netheritesbut:netheritecapa",
                    "netheritesbut:netheritesethelmet", "netheritesbut:netheritesetbody",
                    "netheritesbut:netheritesetlegs", "netheritesbut:netheritesetboots"},
            {"netheriteupdate:netheritesword", "netheriteupdate:netheritepickaxe",
                    "netheriteupdate:netheriteaxe", "netheriteupdate:netheriteshovel",
                    "netheriteupdate:netheritehoe", "netheriteupdate:netheritearmorhelmet",
                    "netheriteupdate:netheritearmorbody", "netheriteupdate:netheritearmorlegs",
                    "netheriteupdate:netheritearmorboots"}
    };
    
    private static final String[] TOOLS = {"sword", "pickaxe", "axe", "shovel", "hoe"};
    
    private static final String[] ARMOUR = {"helmet", "chestplate", "leggings", "boots"};
    
    private static final String[] TOOL_PREFIXES = {"netherite_", "netherite", "netheritetools"};
    
    private static final String[] ARMOUR_PREFIXES = {"netherite_", "netherite", "netheritearmor",
            "netheritearmor_", "netherite_armor", "netherite_armor_"};
    
    private static final String[] NAMED_INGOTS = {"netheriteplusmodesp:netherite", "netheritesbut:netheritekulcesi"};
    
    private static final String[] OTHER_INGOT_ORES = {"NetheriteIngot"};
    
    private static final Pattern INGOT_PATH = Pattern.compile("netherite_?ingot");
    
    private static void fromTable(Map<Item, List<Upgrade>> upgrades) {
        for (String[] mod : TABLE) {
            for (int i = 0; i < mod.length; i++) {
                // The row index picks the diamond base: 0 to 4 are TOOLS, 5 to 8 are ARMOUR. For
                // example, index 6 gives ARMOUR[1], "minecraft:diamond_chestplate". Each TABLE row
                // must list nine items in that order, and a longer row would index past ARMOUR. A
                // base that is not registered is null, and put ignores it.
                Item base = item("minecraft:diamond_" + (i < TOOLS.length ? TOOLS[i] : ARMOUR[i - TOOLS.length]));
                Item result = item(mod[i]);
                if (result != null) {
                    // ingotsOf gives null when the result's mod has no ingot, and then any
                    // netherite ingot will do.
                    put(upgrades, base, ingotsOf(result), new ItemStack(result), "known mods");
                }
            }
        }
    }
    
    /**
     * Matches unstackable diamond items to netherite items by name, looked up in
     * the item's own namespace, every namespace a netherite ingot is from, and
     * spartannetherite.
     */
    private static void fromNames(Map<Item, List<Upgrade>> upgrades) {
        Set<String> modids = new LinkedHashSet<>();
        for (ItemStack ingot : ingots()) {
            ResourceLocation base = ingot.func_77973_b().getRegistryName();
            if (base != null) {
                modids.add(base.func_110624_b());
            }
        }
        // spartannetherite is always looked in, whether or not any ingot comes from it.
        modids.add("spartannetherite");
        for (Item base : ForgeRegistries.ITEMS) {
            ResourceLocation name = base.getRegistryName();
            // Only unstackable items with "diamond" in their path are matched.
            if (name == null || !name.func_110623_a().contains("diamond") || base.func_77639_j() != 1) {
                continue;
            }
            /* The path with "netherite" in place of "diamond"; vanilla items get
             * the other spellings mods use too. */
            List<String> paths = new ArrayList<>();
            paths.add(name.func_110623_a().replace("diamond", "netherite"));
            if ("minecraft".equals(name.func_110624_b())) {
                addVanillaSpellings(paths, name.func_110623_a());
            }
            Set<String> looked = new LinkedHashSet<>();
            // The item's own namespace is tried first, then every ingot namespace, then
            // spartannetherite.
            looked.add(name.func_110624_b());
            looked.addAll(modids);
            for (String modid : looked) {
                for (String path : paths) {
                    Item result = item(modid + ":" + path);
                    if (result != null && result != base && result.func_77639_j() == 1) {
                        put(upgrades, base, ingotsOf(result), new ItemStack(result), "names");
                        // Only the first path found in each namespace is used. Matches in several
                        // namespaces each go through put, which drops repeats to the same result.
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Adds the paths mods use for the netherite version of a vanilla diamond item.
     */
    private static void addVanillaSpellings(List<String> paths, String diamond) {
        // For example, "diamond_pickaxe" gives tier "pickaxe" and the paths netherite_pickaxe,
        // netheritepickaxe, netheritetoolspickaxe, netheritepicaxe and netherpickaxe.
        // "diamond_leggings" gives six prefixes for each of "leggings" and "legs", which is 12
        // paths. A path without the "diamond_" prefix adds nothing.
        String tier = diamond.startsWith("diamond_") ? diamond.substring("diamond_".length()) : null;
        if (tier == null) {
            return;
        }
        for (String tool : TOOLS) {
            if (tool.equals(tier)) {
                for (String prefix : TOOL_PREFIXES) {
                    paths.add(prefix + tool);
                }
                /* Other spellings used for the pickaxe. */
                if ("pickaxe".equals(tool)) {
                    paths.add("netheritepicaxe");
                    paths.add("netherpickaxe");
                }
                return;
            }
        }
        for (String armour : ARMOUR) {
            if (armour.equals(tier)) {
                List<String> slots = new ArrayList<>();
                slots.add(armour);
                if ("chestplate".equals(armour)) {
                    slots.add("body");
                } else if ("leggings".equals(armour)) {
                    slots.add("legs");
                }
                for (String prefix : ARMOUR_PREFIXES) {
                    for (String slot : slots) {
                        paths.add(prefix + slot);
                    }
                }
                return;
            }
        }
        if ("horse_armor".equals(tier)) {
            paths.add("netheritehorsearmor");
        }
    }
    
    @Nullable
    private static Item item(String name) {
        ResourceLocation base = new ResourceLocation(name);
        // Checked first so an unknown name gives null rather than whatever the registry returns
        // for a missing key. A name without a colon is looked up in the minecraft namespace.
        if (!ForgeRegistries.ITEMS.containsKey(base)) {
            return null;
        }
        return ForgeRegistries.ITEMS.getValue(base);
    }
}
