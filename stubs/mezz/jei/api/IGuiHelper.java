// Stand-in for mezz.jei.api.IGuiHelper (JEI): makes drawables (nothing is drawn here).
package mezz.jei.api;

import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableStatic;
import net.minecraft.util.ResourceLocation;

public interface IGuiHelper {
    IDrawableStatic createDrawable(ResourceLocation resourceLocation, int u, int v, int width, int height);

    IDrawableStatic createBlankDrawable(int width, int height);

    <V> IDrawable createDrawableIngredient(V ingredient);

    IDrawableStatic getSlotDrawable();
}
