/*
 * Registers stripped logs and wood, non-oak wooden redstone blocks, blue ice and the sea pickle
 * under the backportcore namespace, with their items, recipes, a sound and fuel values, but only
 * for the pieces that no older installed mod still registers itself. preInit compares installed
 * mod versions and sets the woodActive and pickleActive flags, the campfire flag in
 * CampfireContent, and the legacy owner ids. The Forge registry handlers read those flags when
 * they run, so the flags only take effect if preInit has set them first. Every block goes through
 * register(), which records it in BLOCKS, and registerItems turns that list into item blocks. For
 * saves, the MissingMappings handlers use legacy() to point backportcore ids at the older mod's
 * entries, and sounds can also be moved back the other way.
 */
package com.midezo.backportcore.shared;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.ownership.BlockOwnership;
import com.midezo.backportcore.shared.campfire.CampfireContent;
import com.midezo.backportcore.waterlog.Waterlogging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Blocks shared by several backport mods: stripped logs and wood, wooden
 * redstone blocks, blue ice, the sea pickle and the campfire. Each piece steps
 * aside while an older version of a mod that still registers its own copy is
 * installed, and ids are remapped to that copy meanwhile.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class SharedBlocks {

    /** Mod ids of the backports that used to carry their own copies. */
    public static final String VILLAGE_AND_PILLAGE = "villagerbackport";
    public static final String UPDATE_AQUATIC = "updateaquaticbackport";
    public static final String BUZZY_BEES = "buzzybeesbackport";

    /** Burn time of the wooden buttons, in ticks. */
    private static final int BUTTON_BURN_TIME = 100;

    // ---- content ----

    private static final Map<Wood, BlockStrippedLog> STRIPPED_LOGS = new EnumMap<Wood, BlockStrippedLog>(Wood.class);
    /**
     * STRIPPED_LOGS and this map are filled only by registerBlocks while woodActive, with one
     * entry per Wood; otherwise they stay empty and the getters below return null.
     */
    private static final Map<Wood, BlockStrippedLog> STRIPPED_WOOD = new EnumMap<Wood, BlockStrippedLog>(Wood.class);

    /**
     * The three redstone maps never get an OAK key, because hasOwnRedstone is false for oak, so
     * trapdoor(OAK), button(OAK) and pressurePlate(OAK) return null even while woodActive.
     */
    private static final Map<Wood, BlockWoodRedstone.Trapdoor> TRAPDOORS = new EnumMap<Wood, BlockWoodRedstone.Trapdoor>(Wood.class);
    private static final Map<Wood, BlockWoodRedstone.Button> BUTTONS = new EnumMap<Wood, BlockWoodRedstone.Button>(Wood.class);
    private static final Map<Wood, BlockWoodRedstone.PressurePlate> PLATES = new EnumMap<Wood, BlockWoodRedstone.PressurePlate>(Wood.class);

    /**
     * Set by registerBlocks under woodActive and pickleActive respectively; they stay null
     * otherwise.
     */
    private static Block blueIce;
    private static Block seaPickle;

    /** Everything registered, in order: the item pass turns exactly these blocks into items. */
    private static final List<Block> BLOCKS = new ArrayList<Block>();

    /** The sound of stripping a log with an axe. */
    public static SoundEvent axeStrip;

    // ---- reconciliation ----

    /** Whether this mod registers each piece; false while an older mod still registers its own. */
    private static boolean woodActive = true;
    private static boolean pickleActive = true;

    /** The older mod that still registers each piece, if any. */
    @Nullable
    private static String woodLegacy;
    @Nullable
    private static String pickleLegacy;
    /**
     * campfireLegacy has no matching boolean here; preInit passes its null test to
     * CampfireContent.setActive instead.
     */
    @Nullable
    private static String campfireLegacy;

    /** Gates from other mods on axe stripping. */
    private static final List<BooleanSupplier> STRIPPING = new ArrayList<BooleanSupplier>();

    /** Number of missing mappings remapped, for the log line. */
    public static volatile int remapped;

    private SharedBlocks() {}

    /** Names of the stripped logs and wood, the wooden redstone blocks and blue ice. */
    public static List<String> woodNames() {
        // The order matches registerBlocks: all stripped logs, all stripped wood, then trapdoors,
        // buttons and plates for the five non-oak woods, then blue ice. With six woods that is 6 +
        // 6 + 3 × 5 + 1 = 28 names. A fresh list is built on every call, including each lookup
        // from registers() and legacy().
        List<String> out = new ArrayList<String>();
        for (Wood wood : Wood.values()) {
            out.add("stripped_" + wood.name + "_log");
        }
        for (Wood wood : Wood.values()) {
            out.add("stripped_" + wood.name + "_wood");
        }
        for (String kind : new String[] { "_trapdoor", "_button", "_pressure_plate" }) {
            for (Wood wood : Wood.values()) {
                if (wood.hasOwnRedstone()) {
                    out.add(wood.name + kind);
                }
            }
        }
        out.add("blue_ice");
        return out;
    }

    public static Set<String> names() {
        // Adding sea_pickle and campfire to the 28 wood names gives 30 entries, and the
        // LinkedHashSet keeps the order of woodNames.
        Set<String> out = new LinkedHashSet<String>(woodNames());
        out.add("sea_pickle");
        out.add("campfire");
        return out;
    }

    /** Whether this mod registers the block with the given name. */
    public static boolean registers(String path) {
        // The campfire is decided by CampfireContent. Any name other than sea_pickle and the 28
        // wood names yields false, and the wood names also yield false while an older mod owns
        // them.
        if ("campfire".equals(path)) {
            return CampfireContent.active();
        }
        return "sea_pickle".equals(path) ? pickleActive : (woodActive && woodNames().contains(path));
    }

    public static void preInit() {
        // older() returns false for a mod missing from the indexed list, so the loaded checks
        // mainly decide the precedence between the two mods below.
        boolean vp = Loader.isModLoaded(VILLAGE_AND_PILLAGE);
        boolean ua = Loader.isModLoaded(UPDATE_AQUATIC);
        // find which older mod, if any, still registers each piece
        if (vp && older(VILLAGE_AND_PILLAGE, "2.8.1")) {
            woodLegacy = VILLAGE_AND_PILLAGE;
        } else if (ua && !vp && older(UPDATE_AQUATIC, "1.3.1")) {
            woodLegacy = UPDATE_AQUATIC;
        }
        // The sea pickle has only one possible owner, so no precedence against the other mod
        // applies here.
        if (ua && older(UPDATE_AQUATIC, "1.3.1")) {
            pickleLegacy = UPDATE_AQUATIC;
        }
        // The campfire follows the same precedence, with BUZZY_BEES in place of UPDATE_AQUATIC and
        // its own threshold.
        if (vp && older(VILLAGE_AND_PILLAGE, "2.8.1")) {
            campfireLegacy = VILLAGE_AND_PILLAGE;
        } else if (!vp && Loader.isModLoaded(BUZZY_BEES) && older(BUZZY_BEES, "1.2.1")) {
            campfireLegacy = BUZZY_BEES;
        }
        // Each flag is true exactly when no legacy owner was found. Registration, recipes, fuel
        // and stripping read the flags, and the remapping reads the legacy ids.
        woodActive = woodLegacy == null;
        pickleActive = pickleLegacy == null;
        CampfireContent.setActive(campfireLegacy == null);
        CampfireContent.initNetwork();

        // Ownership is handed over in one call per group: all 28 wood names, then the pickle, then
        // the campfire, each going to backportcore or to the legacy mod id.
        BlockOwnership.reassign(woodActive ? "backportcore" : woodLegacy,
                woodNames().toArray(new String[0]));
        BlockOwnership.reassign(pickleActive ? "backportcore" : UPDATE_AQUATIC, "sea_pickle");
        BlockOwnership.reassign(campfireLegacy == null ? "backportcore" : campfireLegacy, "campfire");

        if (woodLegacy != null) {
            BackportCore.LOGGER.warn("Backport check: {} {} still registers its own stripped logs, wood trapdoors "
                    + "and blue ice; Backport Core leaves them to it. Update it to use Backport Core's.",
                    woodLegacy, version(woodLegacy));
        }
        if (campfireLegacy != null) {
            BackportCore.LOGGER.warn("Backport check: {} {} still registers its own campfire; Backport Core leaves "
                    + "it to it. Update it to use Backport Core's.", campfireLegacy, version(campfireLegacy));
        }
        if (pickleLegacy != null) {
            BackportCore.LOGGER.warn("Backport check: {} {} still registers its own sea pickle; Backport Core leaves "
                    + "it to it. Update it to use Backport Core's.", pickleLegacy, version(pickleLegacy));
        }
    }

    /**
     * DefaultArtifactVersion compares version parts numerically, so 2.8.0 counts as older than
     * 2.8.1 but 2.10.0 does not. A mod that is not indexed never counts as older.
     */
    private static boolean older(String modId, String version) {
        ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        return mod != null && new DefaultArtifactVersion(mod.getVersion())
                .compareTo(new DefaultArtifactVersion(version)) < 0;
    }

    private static String version(String modId) {
        ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        // Used only in the warnings; "?" is printed when the mod is not in the indexed list.
        return mod == null ? "?" : mod.getVersion();
    }

    /** Adds a gate that must allow axe stripping of the shared logs. */
    public static synchronized void axeStripping(BooleanSupplier enabled) {
        // Both this method and strippingAllowed lock the class, so adding a gate cannot overlap
        // the loop over the gates.
        STRIPPING.add(enabled);
    }

    static synchronized boolean strippingAllowed() {
        // Every gate must return true, and the first false stops the loop. With no gates, or with
        // all of them passing, the answer is woodActive, so stripping stays off while an older mod
        // owns the logs.
        for (BooleanSupplier s : STRIPPING) {
            if (!s.getAsBoolean()) {
                return false;
            }
        }
        return woodActive;
    }

    @Nullable
    public static BlockStrippedLog strippedLog(Wood wood) {
        return STRIPPED_LOGS.get(wood);
    }

    @Nullable
    public static BlockStrippedLog strippedWood(Wood wood) {
        return STRIPPED_WOOD.get(wood);
    }

    @Nullable
    public static Block trapdoor(Wood wood) {
        return TRAPDOORS.get(wood);
    }

    @Nullable
    public static Block button(Wood wood) {
        return BUTTONS.get(wood);
    }

    @Nullable
    public static Block pressurePlate(Wood wood) {
        return PLATES.get(wood);
    }

    @Nullable
    public static Block blueIce() {
        return blueIce;
    }

    @Nullable
    public static Block seaPickle() {
        return seaPickle;
    }

    public static List<Block> blocks() {
        // Read-only view over the live list, so it also shows blocks that are registered after it
        // is taken.
        return Collections.unmodifiableList(BLOCKS);
    }

    // ---- registration ----

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        IForgeRegistry<Block> registry = event.getRegistry();
        // Each group is registered in woodNames order, so BLOCKS, and with it the item
        // registrations, follow that order too.
        if (woodActive) {
            for (Wood wood : Wood.values()) {
                STRIPPED_LOGS.put(wood, register(registry, "stripped_" + wood.name + "_log",
                        new BlockStrippedLog(wood, false), "axe"));
            }
            for (Wood wood : Wood.values()) {
                STRIPPED_WOOD.put(wood, register(registry, "stripped_" + wood.name + "_wood",
                        new BlockStrippedLog(wood, true), "axe"));
            }
            for (Wood wood : Wood.values()) {
                if (wood.hasOwnRedstone()) {
                    TRAPDOORS.put(wood, register(registry, wood.name + "_trapdoor",
                            new BlockWoodRedstone.Trapdoor(wood), "axe"));
                }
            }
            for (Wood wood : Wood.values()) {
                if (wood.hasOwnRedstone()) {
                    BUTTONS.put(wood, register(registry, wood.name + "_button",
                            new BlockWoodRedstone.Button(wood), "axe"));
                }
            }
            for (Wood wood : Wood.values()) {
                if (wood.hasOwnRedstone()) {
                    PLATES.put(wood, register(registry, wood.name + "_pressure_plate",
                            new BlockWoodRedstone.PressurePlate(wood), "axe"));
                }
            }
            // Blue ice belongs to the wood group and takes the pickaxe; every block before it in
            // this branch takes the axe.
            blueIce = register(registry, "blue_ice", new BlockBlueIce(), "pickaxe");
            for (Wood wood : Wood.values()) {
                // Passes 5 and 5 for every stripped log and stripped wood block; both maps are
                // complete at this point because the loops above filled them for every Wood.
                Blocks.field_150480_ab.func_180686_a(STRIPPED_LOGS.get(wood), 5, 5);
                Blocks.field_150480_ab.func_180686_a(STRIPPED_WOOD.get(wood), 5, 5);
            }
        }
        if (pickleActive) {
            // A null tool makes register() skip setHarvestLevel. The pickle's WATERLOGGED property
            // goes to Waterlogging.migrateStoredProperty right after the block is registered.
            seaPickle = register(registry, "sea_pickle", new BlockSeaPickle(), null);
            Waterlogging.migrateStoredProperty(seaPickle, BlockSeaPickle.WATERLOGGED);
        }
        // Nothing is logged when older mods own every piece and BLOCKS stays empty.
        if (!BLOCKS.isEmpty()) {
            BackportCore.LOGGER.info("Shared blocks: {} registered.", BLOCKS.size());
        }
    }

    private static <B extends Block> B register(IForgeRegistry<Block> registry, String name,
                                                B block, @Nullable String tool) {
        // The registry name must be set before registry.register. registerItems reuses it for the
        // item, and legacy() matches on the same path.
        block.setRegistryName(new ResourceLocation("backportcore", name));
        block.func_149663_c("backportcore." + name);
        CreativePlacement.place(block);
        if (tool != null) {
            // Level 0 lets any tier of the named tool harvest the block.
            block.setHarvestLevel(tool, 0);
        }
        registry.register(block);
        // The block is added to BLOCKS only after registry.register returns, so the item pass only
        // sees blocks that made it into the registry.
        BLOCKS.add(block);
        return block;
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // Relies on Forge running the block registry event before the item event. Each item copies
        // its block's registry name, so block ids and item ids always match.
        for (Block block : BLOCKS) {
            ItemBlock item = new ItemBlock(block);
            item.setRegistryName(block.getRegistryName());
            event.getRegistry().register(item);
        }
        // The ore entries repeat the woodActive guard because both maps are only filled while it
        // holds.
        if (woodActive) {
            for (Wood wood : Wood.values()) {
                OreDictionary.registerOre("logWood", STRIPPED_LOGS.get(wood));
                OreDictionary.registerOre("logWood", STRIPPED_WOOD.get(wood));
            }
        }
    }

    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        // Registered whatever the flags are, so backportcore:item.axe.strip always exists as the
        // target that missingSounds sends the older mods' strip sound to.
        ResourceLocation id = new ResourceLocation("backportcore", "item.axe.strip");
        axeStrip = new SoundEvent(id).setRegistryName(id);
        event.getRegistry().register(axeStrip);
    }

    /** Makes this module's wooden buttons usable as furnace fuel. */
    @SubscribeEvent
    public static void fuel(FurnaceFuelBurnTimeEvent event) {
        // Returns early while the wood set belongs to an older mod, or when func_190926_b holds
        // for the stack.
        if (!woodActive || event.getItemStack().func_190926_b()) {
            return;
        }
        Block block = Block.func_149634_a(event.getItemStack().func_77973_b());
        // The containsValue test limits this to the five buttons this class registered; oak has no
        // entry in BUTTONS, so its button is not touched here.
        if (block instanceof BlockWoodRedstone.Button && BUTTONS.containsValue(block)) {
            event.setBurnTime(BUTTON_BURN_TIME);
        }
    }

    // ---- the save migration ----

    /**
     * Remaps this mod's ids to the older mod that registers the block instead,
     * while that mod is installed.
     */
    @SubscribeEvent
    public static void missingBlocks(RegistryEvent.MissingMappings<Block> event) {
        for (RegistryEvent.MissingMappings.Mapping<Block> m : event.getAllMappings()) {
            // legacy() gives the older mod's id for this missing id, or null when no older mod
            // takes it.
            ResourceLocation to = legacy(m.key);
            Block block = to == null ? null : ForgeRegistries.BLOCKS.getValue(to);
            // The equals check makes sure the registry returned the entry for `to` itself, not a
            // fallback value for an unknown key, so nothing is remapped to an unrelated block.
            if (block != null && to.equals(block.getRegistryName())) {
                m.remap(block);
                log(m.key, to);
            }
        }
    }

    @SubscribeEvent
    public static void missingItems(RegistryEvent.MissingMappings<Item> event) {
        for (RegistryEvent.MissingMappings.Mapping<Item> m : event.getAllMappings()) {
            ResourceLocation to = legacy(m.key);
            Item item = to == null ? null : ForgeRegistries.ITEMS.getValue(to);
            // Same rule as missingBlocks; a missing item id finds its target because registerItems
            // gave every item its block's id.
            if (item != null && to.equals(item.getRegistryName())) {
                m.remap(item);
                log(m.key, to);
            }
        }
    }

    /**
     * The strip sound of the older mods moves to this mod; the campfire crackle
     * follows whichever mod registers the campfire.
     */
    @SubscribeEvent
    public static void missingSounds(RegistryEvent.MissingMappings<SoundEvent> event) {
        for (RegistryEvent.MissingMappings.Mapping<SoundEvent> m : event.getAllMappings()) {
            String path = m.key.func_110623_a();
            String ns = m.key.func_110624_b();
            ResourceLocation to = null;
            // The strip sound only moves toward backportcore. For example,
            // villagerbackport:item.axe.strip becomes backportcore:item.axe.strip, which
            // registerSounds always registers.
            if ("item.axe.strip".equals(path)
                    && (VILLAGE_AND_PILLAGE.equals(ns) || UPDATE_AQUATIC.equals(ns))) {
                to = new ResourceLocation("backportcore", path);
            } else if ("block.campfire.crackle".equals(path)) {
                // The crackle can move either way. A backportcore id goes to campfireLegacy while
                // one is installed; otherwise a villagerbackport or buzzybeesbackport id comes to
                // backportcore. A backportcore id with no legacy owner matches neither branch and
                // stays unmapped.
                if ("backportcore".equals(ns) && campfireLegacy != null) {
                    to = new ResourceLocation(campfireLegacy, path);
                } else if (VILLAGE_AND_PILLAGE.equals(ns) || BUZZY_BEES.equals(ns)) {
                    to = new ResourceLocation("backportcore", path);
                }
            }
            SoundEvent sound = to == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(to);
            // Same registry-name check as for blocks and items.
            if (sound != null && to.equals(sound.getRegistryName())) {
                m.remap(sound);
                log(m.key, to);
            }
        }
    }

    /** The older mod's id for one of this mod's missing ids, or null if none takes it. */
    @Nullable
    static ResourceLocation legacy(ResourceLocation missing) {
        // Only this mod's own ids are redirected here; missing ids in any other namespace get
        // null.
        if (!"backportcore".equals(missing.func_110624_b())) {
            return null;
        }
        String path = missing.func_110623_a();
        // Each path goes to its group's owner. For example, backportcore:stripped_oak_log with
        // woodLegacy villagerbackport becomes villagerbackport:stripped_oak_log. A path outside
        // the 30 names, or a group with no legacy owner, gives null.
        String mod = "sea_pickle".equals(path) ? pickleLegacy
                : "campfire".equals(path) ? campfireLegacy
                : woodNames().contains(path) ? woodLegacy : null;
        return mod == null ? null : new ResourceLocation(mod, path);
    }

    private static void log(ResourceLocation from, ResourceLocation to) {
        remapped++;
        BackportCore.LOGGER.info("Shared blocks: {} is {}'s while that older version is installed.", from, to);
    }

    // ---- recipes ----

    @SubscribeEvent
    public static void registerRecipes(RegistryEvent.Register<IRecipe> event) {
        IForgeRegistry<IRecipe> registry = event.getRegistry();
        // The pickle's furnace entry depends only on pickleActive, so it is added before the wood
        // guard below can return.
        if (pickleActive) {
            FurnaceRecipes.func_77602_a().func_151393_a(seaPickle,
                    new ItemStack(Items.field_151100_aR, 1, 10), 0.1F);
        }
        if (!woodActive) {
            return;
        }
        for (Wood wood : Wood.values()) {
            // Four planks of this wood's meta are the result used for both plank recipes, one from
            // a stripped log and one from stripped wood.
            ItemStack planks = new ItemStack(Blocks.field_150344_f, 4, wood.planksMeta());
            Ingredient log = Ingredient.func_193369_a(new ItemStack(STRIPPED_LOGS.get(wood)));
            shapeless(registry, wood.name + "_planks_from_stripped_log", "planks", planks.func_77946_l(), log);
            shapeless(registry, wood.name + "_planks_from_stripped_wood", "planks", planks.func_77946_l(),
                    Ingredient.func_193369_a(new ItemStack(STRIPPED_WOOD.get(wood))));
            // Four stripped logs in a 2x2 grid give three stripped wood; the same `log` ingredient
            // fills all four slots.
            shaped(registry, "stripped_" + wood.name + "_wood", "bark",
                    new ItemStack(STRIPPED_WOOD.get(wood), 3), 2, 2, log, log, log, log);

            if (wood.hasOwnRedstone()) {
                // Only planks of this wood are accepted. Six of them in a 3x2 grid give two
                // trapdoors, a single plank gives one button, and two planks in a 2x1 row give one
                // plate.
                Ingredient plank = Ingredient.func_193369_a(new ItemStack(Blocks.field_150344_f, 1, wood.planksMeta()));
                shaped(registry, wood.name + "_trapdoor", "wooden_trapdoor",
                        new ItemStack(TRAPDOORS.get(wood), 2), 3, 2, plank, plank, plank, plank, plank, plank);
                shapeless(registry, wood.name + "_button", "wooden_button",
                        new ItemStack(BUTTONS.get(wood)), plank);
                shaped(registry, wood.name + "_pressure_plate", "wooden_pressure_plate",
                        new ItemStack(PLATES.get(wood)), 2, 1, plank, plank);
            }
        }

        Ingredient packed = Ingredient.func_193369_a(new ItemStack(Blocks.field_150403_cj));
        // Nine of `packed` in a 3x3 grid make one blue ice; this recipe gets the empty group
        // string.
        shaped(registry, "blue_ice", "", new ItemStack(blueIce), 3, 3,
                packed, packed, packed, packed, packed, packed, packed, packed, packed);

        FurnaceRecipes furnace = FurnaceRecipes.func_77602_a();
        for (Wood wood : Wood.values()) {
            // stripped logs and wood smelt to charcoal
            furnace.func_151393_a(STRIPPED_LOGS.get(wood), new ItemStack(Items.field_151044_h, 1, 1), 0.15F);
            furnace.func_151393_a(STRIPPED_WOOD.get(wood), new ItemStack(Items.field_151044_h, 1, 1), 0.15F);
        }

        // the other woods have their own recipes now, so vanilla's take oak planks only
        narrowToOak(registry);
    }

    private static void shaped(IForgeRegistry<IRecipe> registry, String name, String group,
                               ItemStack result, int width, int height, Ingredient... slots) {
        // Slots are read row by row, so callers must pass exactly width × height of them, as every
        // call here does (4, 6, 2 and 9); Ingredient.field_193370_a fills the list otherwise.
        ShapedRecipes recipe = new ShapedRecipes(group, width, height,
                NonNullList.func_193580_a(Ingredient.field_193370_a, slots), result);
        // Every recipe gets an id under backportcore:shared/, for example
        // backportcore:shared/spruce_trapdoor, which keeps these ids apart from the minecraft
        // recipe ids.
        recipe.setRegistryName(new ResourceLocation("backportcore", "shared/" + name));
        registry.register(recipe);
    }

    private static void shapeless(IForgeRegistry<IRecipe> registry, String name, String group,
                                  ItemStack result, Ingredient... slots) {
        // Shapeless recipes ignore grid position, which fits the one-ingredient button and plank
        // recipes.
        ShapelessRecipes recipe = new ShapelessRecipes(group, result,
                NonNullList.func_193580_a(Ingredient.field_193370_a, slots));
        recipe.setRegistryName(new ResourceLocation("backportcore", "shared/" + name));
        registry.register(recipe);
    }

    /**
     * Narrows the vanilla recipes for wooden trapdoors, buttons and pressure
     * plates to oak planks, editing the registered recipes in place.
     */
    private static void narrowToOak(IForgeRegistry<IRecipe> registry) {
        List<String> changed = new ArrayList<String>();
        ItemStack oak = new ItemStack(Blocks.field_150344_f, 1, Wood.OAK.planksMeta());
        Ingredient oakOnly = Ingredient.func_193369_a(oak);
        String[] paths = { "trapdoor", "wooden_button", "wooden_pressure_plate" };
        for (String path : paths) {
            // Vanilla's recipes are looked up by their minecraft ids. A missing entry also fails
            // the instanceof test below, so it is only logged.
            IRecipe recipe = registry.getValue(new ResourceLocation("minecraft", path));
            if (!(recipe instanceof ShapedRecipes)) {
                // replaced by something that is not a shaped recipe; left alone
                BackportCore.LOGGER.warn("minecraft:{} is not vanilla's recipe; left as it is.", path);
                continue;
            }
            // The ingredient list of the registered recipe is edited in place, so the recipe needs
            // no new registration and anything holding the same recipe object sees the change.
            NonNullList<Ingredient> slots = ((ShapedRecipes) recipe).field_77574_d;
            boolean any = false;
            for (int i = 0; i < slots.size(); i++) {
                // Only slots that are not field_193370_a and that accept oak planks are replaced,
                // so slots for any other item stay as they were; in the trapdoor recipe, for
                // instance, each plank slot becomes oakOnly.
                if (slots.get(i) != Ingredient.field_193370_a && slots.get(i).apply(oak)) {
                    slots.set(i, oakOnly);
                    any = true;
                }
            }
            // Only recipes where at least one slot was replaced are listed, so the logged list can
            // be empty.
            if (any) {
                changed.add(path);
            }
        }
        BackportCore.LOGGER.info("Narrowed vanilla recipes to oak planks the way 1.14 did: {}", changed);
    }

}
