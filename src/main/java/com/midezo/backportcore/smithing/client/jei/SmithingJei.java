package com.midezo.backportcore.smithing.client.jei;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.duplicate.DuplicateBlocks;
import com.midezo.backportcore.smithing.ArmorTrims;
import com.midezo.backportcore.smithing.SmithingTemplates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IJeiHelpers;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.ingredients.IIngredientBlacklist;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * JEI support for smithing upgrades and armor trims.
 *
 * <ul>
 *   <li><b>Upgrades:</b> one page per recipe, cycling in place (see {@link UpgradeRecipe}).</li>
 *   <li><b>Trims:</b> one page per trim pattern, parameterized by the focus and cycling through
 *       armor and materials (see {@link TrimRecipe}).</li>
 * </ul>
 */
@SideOnly(Side.CLIENT)
@JEIPlugin
public final class SmithingJei implements IModPlugin {

    public static final String UID = "backportcore.smithing";

    /** Smithing tables from the backport mods, used as catalysts and for the category icon. */
    private static final String[] TABLES = {"trailsandtalesbackport:smithing_table", "villagerbackport:smithing_table",
            "netherupdatebackport:smithing_table"};

    /**
     * Set by both registration hooks and read by hidden(). It stays null until JEI calls one of
     * them.
     */
    static IJeiHelpers helpers;

    /** Whether the smithing category is shown at all: only when smithing uses a template slot. */
    public static boolean shown() {
        return com.midezo.backportcore.smithing.SmithingTemplates.templateSlot();
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registry) {
        // When templateSlot() is off, neither the category nor any recipes are registered.
        // register checks the same condition.
        if (!shown()) return;

        helpers = registry.getJeiHelpers();
        registry.addRecipeCategories(new SmithingCategory(registry.getJeiHelpers().getGuiHelper(), icon()));
    }

    @Override
    public void register(IModRegistry registry) {
        if (!shown()) return;
        helpers = registry.getJeiHelpers();

        List<Object> pages = new ArrayList<>();

        // Upgrades: every non-trim recipe with all three input groups present.
        for (SmithingTemplates.Recipe r : SmithingTemplates.list()) {
            // Trim recipes are left to TrimRecipe pages. UpgradeRecipe reads templates.get(0) and
            // additions.get(0), so a recipe with any empty group is skipped.
            if (r.trim || r.templates.isEmpty() || r.bases.isEmpty() || r.additions.isEmpty()) continue;
            pages.add(new UpgradeRecipe(r));
        }

        List<ItemStack> armor = trimmableArmor();
        List<ArmorTrims.Material> materials = new ArrayList<>();
        // Materials without examples are dropped, because Pairs indexes examples() modulo its
        // size.
        for (ArmorTrims.Material m : ArmorTrims.materials()) if (!m.examples().isEmpty()) materials.add(m);

        int trims = 0;
        // TrimRecipe.getIngredients reads materials.get(0), so an empty list must never reach it.
        if (!armor.isEmpty() && !materials.isEmpty()) {     // nothing to trim means no trim pages at all
            for (ArmorTrims.Pattern p : ArmorTrims.patterns()) {
                // TrimRecipe builds an ItemStack from the template, so patterns without one get no
                // page.
                if (p.template() == null) continue;
                // Every trim page shares the same armor and materials lists.
                pages.add(new TrimRecipe(p, armor, materials));
                trims++;
            }
        }

        registry.addRecipes(pages, UID);
        // Each loaded, unhidden table is a catalyst. If none are loaded, the category has no
        // catalyst.
        for (ItemStack table : tables()) registry.addRecipeCatalyst(table, UID);

        BackportCore.LOGGER.info(
                "JEI smithing: {} trim pages ({} armor pieces, {} materials), {} other recipes.",
                trims, armor.size(), materials.size(), pages.size() - trims);
    }

    /**
     * Every registered armor item, not hidden by {@link DuplicateBlocks}, that
     * {@link ArmorTrims#isTrimmable(ItemStack)} accepts.
     */
    static List<ItemStack> trimmableArmor() {
        Set<Item> hidden = DuplicateBlocks.hiddenItems();
        List<ItemStack> out = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) {
            if (!(item instanceof ItemArmor) || hidden.contains(item)) continue;
            ItemStack stack = new ItemStack(item);
            // The check runs per item, so one failing piece does not abort the whole registry
            // scan.
            try {
                if (ArmorTrims.isTrimmable(stack)) out.add(stack);
            } catch (RuntimeException e) {
                // Skip pieces whose trim check fails.
                BackportCore.LOGGER.debug("JEI smithing: skipped {}", item.getRegistryName(), e);
            }
        }
        return out;
    }

    static List<ItemStack> tables() {
        Set<Item> hidden = DuplicateBlocks.hiddenItems();
        List<ItemStack> out = new ArrayList<>();
        for (String id : TABLES) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            // Table ids that are not registered, or that are hidden, are skipped.
            if (item != null && !hidden.contains(item)) out.add(new ItemStack(item));
        }
        return out;
    }

    /** The category icon: the first available smithing table, or an anvil when none is loaded. */
    private static ItemStack icon() {
        List<ItemStack> tables = tables();
        // The order of TABLES decides which table becomes the icon.
        return tables.isEmpty() ? new ItemStack(Blocks.field_150467_bQ) : tables.get(0);
    }

    /** Whether JEI's ingredient blacklist currently hides this stack. */
    static boolean hidden(ItemStack stack) {
        // Before JEI supplies helpers, nothing counts as hidden.
        if (helpers == null) return false;
        try {
            IIngredientBlacklist blacklist = helpers.getIngredientBlacklist();
            return blacklist.isIngredientBlacklisted(stack);
        } catch (RuntimeException e) {
            return false;       // show everything rather than crash
        }
    }

    /** A one-element list for a JEI group that holds a single frame. */
    static <T> List<T> one(T t) {
        // The list is immutable.
        return Collections.singletonList(t);
    }
}
