// Stand-in for net.minecraft.client.gui.recipebook.GuiRecipeOverlay (net.minecraft): the alternatives popup of the recipe book; never shown here.
package net.minecraft.client.gui.recipebook;

import net.minecraft.client.gui.Gui;

/**
 * Has no members, unlike the game's overlay.
 */
public class GuiRecipeOverlay extends Gui {
}
