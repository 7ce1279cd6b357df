// Stand-in for net.minecraft.client.gui.recipebook.GuiButtonRecipeTab (net.minecraft): a recipe book tab for one creative tab.
package net.minecraft.client.gui.recipebook;

import net.minecraft.client.gui.GuiButtonToggle;
import net.minecraft.creativetab.CreativeTabs;

public class GuiButtonRecipeTab extends GuiButtonToggle {
    private final CreativeTabs field_193921_u;

    public GuiButtonRecipeTab(int id, CreativeTabs category) {
        super(id, 0, 0, 35, 27, false);
        this.field_193921_u = category;
    }

    public CreativeTabs func_191764_e() {
        return this.field_193921_u;
    }
}
