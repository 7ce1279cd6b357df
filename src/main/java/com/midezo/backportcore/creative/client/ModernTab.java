package com.midezo.backportcore.creative.client;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A creative tab backed by a {@link ModernTabs.Def}.
 */
@SideOnly(Side.CLIENT)
public final class ModernTab extends CreativeTabs {

    private final ModernTabs.Def def;

    ModernTab(ModernTabs.Def def) {
        // The tab's label key is built from the def id, so ids must be unique across modern tabs.
        super("backportcore." + def.id);
        this.def = def;
    }

    public ModernTabs.Def def() {
        return def;
    }

    @Override
    public void func_78018_a(NonNullList<ItemStack> items) {
        items.addAll(ModernTabs.list(def));
    }

    public ItemStack func_78016_d() {
        return ModernTabs.icon(def);
    }

    @Override
    public String func_78024_c() {
        return def.langKey;
    }

    @Override
    public int func_78020_k() {
        return def.column;
    }

    @Override
    public boolean func_78023_l() {
        return def.top;
    }

    @Override
    public boolean func_192394_m() {
        return def.alignedRight;
    }

    /**
     * On the first page while the modern set is active and this tab is shown; otherwise on
     * no page.
     */
    @Override
    public int getTabPage() {
        // Page -1 places the tab on no page, so a hidden or inactive tab is never drawn.
        return ModernTabs.active() && ModernTabs.shown(def) ? 0 : -1;
    }
}
