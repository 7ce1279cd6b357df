// Stand-in for net.minecraft.client.gui.recipebook.GuiRecipeOverlay (net.minecraft): the alternatives popup of the recipe book; never shown here.
package net.minecraft.client.gui.recipebook;

import net.minecraft.client.gui.Gui;

public class GuiRecipeOverlay extends Gui {
    private boolean field_191850_h;

    public boolean func_191839_a() {
        return this.field_191850_h;
    }

    public void func_192999_a(boolean visible) {
        this.field_191850_h = visible;
    }
}
