// Stand-in for net.minecraft.client.gui.GuiOptionButton (net.minecraft): a button bound to a GameSettings option.
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

public class GuiOptionButton extends GuiButton {
    private final GameSettings.Options field_146137_o;

    public GuiOptionButton(int id, int x, int y, String text) {
        this(id, x, y, null, text);
    }

    public GuiOptionButton(int id, int x, int y, int width, int height, String text) {
        super(id, x, y, width, height, text);
        this.field_146137_o = null;
    }

    public GuiOptionButton(int id, int x, int y, GameSettings.Options option, String text) {
        super(id, x, y, 150, 20, text);
        this.field_146137_o = option;
    }

    public GameSettings.Options func_146136_c() {
        return this.field_146137_o;
    }
}
