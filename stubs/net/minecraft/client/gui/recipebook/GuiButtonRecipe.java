// Stand-in for net.minecraft.client.gui.recipebook.GuiButtonRecipe (net.minecraft): a recipe slot button of the recipe book page.
package net.minecraft.client.gui.recipebook;

import net.minecraft.client.gui.GuiButton;

public class GuiButtonRecipe extends GuiButton {
    /**
     * Holds no recipes and draws nothing, unlike the game's button.
     */
    public GuiButtonRecipe() {
        super(0, 0, 0, 25, 25, "");
    }
}
