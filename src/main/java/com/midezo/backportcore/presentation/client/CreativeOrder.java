package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.creative.client.ModernTab;
import com.midezo.backportcore.presentation.Presentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Reorders the open creative tab's items by an order file.
 *
 * <p>Order entries are {@code namespace:path} (optionally with {@code @meta} for a damage variant), one
 * per line, read from the classpath file given by {@link Presentation#creativeOrder()}; bare paths are
 * taken as {@code minecraft:}. The sort runs when the creative screen draws, and only when the open tab
 * or its item list changed since the last sort. Items missing from the order sort to the end, keeping
 * their relative order. A {@code null} order file leaves this feature disabled.
 */
@SideOnly(Side.CLIENT)
public final class CreativeOrder {

    /**
     * Looked up on first use and kept for later sorts.
     */
    private static Field selectedTab;

    /** Identity guards, so each tab is sorted once and only re-sorted when its list changes. */
    private static int sortedTab = -1;
    /**
     * The first stack is compared by reference, so a rebuilt list with an equal first stack still
     * counts as changed. A change that keeps both the size and the first stack is not detected.
     */
    private static int sortedSize = -1;
    @Nullable
    private static ItemStack sortedFirst;

    /** The order file the cached index was read from. */
    @Nullable
    private static ResourceLocation loadedFrom;
    private static Map<String, Integer> index = new HashMap<String, Integer>();

    /** Diagnostic: the number of tab sorts. */
    public static volatile int sorts;

    /** Sorts the open tab before the creative screen draws. */
    @SubscribeEvent
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        if (event.getGui() instanceof GuiContainerCreative) {
            sortOpenTab((GuiContainerCreative) event.getGui());
        }
    }

    /** Sorts the open tab's items by the configured order, unless they are already sorted. */
    static void sortOpenTab(GuiContainerCreative gui) {
        ResourceLocation file = Presentation.creativeOrder();
        if (file == null) {
            return;
        }
        try {
            if (selectedTab == null) {
                // The chosen tab's index is a private static field of the screen
                selectedTab = ReflectionHelper
                        .findField(GuiContainerCreative.class, "selectedTabIndex", "field_147058_w");
            }
            // A static field, so it is read with a null instance.
            int tab = selectedTab.getInt(null);
            // Search and inventory keep their own order
            if (tab == CreativeTabs.field_78027_g.func_78021_a() || tab == CreativeTabs.field_78036_m.func_78021_a()
                    || CreativeTabs.field_78032_a[tab] instanceof ModernTab) {
                return; // a ModernTab keeps its own order
            }
            NonNullList<ItemStack> items = ((GuiContainerCreative.ContainerCreative) gui.field_147002_h).field_148330_a;
            ItemStack first = items.isEmpty() ? null : items.get(0);
            if (tab != sortedTab || items.size() != sortedSize || first != sortedFirst) {
                Map<String, Integer> order = order(file);
                List<ItemStack> copy = new ArrayList<ItemStack>(items);
                // List.sort is stable: unranked items (MAX_VALUE) and items sharing a rank keep
                // their relative order.
                copy.sort(Comparator.comparingInt(s -> rank(order, s)));
                // Written back in place, so the container keeps its own list instance.
                for (int i = 0; i < copy.size(); i++) {
                    items.set(i, copy.get(i));
                }
                // Refresh the visible rows from the sorted list
                ((GuiContainerCreative.ContainerCreative) gui.field_147002_h).func_148329_a(0f);
                sortedTab = tab;
                sortedSize = items.size();
                // Taken after the sort, so the next draw compares against the sorted first stack.
                sortedFirst = items.isEmpty() ? null : items.get(0);
                sorts++;
            }
        } catch (Exception e) { // must not break creative
            BackportCore.LOGGER.error("Presentation: could not sort the creative tab", e);
            // Later draws get this empty index from order() instead of rereading the file. The
            // sort guards are left unchanged.
            loadedFrom = file; // an empty order for this file leaves the items as they are
            index = new HashMap<String, Integer>();
        }
    }

    /** The item stack's position in the order, its damage-specific id winning over the generic one. */
    static int rank(Map<String, Integer> order, ItemStack stack) {
        // Items with no registry name sort to the end.
        ResourceLocation name = stack.func_77973_b().getRegistryName();
        if (name == null) {
            return Integer.MAX_VALUE;
        }
        // A damage-specific rank wins over the generic one. With "minecraft:wool" at 3 and
        // "minecraft:wool@14" at 1, damage 14 ranks 1 and other wool ranks 3.
        Integer exact = order.get(name + "@" + stack.func_77960_j());
        if (exact != null) {
            return exact;
        }
        Integer any = order.get(name.toString());
        return any == null ? Integer.MAX_VALUE : any;
    }

    /** {@code namespace:path} (or bare {@code path}) lines, in their declared order; cached per file. */
    static synchronized Map<String, Integer> order(ResourceLocation file) {
        if (file.equals(loadedFrom)) {
            return index;
        }
        Map<String, Integer> out = new HashMap<String, Integer>();
        // For example, "backportcore:creative_order.txt" is read as
        // "assets/backportcore/creative_order.txt".
        String path = "assets/" + file.func_110624_b() + "/" + file.func_110623_a();
        try (InputStream in = CreativeOrder.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                int n = 0;
                for (String line; (line = r.readLine()) != null; ) {
                    line = line.trim();
                    if (!line.isEmpty() && line.charAt(0) != '#') {
                        // "stone" becomes "minecraft:stone" and "stone@1" becomes
                        // "minecraft:stone@1". A line that already has a colon is kept as is.
                        String key = line.indexOf(':') < 0 ? "minecraft:" + line : line;
                        // n advances only on new keys, so ranks stay contiguous: "a, b, a, c"
                        // gives a=0, b=1, c=2.
                        if (!out.containsKey(key)) { // first occurrence wins
                            out.put(key, n++);
                        }
                    }
                }
            } else {
                BackportCore.LOGGER.warn("Presentation: creative order file {} is missing", path);
            }
        } catch (Exception e) {
            BackportCore.LOGGER.error("Presentation: could not read the creative order {}", path, e);
        }
        // A missing or unreadable file is cached too, even when only partly read, so it is not
        // read again while the same file is configured.
        loadedFrom = file;
        return index = out;
    }
}
