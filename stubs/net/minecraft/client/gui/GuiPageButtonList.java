// Stand-in for net.minecraft.client.gui.GuiPageButtonList (net.minecraft): only the responder interface of sliders and text fields.
package net.minecraft.client.gui;

public class GuiPageButtonList {
    /**
     * Lacks Minecraft's third method, which takes a boolean value.
     */
    public interface GuiResponder {
        void func_175320_a(int id, float value);

        void func_175319_a(int id, String value);
    }
}
