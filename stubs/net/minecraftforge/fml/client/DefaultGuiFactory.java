// Stand-in for net.minecraftforge.fml.client.DefaultGuiFactory (Forge): the factory of a mod without its own (no config screen here).
package net.minecraftforge.fml.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class DefaultGuiFactory implements IModGuiFactory {
    protected String modid;
    protected String title;

    public DefaultGuiFactory(String modid, String title) {
        this.modid = modid;
        this.title = title;
    }

    @Override
    public void initialize(Minecraft minecraftInstance) {}

    /** The stand-in has no generated config screens. */
    @Override
    public boolean hasConfigGui() {
        return false;
    }

    @Override
    public GuiScreen createConfigGui(GuiScreen parentScreen) {
        // This is always null, while Forge's DefaultGuiFactory builds a GuiConfig from the mod id
        // and title.
        return null;
    }

    @Override
    public Set<RuntimeOptionCategoryElement> runtimeGuiCategories() {
        return null;
    }
}
