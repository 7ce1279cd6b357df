package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.creative.VanillaOrder;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Orders the creative tabs on the client: the backports' items go at their place in vanilla's
 * order, and, when 26.3's order is installed, the vanilla tabs are listed in that order.
 * <p>
 * A stack with no known place is left where it is listed.
 */
@SideOnly(Side.CLIENT)
public final class CreativeTabsClient {

    /** The file to dump every tab's list to, once the title screen opens. */
    private static final String DUMP = "backportcore.creativeDump";

    /** And then exit, so a check is one command. */
    private static final String DUMP_EXIT = "backportcore.creativeDump.exit";

    /** How deep anchors on other placements are followed. */
    private static final int DEPTH = 16;

    /** No place in an order. */
    private static final double NONE = Double.NaN;

    /** The vanilla tabs that are listed in 26.3's order when it is installed. */
    static final CreativeTabs[] VANILLA_TABS = {
            CreativeTabs.field_78030_b,   // building_blocks
            CreativeTabs.field_78031_c,   // decorations
            CreativeTabs.field_78028_d,   // redstone
            CreativeTabs.field_78029_e,   // transportation
            CreativeTabs.field_78026_f,   // misc
            CreativeTabs.field_78039_h,   // food
            CreativeTabs.field_78040_i,   // tools
            CreativeTabs.field_78037_j,   // combat
            CreativeTabs.field_78038_k    // brewing
    };

    private static int builtAt = -1;

    /** Placements per item, in the order they were registered. */
    private static Map<Item, List<CreativePlacement.Placement>> byItem = new IdentityHashMap<>();

    private static Map<ResourceLocation, CreativePlacement.Placement> byEgg = new HashMap<>();
    private static Set<String> eggMods = new HashSet<>();
    private static Set<String> backportMods = new HashSet<>();

    private static Map<CreativePlacement.Placement, Double> keys = new IdentityHashMap<>();

    /** Cached vanilla keys, per item and meta. */
    private static final Map<Item, Map<Integer, Double>> VANILLA = new IdentityHashMap<>();
    /** Cached vanilla keys of spawn eggs, per entity. */
    private static final Map<ResourceLocation, Double> VANILLA_EGGS = new HashMap<>();

    private static final Set<String> WARNED = new HashSet<>();

    private CreativeTabsClient() { }

    /**
     * Wraps every tab that holds a placed item - and, with 26.3's order installed, every vanilla
     * tab - in a {@link VanillaTab}, unless another tab already holds its slot.
     */
    public static void install() {
        int vanilla = 0;
        List<CreativeTabs> tabs = placedTabs();
        if (ModernOrder.installed()) {
            // With 26.3's order every vanilla tab is wrapped, placed items or not.
            for (CreativeTabs tab : VANILLA_TABS) {
                if (!tabs.contains(tab)) {
                    tabs.add(tab);
                }
            }
        }
        for (CreativeTabs tab : tabs) {
            // Checks the global tab array at the tab's own index. A slot already wrapped is left
            // alone, so running install again does not wrap twice.
            CreativeTabs inArray = CreativeTabs.field_78032_a[tab.func_78021_a()];
            if (inArray instanceof VanillaTab) {
                continue;
            }
            if (inArray != tab) {
                // Anything that replaced the slot keeps its own order.
                BackportCore.LOGGER.warn("Creative tabs: the {} tab's slot holds {}; the backports' items in it keep their own order", tab.func_78013_b(), inArray.getClass().getName());
                continue;
            }
            new VanillaTab(tab);
            vanilla++;
        }
        BackportCore.LOGGER.info("Creative tabs: {} placements in {} vanilla tabs",
                Integer.valueOf(CreativePlacement.all().size()), Integer.valueOf(vanilla));
    }

    /** Every tab that has a placed item, in the order the placements were registered. */
    private static List<CreativeTabs> placedTabs() {
        List<CreativeTabs> out = new ArrayList<CreativeTabs>();
        for (CreativePlacement.Placement p : CreativePlacement.all()) {
            CreativeTabs tab = p.tab;
            if (tab == null) {
                Item item = p.item();
                // A placement without a tab falls back on its item's own tab.
                tab = item == null ? null : item.func_77640_w();
            }
            // Tabs already wrapped are skipped, and each tab is listed once.
            if (tab == null || tab instanceof VanillaTab || out.contains(tab)) {
                continue;
            }
            out.add(tab);
        }
        // Spawn eggs are listed in the misc tab.
        if (!CreativePlacement.spawnEggMods().isEmpty() && !out.contains(CreativeTabs.field_78026_f)) {
            out.add(CreativeTabs.field_78026_f);
        }
        return out;
    }

    /**
     * Moves the placed stacks from {@code start} on to their place, then, when 26.3's order is
     * active, lists the tab in that order.
     */
    static void arrange(CreativeTabs tab, NonNullList<ItemStack> items, int start) {
        arrange(items, start);
        if (ModernOrder.active()) {
            sortModern(tab, items, start);
        }
    }

    static void arrange(NonNullList<ItemStack> items, int start) {
        try {
            rebuild();
            // The stacks that stay, with their vanilla keys (NaN for none) and ids, and the
            // placed stacks that are moved among them.
            List<ItemStack> base = new ArrayList<ItemStack>();
            List<Double> baseKeys = new ArrayList<Double>();
            List<String> baseIds = new ArrayList<String>();
            List<ItemStack> pendingStacks = new ArrayList<ItemStack>();
            List<Double> pendingKeys = new ArrayList<Double>();
            List<CreativePlacement.Placement> pendingPlacements = new ArrayList<CreativePlacement.Placement>();
            for (int i = start; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                CreativePlacement.Placement p = placement(stack);
                double key = p == null ? NONE : key(p);
                if (p == null || Double.isNaN(key)) {
                    base.add(stack);
                    baseKeys.add(Double.valueOf(p == null ? vanillaKey(stack) : NONE));
                    baseIds.add(p == null ? VanillaOrder.modernId(stack) : null);
                    continue;
                }
                pendingStacks.add(stack);
                // Equal keys are nudged apart in listing order. Two stacks placed at key 10 become
                // 10.0000001 and 10.0000002, so the sort keeps them as listed. The nudge stays far
                // below the 0.0005 that an anchor adds.
                pendingKeys.add(Double.valueOf(key + pendingStacks.size() * 1e-7));
                pendingPlacements.add(p);
            }
            if (pendingStacks.isEmpty()) {
                return;
            }
            final List<Double> pk = pendingKeys;
            Integer[] order = new Integer[pendingStacks.size()];
            for (int i = 0; i < order.length; i++) {
                order[i] = Integer.valueOf(i);
            }
            Arrays.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(pk.get(a.intValue()).doubleValue(), pk.get(b.intValue()).doubleValue());
                }
            });
            // Lowest key first, each placed stack goes into the kept list at its slot.
            for (int idx : order) {
                double key = pendingKeys.get(idx).doubleValue();
                CreativePlacement.Placement p = pendingPlacements.get(idx);
                String id = p.modernId != null ? p.modernId : p.anchor;
                // A placed stack is matched against its neighbours by its own modern id, or else
                // by its anchor's id.
                int at = slot(baseKeys, baseIds, key, id, p.modernId != null && VanillaOrder.placedBefore(p.modernId));
                // Inserting the key and id along with the stack lets later, higher placed stacks
                // take this one as a neighbour.
                base.add(at, pendingStacks.get(idx));
                baseKeys.add(at, Double.valueOf(key));
                baseIds.add(at, id);
            }
            // Every stack from start went either to base or to the pending list, and every pending
            // one was inserted, so base fills exactly the range it came from. Nothing is written
            // back before this loop, so an exception earlier leaves the tab as listed.
            for (int i = 0; i < base.size(); i++) {
                items.set(start + i, base.get(i));
            }
        } catch (RuntimeException e) {
            // Only the first failure of each kind is logged. WARNED is shared with the
            // per-placement warnings and is never cleared.
            if (WARNED.add("arrange")) {
                BackportCore.LOGGER.error("Creative tabs: could not order a tab", e);
            }
        }
    }

    /**
     * Lists the tab from {@code start} on in 26.3's order; stacks with no place in it go last,
     * in the order they had.
     */
    public static void sortModern(CreativeTabs tab, NonNullList<ItemStack> items, int start) {
        try {
            rebuild();
            List<ItemStack> stacks = new ArrayList<ItemStack>(items.subList(start, items.size()));
            // This array shadows the static keys cache; the comparator reads the array.
            double[] keys = new double[stacks.size()];
            Integer[] order = new Integer[stacks.size()];
            for (int i = 0; i < keys.length; i++) {
                double k = modernKey(tab, stacks.get(i));
                // NaN becomes positive infinity, so stacks with no place sort after every ranked
                // one and tie with each other.
                keys[i] = Double.isNaN(k) ? Double.POSITIVE_INFINITY : k;
                order[i] = Integer.valueOf(i);
            }
            // The sort is stable, so equal keys - stacks with no place, for instance - keep
            // their order.
            Arrays.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(keys[a.intValue()], keys[b.intValue()]);
                }
            });
            for (int i = 0; i < order.length; i++) {
                items.set(start + i, stacks.get(order[i].intValue()));
            }
        } catch (RuntimeException e) {
            if (WARNED.add("modern")) {
                BackportCore.LOGGER.error("Creative tabs: could not list a tab in 26.3's order", e);
            }
        }
    }

    /** What a stack would sort by in 26.3's tab. NaN means it has no place in this tab's order. */
    static double modernKey(CreativeTabs tab, ItemStack stack) {
        return modernKey(new Ranker() {
            @Override
            public int rank(String modernId) {
                return ModernOrder.rank(tab, modernId);
            }
        }, stack);
    }

    static double modernKey(Ranker table, ItemStack stack) {
        // An unplaced stack with a known 26.3 id is ranked by that id alone, even when its rank is
        // NaN.
        CreativePlacement.Placement p = placement(stack);
        if (p == null) {
            String id = VanillaOrder.modernId(stack);
            if (id != null) {
                return modernRank(table, id);
            }
            // Of the unplaced stacks with no known id, only the backports' own are ranked by name.
            ResourceLocation mod = stack.func_77973_b().getRegistryName();
            if (mod == null || !backportMods.contains(mod.func_110624_b())) {
                return NONE;
            }
        }
        // Without a 26.3 id of its own a stack is ranked by its name (coloured by its meta), then
        // by its path as a minecraft id; a placement falls back on its own key.
        if (p == null || p.modernId == null) {
            String id = namedId(stack);
            double named = id == null ? NONE : modernRank(table, id);
            ResourceLocation own = stack.func_77973_b().getRegistryName();
            if (Double.isNaN(named) && own != null) {
                named = modernRank(table, "minecraft:" + own.func_110623_a());
            }
            // An unplaced stack returns here even with NaN. Only a placement goes on to its modern
            // id or anchor.
            if (!Double.isNaN(named) || p == null) {
                return named;
            }
        }
        // A placement with a modern id always comes here. One without a modern id reaches this
        // only when neither of its names has a rank.
        return modernKey(table, p, 0);
    }

    /**
     * The stack's name as a minecraft id. For a stack with subtypes the meta picks the colour
     * put in front of the path, in place of any colour already there.
     */
    @Nullable
    static String namedId(ItemStack stack) {
        ResourceLocation name = stack.func_77973_b().getRegistryName();
        if (name == null) {
            return null;
        }
        String path = name.func_110623_a();
        int meta = stack.func_77960_j();
        // Stacks without subtypes, and metas outside 0 to 15, keep their path as it is.
        if (!stack.func_77981_g() || meta < 0 || meta >= DYES.length) {
            return "minecraft:" + path;
        }
        String rest = path;
        // The longest colour prefix already on the path is dropped before the meta's colour goes
        // in front: "light_gray_carpet" at meta 0 gives "minecraft:white_carpet".
        for (String dye : DYES) {
            if (path.startsWith(dye + "_") && path.length() - dye.length() - 1 < rest.length()) {
                rest = path.substring(dye.length() + 1);
            }
        }
        return "minecraft:" + DYES[meta] + "_" + rest;
    }

    private static final String[] DYES = {
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    private static double modernKey(Ranker table, CreativePlacement.Placement p, int depth) {
        if (p.modernId != null) {
            return modernRank(table, p.modernId);
        }
        // The depth cap ends anchor chains that loop back on themselves; past it the placement has
        // no rank.
        if (p.anchor == null || depth > DEPTH) {
            return NONE;
        }
        double anchor = modernRank(table, p.anchor);
        if (Double.isNaN(anchor)) {
            // An anchor with no rank of its own is ranked by its first placement.
            Item item = Item.func_111206_d(p.anchor);
            List<CreativePlacement.Placement> list = item == null ? null : byItem.get(item);
            if (list != null && !list.isEmpty()) {
                anchor = modernKey(table, list.get(0), depth + 1);
            }
        }
        // Each level of anchoring adds 0.001 times its depth plus one. An anchor ranked 40 gives
        // 40.001. An anchor whose own first placement follows rank 40 gives 40.002 + 0.001 =
        // 40.003. Over the 17 levels allowed the offsets add up to at most 0.153, so a chain never
        // reaches the next whole rank.
        return Double.isNaN(anchor) ? NONE : anchor + 0.001 * (depth + 1);
    }

    /** A modern id this tab (or the game) has no place for is NaN, not {@code -1}. */
    private static double modernRank(Ranker table, String modernId) {
        int r = table.rank(modernId);
        return r < 0 ? NONE : r;
    }

    interface Ranker {
        /** The position of a modern id, or a negative number when there is none. */
        int rank(String modernId);
    }

    /**
     * The index in the kept list for a stack with this key: between the nearest lower and
     * higher keys, on the side whose id shares more of its ending, else on the nearer side.
     */
    private static int slot(List<Double> keys, List<String> ids, double key, @Nullable String id, boolean before) {
        // preceding gives the index just past the nearest lower key, which is the last of several
        // equal ones. following gives the index of the nearest higher key, which is the first of
        // several. Stacks with NaN keys are never neighbours, so a placed stack can land on either
        // side of them.
        int after = preceding(keys, key);   // the stack that will be just before it
        int ahead = following(keys, key);   // and the one just after
        if (after < 0 && ahead < 0) {
            return keys.size();             // no keyed stack at all: at the end
        }
        if (after < 0) {
            return ahead;
        }
        if (ahead < 0) {
            return after;
        }
        if (before) {
            return ahead;                   // placed before the following stack
        }
        // The closer name wins; with names alike, the closer key.
        int sharedAfter = sharedEnding(id, ids.get(after - 1));
        int sharedAhead = sharedEnding(id, ids.get(ahead));
        if (sharedAhead != sharedAfter) {
            return sharedAhead > sharedAfter ? ahead : after;
        }
        double gapAfter = key - keys.get(after - 1).doubleValue();
        double gapAhead = keys.get(ahead).doubleValue() - key;
        // The following stack must be nearer by more than 1e-4 to win, and a tie stays after the
        // preceding one. With kept keys 5 and 6 and a placement at 5.0005, gapAfter is 0.0005 and
        // gapAhead 0.9995, so it goes after 5.
        return gapAhead + 1e-4 < gapAfter ? ahead : after;
    }

    /** How many words two ids end with between them: dark oak decor goes with dark oak. */
    static int sharedEnding(@Nullable String first, @Nullable String second) {
        if (first == null || second == null) {
            return 0;
        }
        // The namespace is dropped, then words are matched from the end. "minecraft:oak_stairs"
        // and "mod:stone_stairs" share 1; "dark_oak_slab" and "oak_slab" share 2.
        String[] x = first.substring(first.indexOf(':') + 1).split("_");
        String[] y = second.substring(second.indexOf(':') + 1).split("_");
        int n = 0;
        while (n < x.length && n < y.length && x[x.length - 1 - n].equals(y[y.length - 1 - n])) {
            n++;
        }
        return n;
    }

    private static int preceding(List<Double> keys, double key) {
        int at = -1;
        double best = Double.NEGATIVE_INFINITY;
        for (int j = 0; j < keys.size(); j++) {
            double k = keys.get(j).doubleValue();
            if (!Double.isNaN(k) && k < key && k >= best) {
                best = k;
                at = j + 1;
            }
        }
        return at;
    }

    private static int following(List<Double> keys, double key) {
        int at = -1;
        double best = Double.POSITIVE_INFINITY;
        for (int j = 0; j < keys.size(); j++) {
            double k = keys.get(j).doubleValue();
            if (!Double.isNaN(k) && k > key && k < best) {
                best = k;
                at = j;
            }
        }
        return at;
    }

    static void rebuild() {
        // The maps are rebuilt only when CreativePlacement.changes() differs from the count they
        // were last built at.
        int now = CreativePlacement.changes();
        if (now == builtAt) {
            return;
        }
        // New maps are filled first and the fields are swapped in together at the end.
        Map<Item, List<CreativePlacement.Placement>> items = new IdentityHashMap<>();
        Map<ResourceLocation, CreativePlacement.Placement> eggs = new HashMap<>();
        for (CreativePlacement.Placement p : CreativePlacement.all()) {
            if (p.eggEntity != null) {
                // Egg placements go only into byEgg, and a later one for the same entity replaces
                // an earlier one.
                eggs.put(p.eggEntity, p);
                continue;
            }
            Item item = p.item();
            if (item != null) {
                List<CreativePlacement.Placement> list = items.get(item);
                if (list == null) {
                    list = new ArrayList<CreativePlacement.Placement>();
                    items.put(item, list);
                }
                // Each item's placements keep registration order. placement() and the anchor
                // lookups rely on this: an anchor resolves to the first one.
                list.add(p);
            }
        }
        // Every mod with placed eggs or a placed item, minecraft aside.
        Set<String> mods = new HashSet<String>(CreativePlacement.spawnEggMods());
        for (Item item : items.keySet()) {
            if (item.getRegistryName() != null) {
                mods.add(item.getRegistryName().func_110624_b());
            }
        }
        mods.remove("minecraft");
        byItem = items;
        byEgg = eggs;
        backportMods = mods;
        eggMods = new HashSet<String>(CreativePlacement.spawnEggMods());
        // The key cache is dropped along with the maps. The vanilla caches and WARNED are kept
        // across rebuilds.
        keys = new IdentityHashMap<>();
        builtAt = now;
    }

    @Nullable
    static CreativePlacement.Placement placement(ItemStack stack) {
        Item item = stack.func_77973_b();
        if (item == Items.field_151063_bx) {
            ResourceLocation entity = ItemMonsterPlacer.func_190908_h(stack);
            if (entity == null) {
                return null;
            }
            CreativePlacement.Placement p = byEgg.get(entity);
            // An egg from a mod with placed eggs, but with no placement under this entity yet, is
            // looked up by name. The answer is stored in byEgg until the next rebuild.
            if (p == null && eggMods.contains(entity.func_110624_b())) {
                // Looked up by name and kept.
                p = CreativePlacement.eggByName(entity);
                byEgg.put(entity, p);
            }
            return p;
        }
        List<CreativePlacement.Placement> list = byItem.get(item);
        if (list == null) {
            return null;
        }
        CreativePlacement.Placement any = null;
        for (CreativePlacement.Placement p : list) {
            // An exact meta wins over a wildcard. Among wildcards (meta -1), the first registered
            // is used.
            if (p.meta == stack.func_77960_j()) {
                return p;
            }
            if (p.meta == -1 && any == null) {
                any = p;
            }
        }
        return any;
    }

    /** The placement's place in vanilla's order, or NaN when there is none to be had. */
    private static double key(CreativePlacement.Placement p) {
        Double cached = keys.get(p);
        if (cached != null) {
            return cached.doubleValue();
        }
        // NaN is stored before the work, so a placement whose anchors lead back to itself reads
        // NaN instead of recursing forever. The real key overwrites it below.
        keys.put(p, Double.valueOf(NONE));   // in progress: an anchor cycle reads NaN
        double key = NONE;
        if (p.modernId != null) {
            key = VanillaOrder.key(p.modernId);
        } else if (p.anchor != null) {
            double anchor = anchorKey(p.anchor);
            // An anchored placement sits half of 0.001 behind its anchor: anchor key 12 gives
            // 12.0005. Each further link in a chain of anchors adds another 0.0005.
            key = Double.isNaN(anchor) ? NONE : anchor + 1e-3 / 2;
        }
        // One warning per missing name.
        if (Double.isNaN(key) && WARNED.add(String.valueOf(p.modernId) + p.anchor)) {
            BackportCore.LOGGER.warn("Creative tabs: no place for {} in vanilla's order; it stays where it is listed",
                    p.modernId != null ? p.modernId : ("an item after " + p.anchor));
        }
        keys.put(p, Double.valueOf(key));
        return key;
    }

    private static double anchorKey(String anchor) {
        double vanilla = VanillaOrder.key(anchor);
        if (!Double.isNaN(vanilla)) {
            return vanilla;
        }
        Item item = Item.func_111206_d(anchor);
        if (item != null) {
            List<CreativePlacement.Placement> list = byItem.get(item);
            if (list != null && !list.isEmpty()) {
                return key(list.get(0));
            }
        }
        return NONE;
    }

    private static double vanillaKey(ItemStack stack) {
        Item item = stack.func_77973_b();
        if (item == Items.field_151063_bx) {
            ResourceLocation entity = ItemMonsterPlacer.func_190908_h(stack);
            if (entity == null) {
                return NONE;
            }
            // Keys of unplaced stacks are cached per entity, or per item and meta, NaN included,
            // and survive rebuilds.
            Double cached = VANILLA_EGGS.get(entity);
            if (cached == null) {
                cached = Double.valueOf(lookUp(stack));
                VANILLA_EGGS.put(entity, cached);
            }
            return cached.doubleValue();
        }
        Map<Integer, Double> metas = VANILLA.get(item);
        if (metas == null) {
            metas = new HashMap<>();
            VANILLA.put(item, metas);
        }
        Double cached = metas.get(Integer.valueOf(stack.func_77960_j()));
        if (cached == null) {
            cached = Double.valueOf(lookUp(stack));
            metas.put(Integer.valueOf(stack.func_77960_j()), cached);
        }
        return cached.doubleValue();
    }

    private static double lookUp(ItemStack stack) {
        String id = VanillaOrder.modernId(stack);
        if (id == null) {
            return NONE;
        }
        return VanillaOrder.key(id);
    }

    /** Installs the modern tabs and, when a dump file is asked for, dumps the tabs at the title screen. */
    public static void loadComplete() {
        ModernTabs.install();
        String file = System.getProperty(DUMP);
        if (file != null && !file.isEmpty()) {
            MinecraftForge.EVENT_BUS.register(new DumpAtTitle());
        }
    }

    /** Writes the dump once, when the title screen first opens. */
    public static final class DumpAtTitle {
        private boolean done;

        @SubscribeEvent
        public void onGui(GuiOpenEvent event) {
            // done limits the dump to the first time the title screen opens; the screen opens
            // again after leaving a world.
            if (!done && event.getGui() instanceof GuiMainMenu) {
                done = true;
                CreativeTabsClient.writeDump();
            }
        }
    }

    /** The dump in a file, as well as in the log; exits after it when asked to. */
    static void writeDump() {
        String file = System.getProperty(DUMP);
        File out = new File(file);
        try (PrintWriter w = new PrintWriter(out, StandardCharsets.UTF_8.name())) {
            StringWriter text = new StringWriter();
            dump(new PrintWriter(text));
            w.print(text);
            for (String line : text.toString().split("\r?\n")) {
                BackportCore.LOGGER.info("Creative tabs | {}", line);
            }
            BackportCore.LOGGER.info("Creative tabs: wrote every vanilla tab's list to {}", out.getAbsolutePath());
        } catch (Exception e) {
            BackportCore.LOGGER.error("Creative tabs: could not write {}", out.getAbsolutePath(), e);
        }
        // Exits after the attempt, whether or not the write worked.
        if (Boolean.getBoolean(DUMP_EXIT)) {
            FMLCommonHandler.instance().exitJava(0, false);
        }
    }

    private static void dump(PrintWriter w) {
        rebuild();
        Set<String> unmapped = new LinkedHashSet<String>();
        Set<String> notModern = new LinkedHashSet<String>();
        boolean modern = ModernOrder.active();
        Set<CreativePlacement.Placement> shown = new HashSet<CreativePlacement.Placement>();
        int placedStacks = 0;
        for (CreativeTabs tab : CreativeTabs.field_78032_a) {
            if (tab == null || tab == CreativeTabs.field_78027_g
                    || tab == CreativeTabs.field_192395_m || tab == CreativeTabs.field_78036_m) {
                // The search, saved hotbars and inventory tabs are skipped; the search tab has
                // its own section below.
                continue;
            }
            NonNullList<ItemStack> items = NonNullList.func_191196_a();
            tab.func_78018_a(items);
            boolean ours = tab instanceof VanillaTab;
            w.println("== " + tab.func_78013_b() + " (index " + tab.func_78021_a()
                    + (ours ? (modern ? ", in " + ModernOrder.version() + "'s order" : ", ordered by Core") : "")
                    + ", " + items.size() + " stacks)");
            String previous = "(start)";
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                CreativePlacement.Placement p = placement(stack);
                String name = describe(stack);
                String modernName = p != null ? (p.modernId != null ? p.modernId : ("after " + p.anchor)) : VanillaOrder.modernId(stack);
                // An unplaced stack whose id VanillaOrder has no position for is reported as
                // unmapped.
                if (p == null && modernName != null && VanillaOrder.position(modernName) < 0) {
                    unmapped.add(name + " -> " + modernName);
                }
                // Ranks against the tab the wrapper holds.
                if (modern && ours && Double.isNaN(modernKey(((VanillaTab) tab).original(), stack))) {
                    notModern.add(tab.func_78013_b() + ": " + name + (modernName == null ? "" : " -> " + modernName));
                }
                if (p != null) {
                    shown.add(p);
                    placedStacks++;
                    w.println(String.format("  %4d * %-48s %-44s after %s",
                            Integer.valueOf(i), name, modernName, previous));
                } else {
                    w.println(String.format("  %4d   %-48s %s",
                            Integer.valueOf(i), name, modernName == null ? "" : modernName));
                }
                previous = name;
            }
        }
        w.println();
        w.println("== Placed stacks shown: " + placedStacks + " (placements " + CreativePlacement.all().size() + ")");
        w.println("== Placements with no stack in any tab (hidden, switched off, or not registered):");
        for (CreativePlacement.Placement p : CreativePlacement.all()) {
            if (shown.contains(p)) {
                continue;
            }
            Item item = p.item();
            w.println("  " + (p.eggEntity != null ? "egg " + p.eggEntity : (item == null ? "(no item)" : String.valueOf(item.getRegistryName())))
                    + " @" + p.meta + " " + (p.modernId != null ? p.modernId : ("after " + p.anchor)));
        }
        w.println("== Vanilla stacks with no place in vanilla's order (fix legacy_items.txt):");
        for (String s : unmapped) {
            w.println("  " + s);
        }
        if (modern) {
            w.println("== Stacks " + ModernOrder.version() + "'s order does not list (after the rest of their tab):");
            for (String s : notModern) {
                w.println("  " + s);
            }
        }
        searchAndJei(w);
    }

    /**
     * Counts the placed items that list themselves for the search tab and for their own tab,
     * and, when JEI is installed, those in its ingredient list.
     */
    private static void searchAndJei(PrintWriter w) {
        int items = 0;
        int inSearch = 0;
        int ownTab = 0;
        Set<Item> placed = new LinkedHashSet<Item>();
        for (CreativePlacement.Placement p : CreativePlacement.all()) {
            Item item = p.item();
            if (item != null && item.func_77640_w() != null) {
                placed.add(item);
            }
        }
        List<String> missing = new ArrayList<String>();
        for (Item item : placed) {
            items++;
            NonNullList<ItemStack> search = NonNullList.func_191196_a();
            item.func_150895_a(CreativeTabs.field_78027_g, search);
            NonNullList<ItemStack> own = NonNullList.func_191196_a();
            item.func_150895_a(item.func_77640_w(), own);
            if (!search.isEmpty()) {
                inSearch++;
            } else {
                missing.add(item.getRegistryName() + " (search)");
            }
            // Counts for its own tab only when the item lists stacks there and that tab is not a
            // wrapper.
            if (!own.isEmpty() && !(item.func_77640_w() instanceof VanillaTab)) {
                ownTab++;
            } else {
                missing.add(item.getRegistryName() + " (its tab)");
            }
        }
        w.println("== Search tab: " + inSearch + " of " + items + " placed items list themselves for it; " + ownTab + " for their own (vanilla) tab object");
        for (String m : missing) {
            w.println("  missing: " + m);
        }
        if (Loader.isModLoaded("jei")) {
            try {
                // JEI is reached by reflection, so no JEI classes are needed to load this. Any
                // failure is printed into the dump instead of being thrown.
                Object registry = Class.forName("mezz.jei.Internal").getMethod("getIngredientRegistry").invoke(null);
                @SuppressWarnings("unchecked")
                Collection<Object> all = (Collection<Object>) registry.getClass()
                        .getMethod("getAllIngredients", Class.class).invoke(registry, ItemStack.class);
                int found = 0;
                Set<Item> seen = new HashSet<Item>();
                for (Object o : all) {
                    Item it = ((ItemStack) o).func_77973_b();
                    // Each placed item counts once, however many of its stacks JEI lists.
                    if (placed.contains(it) && seen.add(it)) {
                        found++;
                    }
                }
                w.println("== JEI: " + found + " of " + items + " placed items in its ingredient list (" + all.size() + " stacks in all)");
                for (Item it : placed) {
                    if (!seen.contains(it)) {
                        w.println("  not in JEI: " + it.getRegistryName());
                    }
                }
            } catch (Exception e) {
                w.println("== JEI: could not read its ingredient list: " + e);
            }
        } else {
            w.println("== JEI: not installed");
        }
    }

    private static String describe(ItemStack stack) {
        Item item = stack.func_77973_b();
        String name = String.valueOf(item.getRegistryName());
        if (item == Items.field_151063_bx) {
            return name + "{" + ItemMonsterPlacer.func_190908_h(stack) + "}";
        }
        return name + "@" + stack.func_77960_j();
    }
}
