/*
 * Describes one kind of machine for the recipe book: a predicate that claims its containers, the
 * input, fuel and output slot indices, a supplier of input-to-output stacks, a fuel test, a filter
 * text key, a toast icon and an ordered list of tabs. furnace() builds the furnace description.
 * tabOf sends a recipe output to the first tab whose predicate accepts it. fuels scans the item
 * registry once and caches the stacks found.
 */
package com.midezo.backportcore.recipe.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerFurnace;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Everything the book needs to know about a kind of machine, as data: its slots,
 * its recipes, its fuels, and its tabs.
 */
public final class SmeltingBook {
    public static final ResourceLocation FURNACE = new ResourceLocation("minecraft", "furnace");

    /**
     * Also the key under which BookData stores this book's per-player data and the id every packet
     * carries, so changing it leaves existing players' saved data under the old key.
     */
    public final ResourceLocation id;
    final Predicate<Container> container;
    public final int inputSlot;
    public final int fuelSlot;
    public final int outputSlot;
    /**
     * SmeltingBooks.recipes calls this only when its cache holds nothing for this book, so the map
     * is read again after invalidate or register.
     */
    final Supplier<Map<ItemStack, ItemStack>> recipes;
    final Predicate<ItemStack> fuel;
    public final String filterKey;
    public final List<Tab> tabs;
    public final ItemStack toastIcon;
    /**
     * Null until fuels() first runs; read and written only under this object's monitor.
     */
    private List<ItemStack> fuels;

    /**
     * {@code icons} is one or two stacks naming the tab.
     * {@code results} decides which recipe outputs belong on this tab.
     */
    public static final class Tab {
        public final List<ItemStack> icons;
        final Predicate<ItemStack> results;

        public Tab(Predicate<ItemStack> results, ItemStack... icons) {
            // A tab needs one or two icons: the furnace's last tab passes two, and zero or three
            // throw here.
            if (icons.length < 1 || icons.length > 2) {
                throw new IllegalArgumentException("a tab has one or two icons");
            }
            this.icons = Collections.unmodifiableList(java.util.Arrays.asList(icons));
            this.results = results;
        }
    }

    public SmeltingBook(ResourceLocation id, Predicate<Container> container,
            int inputSlot, int fuelSlot, int outputSlot,
            Supplier<Map<ItemStack, ItemStack>> recipes, Predicate<ItemStack> fuel,
            String filterKey, ItemStack toastIcon, Tab... tabs) {
        this.id = id;
        this.container = container;
        this.inputSlot = inputSlot;
        this.fuelSlot = fuelSlot;
        this.outputSlot = outputSlot;
        this.recipes = recipes;
        this.fuel = fuel;
        this.filterKey = filterKey;
        this.toastIcon = toastIcon;
        this.tabs = Collections.unmodifiableList(java.util.Arrays.asList(tabs));
    }

    public static SmeltingBook furnace() {
        // Compares exact classes, so a subclass of ContainerFurnace is not claimed by this book.
        // Slots are 0 for input, 1 for fuel and 2 for output. Tab order matters because tabOf
        // takes the first match: a food output goes to tab 0, a block item to tab 1, and the last,
        // always-true tab catches everything else.
        return new SmeltingBook(FURNACE,
                c -> c.getClass() == ContainerFurnace.class,
                0, 1, 2,
                () -> FurnaceRecipes.func_77602_a().func_77599_b(),
                TileEntityFurnace::func_145954_b,
                "gui.recipebook.toggleRecipes.smeltable",
                new ItemStack(Blocks.field_150460_al),
                new Tab(s -> s.func_77973_b() instanceof ItemFood,
                        new ItemStack(Items.field_151147_al)),
                new Tab(s -> s.func_77973_b() instanceof ItemBlock,
                        new ItemStack(Blocks.field_150348_b)),
                new Tab(s -> true,
                        new ItemStack(Items.field_151129_at),
                        new ItemStack(Items.field_151166_bC)));
    }

    public boolean isFor(Container c) {
        // A null container returns false without reaching the predicate.
        return c != null && container.test(c);
    }

    /** Which tab a recipe output belongs to. An unmatched output lands on the last tab. */
    public int tabOf(ItemStack result) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).results.test(result)) {
                return i;
            }
        }
        // With the furnace tabs this line is never reached, since the last tab accepts every
        // stack; a book built with no tabs gets -1.
        return tabs.size() - 1;
    }

    /**
     * One stack of every item this machine accepts as fuel, built lazily on first
     * use. Items whose sub-item listing throws are skipped.
     */
    public synchronized List<ItemStack> fuels() {
        // The scan happens only once, and because the method is synchronized, two threads cannot
        // both build the list.
        if (fuels == null) {
            List<ItemStack> out = new ArrayList<>();
            for (Item item : ForgeRegistries.ITEMS) {
                NonNullList<ItemStack> subs = NonNullList.func_191196_a();
                try {
                    item.func_150895_a(CreativeTabs.field_78027_g, subs);
                } catch (RuntimeException e) {
                    // A RuntimeException from one item's listing skips just that item; the rest of
                    // the registry is still scanned.
                    continue;
                }
                for (ItemStack s : subs) {
                    // Keeps only the first sub-stack that passes both checks and then stops, so an
                    // item whose sub-stacks are A (not fuel) and B (fuel) adds B alone.
                    if (!s.func_190926_b() && fuel.test(s)) {
                        out.add(s);
                        break;
                    }
                }
            }
            // Cached as unmodifiable, so every caller shares one list; items registered after the
            // first call are never added.
            fuels = Collections.unmodifiableList(out);
        }
        return fuels;
    }
}
