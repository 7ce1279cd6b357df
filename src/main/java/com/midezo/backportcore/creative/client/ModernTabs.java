package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.asm.Asm;
import com.midezo.backportcore.block.CoreBlocks;
import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.item.DebugStick;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The 1.19.3 creative tabs: eleven item-group tabs whose contents are gathered
 * from the vanilla tabs and ordered by {@link ModernOrder} or by the bundled
 * tab list.
 */
@SideOnly(Side.CLIENT)
public final class ModernTabs {

    /** The Minecraft version the tab layout is. */
    public static final String VERSION = "1.19.3";
    /** The patch that has to be applied for the tabs to be added. */
    static final String PATCH = "P47";

    /** The creative tabs sprite sheet. */
    public static final String TABS_TEXTURE =
            "textures/gui/container/creative_inventory/tabs.png";

    /**
     * The leading slash makes the path absolute from the classpath root.
     */
    private static final String FILE = "/assets/backportcore/creative/tabs_1_19_3.txt";

    /** The eleven tabs, in 1.19.3's shelf order: five on top, six on the bottom. */
    public enum Def {

        // Top row.
        BUILDING_BLOCKS("building_blocks", "buildingBlocks", true, 0, false, "minecraft:bricks"),
        COLORED_BLOCKS("colored_blocks", "coloredBlocks", true, 1, false, "minecraft:cyan_wool"),
        NATURAL_BLOCKS("natural_blocks", "natural", true, 2, false, "minecraft:grass_block"),
        FUNCTIONAL_BLOCKS("functional_blocks", "functional", true, 3, false, "minecraft:oak_sign"),
        REDSTONE_BLOCKS("redstone_blocks", "redstone", true, 4, false, "minecraft:redstone"),

        // Bottom row.
        TOOLS_AND_UTILITIES("tools_and_utilities", "tools", false, 0, false, "minecraft:diamond_pickaxe"),
        COMBAT("combat", "combat", false, 1, false, "minecraft:netherite_sword"),
        FOOD_AND_DRINKS("food_and_drinks", "foodAndDrink", false, 2, false, "minecraft:golden_apple"),
        INGREDIENTS("ingredients", "ingredients", false, 3, false, "minecraft:iron_ingot"),
        SPAWN_EGGS("spawn_eggs", "spawnEggs", false, 4, false, "minecraft:pig_spawn_egg"),
        OP_BLOCKS("op_blocks", "op", false, 5, true, "minecraft:command_block");

        /** The tab's id, as used by the tab orders. */
        public final String id;
        /** The lang key of its title. */
        public final String langKey;
        /**
         * True for the five top-row tabs, false for the six on the bottom.
         */
        public final boolean top;
        /** 0-based, counted along its own row. */
        public final int column;
        /** Whether the tab is aligned with the shelf's right-hand edge. */
        public final boolean alignedRight;

        /**
         * A modern id, matched against CreativePlacement's modernId in icon().
         */
        final String icon;

        Def(String id, String key, boolean top, int column, boolean alignedRight, String icon) {

            this.id = id;
            // The lang key comes from its own key and not from the id, for example "natural" for
            // NATURAL_BLOCKS.
            this.langKey = "backportcore.itemGroup." + key;
            this.top = top;
            this.column = column;
            this.alignedRight = alignedRight;
            this.icon = icon;
        }
    }

    /** The eleven tabs, or empty until {@link #install()} has run. */
    private static final java.util.Map<Def, ModernTab> TABS = new EnumMap<>(Def.class);

    /** Each tab's item order, by tab id, read from the bundled tab list. */
    private static Map<String, Map<String, Integer>> table;

    /** The bundled tab list's ids per tab, in file order; the op tab's items come from here. */
    private static Map<String, List<String>> opItems;

    /** Each tab's contents from the last successful build. */
    private static Map<Def, List<ItemStack>> contents = Collections.emptyMap();

    /** The tab each item was first filed in. */
    private static Map<Item, Def> firstTab = new java.util.IdentityHashMap<>();

    /** Problems already logged, so a broken listing does not spam every frame. */
    private static final Set<String> WARNED = new HashSet<>();

    /** The cached answer of {@link #suppliedByCore()}; null until asked. */
    private static volatile Boolean coreSprites;

    /** Village & Pillage Backport's class that makes the ominous banner. */
    private static final String OMINOUS_BANNER =
            "com.midezo.villagerbackport.raid.OminousBanner";

    private ModernTabs() {
    }

    /**
     * Adds the eleven tabs. Does nothing, logging the reason, when the patch
     * they need is not applied.
     */
    public static synchronized void install() {

        // A non-empty map means install already ran. A call that stopped at the patch check leaves
        // the map empty, so a later call tries again.
        if (!TABS.isEmpty()) {
            return;
        }

        /* Loads the creative screen class first; a failure is only logged. */
        try {

            Class.forName("net.minecraft.client.gui.inventory.GuiContainerCreative");
        }

        catch (Throwable t) {

            BackportCore.LOGGER.warn("Creative tabs: could not load the creative screen", t);
        }

        String state = Asm.state(PATCH);

        // Only the exact state "applied" lets the tabs in; any other state, null included, turns
        // them off.
        if (!"applied".equals(state)) {

            BackportCore.LOGGER.warn("Creative tabs: patch {} is not in place ({}); 1.19.3's tabs are off", PATCH, state);
            return;
        }

        for (Def def : Def.values()) {

            // The tabs are created in Def order, so the log below reports the indexes of the first
            // and last one made.
            TABS.put(def, new ModernTab(def));
        }

        BackportCore.LOGGER.info("Creative tabs: 1.19.3's tabs added at indexes {} to {}",
                TABS.get(Def.BUILDING_BLOCKS).func_78021_a(), TABS.get(Def.OP_BLOCKS).func_78021_a());
    }

    /** Whether {@link #install()} added the tabs. */
    public static boolean installed() {

        return !TABS.isEmpty();
    }

    /** Whether the tabs are installed and the inventory looks like 1.19.3 or later. */
    public static boolean active() {

        // Installed tabs stay inactive while the inventory looks older than 1.19.3.
        return installed() && Presentation.isAtLeast(LookArea.INVENTORY, VERSION);
    }

    @Nullable
    public static ModernTab tab(Def def) {

        return TABS.get(def);
    }

    /** The number of installed tabs; 0 when they are off. */
    static int count() {

        return TABS.size();
    }

    /**
     * Whether a tab shows. All do except the op tab, which needs the operator
     * items option shown and on, and a player with permission level 2.
     */
    static boolean shown(Def def) {

        if (def != Def.OP_BLOCKS) {

            return true;
        }

        // The option has to be both shown and on.
        if (!Presentation.OPERATOR_ITEMS_TAB.isShown() || !Presentation.OPERATOR_ITEMS_TAB.get()) {

            return false;
        }

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();

        // With no player, the tab is hidden. The check asks for level 2 with an empty command
        // name.
        return mc.field_71439_g != null && mc.field_71439_g.func_70003_b(2, "");
    }

    /** Whether tabs.png is present and comes from backportcore's own pack. */
    public static boolean modernSprites() {

        // A missing tabs.png is checked on every call and is not cached.
        if (Presentation.asset(TABS_TEXTURE) == null) {

            return false;
        }

        // Read into a local so that a concurrent invalidateSprites() between the check and the
        // return cannot hand back null for unboxing. Two threads may both compute the answer; the
        // last write stays.
        Boolean ours = coreSprites;

        if (ours == null) {

            ours = coreSprites = suppliedByCore();
        }

        return ours;
    }

    /** Forgets the cached answer of {@link #modernSprites()}. */
    public static void invalidateSprites() {

        coreSprites = null;
    }

    /**
     * Whether the tabs.png in force comes from backportcore's pack. Any other
     * pack is logged; a failure to look it up counts as not ours.
     */
    private static boolean suppliedByCore() {

        try (net.minecraft.client.resources.IResource resource =
                     net.minecraft.client.Minecraft.func_71410_x().func_110442_L()
                             .func_110536_a(new net.minecraft.util.ResourceLocation(TABS_TEXTURE))) {

            String pack = resource.func_177240_d();
            boolean ours = "backportcore:vanilla_by_version".equals(pack);

            if (!ours) {

                BackportCore.LOGGER.info(
                        "Creative tabs: {} comes from {}; drawing its 1.12.2 sprites at 1.19.3's width",
                        TABS_TEXTURE, pack);
            }

            return ours;
        }

        catch (Exception e) {

            // A failed lookup is cached as false like any other answer, until invalidateSprites()
            // clears it.
            return false;
        }
    }

    /**
     * An item's place in a tab's order, or -1 when the tab does not list it.
     * {@link ModernOrder} decides while it is active, except for the op tab,
     * which always uses the bundled tab list.
     */
    static int rank(Def def, String modernId) {

        // The op tab never goes to ModernOrder, even while it is active.
        if (def != Def.OP_BLOCKS && ModernOrder.active()) {

            return ModernOrder.tabRank(def.id, modernId);
        }

        load();

        java.util.Map<String, Integer> order = table.get(def.id);
        // The id goes through ModernOrder.alias before the lookup. A tab id missing from the list
        // gives -1 for every item.
        Integer r = order == null ? null : order.get(ModernOrder.alias(modernId));
        return r == null ? -1 : r;
    }

    /** Reads the bundled tab list, once. */
    private static synchronized void load() {

        if (table != null) {
            return;
        }

        java.util.Map<String, java.util.Map<String, Integer>> out = new java.util.HashMap<>();
        java.util.Map<String, List<String>> lists = new java.util.LinkedHashMap<>();

        try (InputStream in = ModernTabs.class.getResourceAsStream(FILE)) {

            // With no file, table still ends up set and empty, so the read is not retried and
            // every rank is -1.
            if (in == null) {

                BackportCore.LOGGER.error("Creative tabs: {} is missing from the jar", FILE);
            }

            else {

                // Read as UTF-8 whatever the platform's default charset is.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                List<String> current = null;

                while ((line = reader.readLine()) != null) {

                    line = line.trim();

                    // Blank lines and lines starting with # are skipped after trimming.
                    if (line.isEmpty() || line.startsWith("#")) {

                        continue;
                    }

                    String[] fields = line.split(" ");

                    // A "tab <id>" line starts a new list. A repeated id replaces the earlier
                    // list, and lines before the first header are dropped.
                    if ("tab".equals(fields[0]) && fields.length == 2) {

                        current = new ArrayList<>();
                        lists.put(fields[1], current);
                    }

                    else if (current != null) {

                        // Only the first space-separated field of an item line is kept.
                        current.add(fields[0]);
                    }
                }
            }
        }

        catch (Exception e) {

            BackportCore.LOGGER.error("Creative tabs: could not read {}", FILE, e);
        }

        for (java.util.Map.Entry<String, List<String>> entry : lists.entrySet()) {

            java.util.Map<String, Integer> order = new HashMap<>();

            for (String id : entry.getValue()) {

                if (!order.containsKey(id)) {

                    // The first occurrence of an id wins and ranks stay dense. For example, the
                    // lines a, b, a give a=0 and b=1.
                    order.put(id, order.size());
                }
            }

            out.put(entry.getKey(), order);
        }

        // opItems is set before table, so anyone who sees table as non-null also sees opItems.
        // Partial reads after an exception are kept as they are.
        opItems = lists;
        table = out;
    }

    /**
     * A tab's contents, for the screen to draw. Rebuilt on every call; when a
     * build fails, the last good one is used.
     */
    static List<ItemStack> list(Def def) {

        try {

            // Every call rebuilds everything. contents is replaced only when build() returns; the
            // "build" warning is logged once per run, never again.
            contents = build();
        }

        catch (RuntimeException e) {

            if (WARNED.add("build")) {

                BackportCore.LOGGER.error("Creative tabs: could not list 1.19.3's tabs", e);
            }
        }

        List<ItemStack> out = contents.get(def);
        return out == null ? Collections.emptyList() : out;
    }

    /** The tab an item was first filed in, or null. */
    @Nullable
    static Def firstTab(Item item) {

        // Empty contents means no build has succeeded yet, so one is attempted first. If builds
        // keep failing, the result stays null.
        if (contents.isEmpty()) {

            list(Def.BUILDING_BLOCKS);
        }

        return firstTab.get(item);
    }

    private static Map<Def, List<ItemStack>> build() {

        CreativeTabsClient.rebuild();

        /*
         * Every stack the vanilla tabs list, once each, with the tab it came
         * from. Enchanted books are left out here and added below.
         */
        List<ItemStack> stacks = new ArrayList<>();
        List<CreativeTabs> from = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        for (CreativeTabs tab : CreativeTabsClient.VANILLA_TABS) {

            /* The contents are read off the tab in the array when that is a VanillaTab. */
            CreativeTabs inArray = CreativeTabs.field_78032_a[tab.func_78021_a()];
            // from still records the tab taken from VANILLA_TABS, so fallback compares against
            // that object and not the one in the array slot.
            CreativeTabs lister = inArray instanceof VanillaTab ? inArray : tab;

            NonNullList<ItemStack> listed = NonNullList.func_191196_a();
            lister.func_78018_a(listed);

            for (ItemStack s : listed) {

                if (s.func_190926_b() || s.func_77973_b() == Items.field_151134_bR) {

                    continue;
                }

                // The first vanilla tab that lists a given item, damage and tag keeps it. Later
                // duplicates are dropped along with their source tab.
                if (seen.add(identity(s))) {

                    stacks.add(s);
                    from.add(tab);
                }
            }
        }

        /* Stacks no vanilla tab lists, counted as coming from the miscellaneous tab. */
        for (ItemStack s : unlisted()) {

            if (seen.add(identity(s))) {

                stacks.add(s);
                // fallback has no case for this tab, so such stacks land in Ingredients unless an
                // order ranks them or they are spawn eggs.
                from.add(CreativeTabs.field_78026_f);
            }
        }

        /* One enchanted book per enchantment that has a type, at its maximum level. */
        List<ItemStack> books = new ArrayList<>();

        for (net.minecraft.enchantment.Enchantment e : net.minecraft.enchantment.Enchantment.field_185264_b) {

            // Enchantments whose type is null get no book.
            if (e.field_77351_y != null) {

                books.add(net.minecraft.item.ItemEnchantedBook.func_92111_a(
                        new net.minecraft.enchantment.EnchantmentData(e, e.func_77325_b())));
            }
        }

        Map<Def, List<ItemStack>> lists = new EnumMap<>(Def.class);
        Map<Def, List<Double>> keys = new EnumMap<>(Def.class);

        for (Def def : Def.values()) {

            lists.put(def, new ArrayList<ItemStack>());
            keys.put(def, new ArrayList<Double>());
        }

        Map<Item, Def> first = new IdentityHashMap<>();

        /*
         * Each stack is filed in every tab (bar the op tab) whose order gives it
         * a key; a stack no tab takes goes to its fallback tab, at the end.
         */
        for (int i = 0; i < stacks.size(); i++) {

            ItemStack s = stacks.get(i);
            boolean listed = false;

            for (Def def : Def.values()) {

                if (def == Def.OP_BLOCKS) {

                    continue;
                }

                // The ominous banner skips modernKey and gets a key only in Functional Blocks. NaN
                // means the tab does not take the stack.
                double key = isOminousBanner(s)
                        ? ominousKey(def)
                        : CreativeTabsClient.modernKey((CreativeTabsClient.Ranker) id -> rank(def, id), s);

                if (Double.isNaN(key)) {

                    continue;
                }

                lists.get(def).add(s);
                keys.get(def).add(key);
                listed = true;

                // first is keyed by Item, not by stack, so every meta and tag of an item shares
                // the first tab, in Def order, that took any of them.
                if (!first.containsKey(s.func_77973_b())) {

                    first.put(s.func_77973_b(), def);
                }
            }

            if (!listed) {

                Def home = fallback(s, from.get(i));
                lists.get(home).add(s);
                // An infinite key sorts these after every ranked stack, in the order they were
                // gathered.
                keys.get(home).add(Double.POSITIVE_INFINITY);

                if (!first.containsKey(s.func_77973_b())) {

                    first.put(s.func_77973_b(), home);
                }
            }
        }

        /*
         * The books go to Ingredients at the enchanted book's rank, in
         * enchantment order, or last when the order does not list it.
         */
        int bookRank = rank(Def.INGREDIENTS, "minecraft:enchanted_book");

        for (int i = 0; i < books.size(); i++) {

            lists.get(Def.INGREDIENTS).add(books.get(i));
            // The steps of 1e-6 keep the books after the enchanted book's rank and before the next
            // rank while there are fewer than a million. For example, rank 12 and i=2 give
            // 12.000002.
            keys.get(Def.INGREDIENTS).add(bookRank < 0 ? Double.POSITIVE_INFINITY
                    : bookRank + i * 1e-6);
        }

        if (!books.isEmpty()) {

            // This overrides any earlier entry, so the enchanted book item always maps to
            // Ingredients when any book exists.
            first.put(Items.field_151134_bR, Def.INGREDIENTS);
        }

        Map<Def, List<ItemStack>> out = new EnumMap<>(Def.class);

        /*
         * Each tab is sorted by key; the sort is stable, so stacks with equal
         * keys keep the order the vanilla tabs listed them in.
         */
        for (Def def : Def.values()) {

            List<Double> k = keys.get(def);
            List<ItemStack> l = lists.get(def);
            // Boxed indexes are sorted because a sort over objects takes a comparator and is
            // stable. The keys line up with the list by position. No NaN ever reaches this point.
            Integer[] order = new Integer[l.size()];

            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }

            java.util.Arrays.sort(order, java.util.Comparator.comparingDouble(k::get));

            List<ItemStack> sorted = new ArrayList<>(order.length);

            for (int i : order) {
                sorted.add(l.get(i));
            }

            out.put(def, sorted);
        }

        // The loop never files anything in the op tab, so this replaces an empty list.
        out.put(Def.OP_BLOCKS, operatorItems());
        // firstTab is replaced only here, at the end of a build that got this far. An exception
        // earlier leaves the previous map in place.
        firstTab = first;

        return out;
    }

    /**
     * Stacks no vanilla tab lists: the mob spawner, the dragon egg, the ominous
     * banner when it can be made, and firework rockets of flight 1 to 3.
     */
    static List<ItemStack> unlisted() {

        List<ItemStack> out = new ArrayList<>();

        net.minecraft.item.Item spawner =
                net.minecraft.item.Item.func_150898_a(net.minecraft.init.Blocks.field_150474_ac);

        // A block that yields Items.field_190931_a is left out.
        if (spawner != Items.field_190931_a) {

            out.add(new ItemStack(spawner));
        }

        net.minecraft.item.Item egg =
                net.minecraft.item.Item.func_150898_a(net.minecraft.init.Blocks.field_150380_bt);

        if (egg != Items.field_190931_a) {

            out.add(new ItemStack(egg));
        }

        ItemStack ominous = ominousBanner();

        if (!ominous.func_190926_b()) {

            out.add(ominous);
        }

        // The three rockets differ only in the Flight tag, so identity() keeps all three.
        for (byte flight = 1; flight <= 3; flight++) {

            ItemStack rocket = new ItemStack(Items.field_151152_bP);
            NBTTagCompound fireworks = new NBTTagCompound();
            fireworks.func_74774_a("Flight", flight);
            rocket.func_77983_a("Fireworks", fireworks);
            out.add(rocket);
        }

        return out;
    }

    /**
     * Village & Pillage Backport's ominous banner, made by reflection, or an
     * empty stack when that mod is not loaded or the banner cannot be made.
     */
    public static ItemStack ominousBanner() {

        // Without the mod, no reflection is tried and nothing is logged. A failed attempt warns
        // once per run.
        if (!net.minecraftforge.fml.common.Loader.isModLoaded("villagerbackport")) {

            return net.minecraft.item.ItemStack.field_190927_a;
        }

        try {

            Object stack = Class.forName(OMINOUS_BANNER).getMethod("create").invoke(null);

            // A create() that returns something other than an ItemStack gives an empty stack,
            // without a warning.
            return stack instanceof net.minecraft.item.ItemStack
                    ? (net.minecraft.item.ItemStack) stack
                    : net.minecraft.item.ItemStack.field_190927_a;
        }

        catch (ReflectiveOperationException | LinkageError e) {

            if (WARNED.add("ominous")) {

                BackportCore.LOGGER.warn("Creative tabs: could not make Village & Pillage Backport's ominous banner", e);
            }

            return net.minecraft.item.ItemStack.field_190927_a;
        }
    }

    /** Whether a stack is a banner tagged as Village & Pillage Backport's ominous banner. */
    public static boolean isOminousBanner(ItemStack stack) {

        // func_77942_o is tested first, so func_77978_p is read only on stacks that pass it.
        return stack.func_77973_b() == Items.field_179564_cE
                && stack.func_77942_o()
                && stack.func_77978_p().func_74767_n("villagerbackport:ominous");
    }

    /**
     * The ominous banner's key: just after the pink banner in the functional
     * blocks tab (last when that tab does not list the pink banner), NaN in
     * every other tab.
     */
    static double ominousKey(Def def) {

        if (def != Def.FUNCTIONAL_BLOCKS) {

            return Double.NaN;
        }

        int pink = rank(def, "minecraft:pink_banner");

        // Half a rank puts the banner between the pink banner and the next ranked item. For
        // example, pink at 40 gives 40.5, ahead of 41.
        return pink < 0 ? Double.POSITIVE_INFINITY : pink + 0.5;
    }

    /** The op tab's items, in the bundled tab list's order. */
    private static List<ItemStack> operatorItems() {

        load();

        List<ItemStack> out = new ArrayList<>();
        List<String> ids = opItems.get(Def.OP_BLOCKS.id);

        if (ids == null) {

            return out;
        }

        for (String id : ids) {

            // The fallbacks below apply only when the registry returns null.
            Item item = Item.func_111206_d(id);

            /* Ids the registry has no item for fall back to backportcore's own jigsaw and debug stick. */
            if (item == null && "minecraft:jigsaw".equals(id)) {

                item = CoreBlocks.jigsawItem;
            }

            else if (item == null && "minecraft:debug_stick".equals(id)) {

                item = DebugStick.item();
            }

            // Ids with no item are dropped without logging.
            if (item != null && item != Items.field_190931_a) {

                out.add(new ItemStack(item));
            }
        }

        return out;
    }

    /** A tab for a stack no order lists: spawn eggs by type, the rest by the vanilla tab it came from. */
    static Def fallback(ItemStack stack, CreativeTabs from) {

        // Spawn eggs go to Spawn Eggs whatever vanilla tab they came from.
        if (stack.func_77973_b() instanceof net.minecraft.item.ItemMonsterPlacer) {

            return Def.SPAWN_EGGS;
        }

        if (from == CreativeTabs.field_78030_b) return Def.BUILDING_BLOCKS;
        if (from == CreativeTabs.field_78031_c) return Def.FUNCTIONAL_BLOCKS;
        if (from == CreativeTabs.field_78028_d) return Def.REDSTONE_BLOCKS;
        if (from == CreativeTabs.field_78029_e || from == CreativeTabs.field_78040_i) return Def.TOOLS_AND_UTILITIES;
        if (from == CreativeTabs.field_78037_j) return Def.COMBAT;
        if (from == CreativeTabs.field_78039_h || from == CreativeTabs.field_78038_k) return Def.FOOD_AND_DRINKS;

        return Def.INGREDIENTS;
    }

    private static String identity(ItemStack s) {

        // Stacks with the same registry name, damage and tag text collapse into one. For example,
        // "minecraft:stone@1" with no tag.
        return s.func_77973_b().getRegistryName() + "@" + s.func_77960_j()
                + (s.func_77942_o() ? s.func_77978_p().toString() : "");
    }

    /** The mob on the spawn eggs tab's icon: creeper from 1.21.5, pig before. */
    public static String spawnEggsIcon() {

        return Presentation.isAtLeast(LookArea.INVENTORY, "1.21.5")
                ? "creeper" : "pig";
    }

    /**
     * A tab's icon: the item placed for its icon id when there is one,
     * otherwise a vanilla stand-in.
     */
    static ItemStack icon(Def def) {

        for (CreativePlacement.Placement p : CreativePlacement.all()) {

            // Placements with an egg entity are skipped, so a spawn egg is never the icon this
            // way.
            if (def.icon.equals(p.modernId) && p.eggEntity == null) {

                Item item = p.item();

                if (item != null) {

                    // A meta of -1 is drawn as meta 0.
                    return new ItemStack(item, 1, p.meta == -1 ? 0 : p.meta);
                }
            }
        }

        switch (def) {

            case BUILDING_BLOCKS: return new ItemStack(Blocks.field_150336_V);
            case COLORED_BLOCKS: return new ItemStack(Blocks.field_150325_L, 1, 9);
            case NATURAL_BLOCKS: return new ItemStack(Blocks.field_150349_c);
            case FUNCTIONAL_BLOCKS: return new ItemStack(Items.field_151155_ap);
            case REDSTONE_BLOCKS: return new ItemStack(Items.field_151137_ax);
            case TOOLS_AND_UTILITIES: return new ItemStack(Items.field_151046_w);
            case COMBAT: return new ItemStack(Items.field_151048_u);
            case FOOD_AND_DRINKS: return new ItemStack(Items.field_151153_ao);
            case INGREDIENTS: return new ItemStack(Items.field_151042_j);

            case SPAWN_EGGS: {

                ItemStack egg = new ItemStack(Items.field_151063_bx);
                net.minecraft.item.ItemMonsterPlacer.func_185078_a(
                        egg, new net.minecraft.util.ResourceLocation("minecraft", spawnEggsIcon()));
                return egg;
            }

            default: return new ItemStack(Blocks.field_150483_bI);
        }
    }
}
