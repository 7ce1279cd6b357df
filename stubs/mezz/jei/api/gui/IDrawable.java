// Stand-in for mezz.jei.api.gui.IDrawable (JEI): something of a size that can be drawn.
package mezz.jei.api.gui;

import net.minecraft.client.Minecraft;

/**
 * Unlike JEI's IDrawable, this stub declares no getWidth or getHeight, so callers cannot ask a
 * drawable for its size.
 */
public interface IDrawable {
    default void draw(Minecraft minecraft) {
        draw(minecraft, 0, 0);
    }

    void draw(Minecraft minecraft, int xOffset, int yOffset);
}
