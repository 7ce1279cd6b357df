/*
 * Client-only creative tab that stands in for another tab. It takes the wrapped tab's index and
 * label, copies its background and two display flags, and forwards almost every query to it. Item
 * listing is the one place with an extra step: the wrapped tab fills the list, then
 * CreativeTabsClient.arrange gets the list and the index where those entries begin.
 */
package com.midezo.backportcore.creative.client;

import javax.annotation.Nullable;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class VanillaTab extends CreativeTabs {

    /**
     * The tab every query is forwarded to; set once in the constructor and never replaced.
     */
    private final CreativeTabs original;

    /**
     * func_78014_h and func_78022_j only run when the wrapped tab reports false for the matching
     * query, so this tab's own flags start out matching it.
     */
    VanillaTab(CreativeTabs original) {
        super(original.func_78021_a(), original.func_78013_b());
        this.original = original;
        func_78025_a(original.func_78015_f());
        if (!original.func_78019_g()) {
            func_78014_h();
        }
        if (!original.func_78017_i()) {
            func_78022_j();
        }
    }

    public CreativeTabs original() {
        return original;
    }

    @Override
    public void func_78018_a(NonNullList<ItemStack> items) {
        // Recorded before filling so arrange knows where the wrapped tab's entries start; with 5
        // stacks already in the list, start is 5.
        int start = items.size();
        original.func_78018_a(items);
        CreativeTabsClient.arrange(original, items, start);
    }


    /**
     * Answers with the wrapped tab's func_151244_d rather than its func_78016_d.
     */
    @Override
    public ItemStack func_78016_d() {
        return original.func_151244_d();
    }


    @Override
    public ItemStack func_151244_d() {
        return original.func_151244_d();
    }


    @Override
    public String func_78024_c() {
        return original.func_78024_c();
    }


    @Override
    public String func_78015_f() {
        return original.func_78015_f();
    }


    @Override
    public boolean func_78019_g() {
        return original.func_78019_g();
    }


    @Override
    public boolean func_78017_i() {
        return original.func_78017_i();
    }


    @Override
    public int func_78020_k() {
        return original.func_78020_k();
    }


    @Override
    public boolean func_78023_l() {
        return original.func_78023_l();
    }


    @Override
    public boolean func_192394_m() {
        return original.func_192394_m();
    }


    @Override
    public EnumEnchantmentType[] func_111225_m() {
        return original.func_111225_m();
    }


    @Override
    public CreativeTabs func_111229_a(EnumEnchantmentType... types) {
        // original is still null while the super constructor runs, so a call from there is
        // skipped; returning this keeps chained calls on the wrapper.
        if (original != null) {
            original.func_111229_a(types);
        }
        return this;
    }


    @Override
    public boolean func_111226_a(@Nullable EnumEnchantmentType type) {
        return original.func_111226_a(type);
    }

    @Override
    public int getTabPage() {
        return original.getTabPage();
    }

    @Override
    public boolean hasSearchBar() {
        return original.hasSearchBar();
    }

    @Override
    public int getSearchbarWidth() {
        return original.getSearchbarWidth();
    }

    @Override
    public ResourceLocation getBackgroundImage() {
        return original.getBackgroundImage();
    }

    @Override
    public int getLabelColor() {
        return original.getLabelColor();
    }
}
