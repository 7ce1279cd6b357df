// Stand-in for net.minecraft.client.gui.recipebook.IRecipeShownListener (net.minecraft): a screen that has a recipe book.
package net.minecraft.client.gui.recipebook;

public interface IRecipeShownListener {
    GuiRecipeBook func_194310_f();
}
