// Stand-in for net.minecraft.client.gui.GuiVideoSettings (net.minecraft): the video options list and Done.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;

public class GuiVideoSettings extends GuiScreen {
    private static final GameSettings.Options[] field_146502_i = { GameSettings.Options.GRAPHICS, GameSettings.Options.RENDER_DISTANCE,
            GameSettings.Options.AMBIENT_OCCLUSION, GameSettings.Options.FRAMERATE_LIMIT, GameSettings.Options.ANAGLYPH,
            GameSettings.Options.VIEW_BOBBING, GameSettings.Options.GUI_SCALE, GameSettings.Options.ATTACK_INDICATOR, GameSettings.Options.GAMMA,
            GameSettings.Options.RENDER_CLOUDS, GameSettings.Options.PARTICLES, GameSettings.Options.USE_FULLSCREEN, GameSettings.Options.ENABLE_VSYNC,
            GameSettings.Options.MIPMAP_LEVELS, GameSettings.Options.USE_VBO, GameSettings.Options.ENTITY_SHADOWS };
    private final GuiScreen field_146498_f;
    protected String field_146500_a = "Video Settings";
    private final GameSettings field_146499_g;
    private GuiListExtended field_146501_h;

    public GuiVideoSettings(GuiScreen parent, GameSettings settings) {
        this.field_146498_f = parent;
        this.field_146499_g = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146500_a = I18n.func_135052_a("options.videoTitle");
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m - 27, I18n.func_135052_a("gui.done")));
        this.field_146501_h = new GuiOptionsRowList(this.field_146297_k, this.field_146294_l, this.field_146295_m, 32, this.field_146295_m - 32, 25,
                field_146502_i);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        this.field_146501_h.func_178039_p();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.field_71474_y.func_74303_b();
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146124_l && button.field_146127_k == 200) {
            this.field_146297_k.field_71474_y.func_74303_b();
            this.field_146297_k.func_147108_a(this.field_146498_f);
        }
    }

    /**
     * Unlike the game, which compares the gui scale before and after a click and resizes the
     * screen when it changed, this stub never rescales after a gui scale change.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        this.field_146501_h.func_148179_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        this.field_146501_h.func_148181_b(mouseX, mouseY, state);
    }

    /**
     * The title in field_146500_a is never drawn here, whereas the game draws it centred above the
     * list.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.field_146501_h.func_148128_a(mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
