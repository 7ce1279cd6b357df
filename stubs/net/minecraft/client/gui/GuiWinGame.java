// Stand-in for net.minecraft.client.gui.GuiWinGame (net.minecraft): the end poem and credits; runs its callback when closed.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

public class GuiWinGame extends GuiScreen {
    private final boolean field_193980_h;
    private final Runnable field_193981_f;
    private float field_146581_h;
    /**
     * This list is never filled here, unlike the game, which loads the poem and credits in
     * initGui, so field_146579_r stays 0.
     */
    private List<String> field_146582_i = new ArrayList<>();
    private int field_146579_r;

    public GuiWinGame(boolean poem, Runnable onFinished) {
        this.field_193980_h = poem;
        this.field_193981_f = onFinished;
    }

    @Override
    public void func_73876_c() {
        this.field_146581_h += 0.5F;
        if (this.field_146581_h > (float) (this.field_146579_r + this.field_146295_m + this.field_146295_m + 24)) {
            this.func_146574_g();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.func_146574_g();
        }
    }

    private void func_146574_g() {
        this.field_193981_f.run();
        this.field_146297_k.func_147108_a(null);
    }
}
