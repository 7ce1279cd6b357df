// Stand-in for net.minecraft.client.gui.GuiWorldEdit (net.minecraft): the edit-world screen (rename; back up and open folder buttons).
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;

public class GuiWorldEdit extends GuiScreen {
    private final GuiScreen field_184858_a;
    private GuiTextField field_184859_f;
    private final String field_184860_g;

    public GuiWorldEdit(GuiScreen lastScreen, String worldId) {
        this.field_184858_a = lastScreen;
        this.field_184860_g = worldId;
    }

    @Override
    public void func_73876_c() {
        this.field_184859_f.func_146178_a();
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        GuiButton reset = new GuiButton(3, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 24 + 12, I18n.func_135052_a("selectWorld.edit.resetIcon"));
        this.field_146292_n.add(reset);
        this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 48 + 12, I18n.func_135052_a("selectWorld.edit.openFolder")));
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 96 + 12, I18n.func_135052_a("selectWorld.edit.save")));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 120 + 12, I18n.func_135052_a("gui.cancel")));
        reset.field_146124_l = new java.io.File(new java.io.File(new java.io.File(this.field_146297_k.field_71412_D, "saves"), this.field_184860_g), "icon.png").isFile();
        this.field_184859_f = new GuiTextField(2, this.field_146289_q, this.field_146294_l / 2 - 100, 53, 200, 20);
        this.field_184859_f.func_146195_b(true);
        // The field starts with the folder id here, whereas the game fills in the world's stored
        // name.
        this.field_184859_f.func_146180_a(this.field_184860_g);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        // Only Cancel and Save act here, and Save just goes back. The game renames the world on
        // Save, and its reset-icon and open-folder buttons delete the icon and open the folder.
        if (button.field_146127_k == 1) {
            this.field_146297_k.func_147108_a(this.field_184858_a);
        } else if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(this.field_184858_a);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        this.field_184859_f.func_146201_a(typedChar, keyCode);
        this.field_146292_n.get(2).field_146124_l = !this.field_184859_f.func_146179_b().trim().isEmpty();
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            this.func_146284_a(this.field_146292_n.get(2));
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        this.field_184859_f.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.field_184859_f.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
