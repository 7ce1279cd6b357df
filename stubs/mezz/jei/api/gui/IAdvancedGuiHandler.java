// Stand-in for mezz.jei.api.gui.IAdvancedGuiHandler (JEI): tells JEI which screen areas to keep clear.
package mezz.jei.api.gui;

import java.awt.Rectangle;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;

public interface IAdvancedGuiHandler<T extends GuiContainer> {
    Class<T> getGuiContainerClass();

    default List<Rectangle> getGuiExtraAreas(T guiContainer) {
        return null;
    }
}
