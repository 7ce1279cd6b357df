// Stand-in for mezz.jei.api.gui.IDrawableStatic (JEI): a drawable that can be drawn with masked edges.
package mezz.jei.api.gui;

import net.minecraft.client.Minecraft;

public interface IDrawableStatic extends IDrawable {
    void draw(Minecraft minecraft, int xOffset, int yOffset, int maskTop, int maskBottom, int maskLeft, int maskRight);
}
