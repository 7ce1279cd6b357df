// Stand-in for net.minecraft.client.gui.GuiWorldSelection (net.minecraft): the world list screen; lists the folders in saves/.
package net.minecraft.client.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.I18n;

public class GuiWorldSelection extends GuiScreen {
    protected GuiScreen field_184864_a;
    protected String field_184867_f = "Select world";
    private GuiButton field_146642_y;
    private GuiButton field_146643_x;
    private GuiButton field_146641_z;
    private GuiButton field_146630_A;
    private final List<String> worlds = new ArrayList<>();

    public GuiWorldSelection(GuiScreen parent) {
        this.field_184864_a = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_184867_f = I18n.func_135052_a("selectWorld.title");
        this.worlds.clear();
        // The game lists saves through its save format in a scrolling list of summaries; here only
        // folder names are collected, and they are never shown.
        File[] dirs = new File(this.field_146297_k.field_71412_D, "saves").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                this.worlds.add(dir.getName());
            }
        }
        this.field_146641_z = new GuiButton(1, this.field_146294_l / 2 - 154, this.field_146295_m - 52, 150, 20, I18n.func_135052_a("selectWorld.select"));
        this.field_146292_n.add(this.field_146641_z);
        this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 4, this.field_146295_m - 52, 150, 20, I18n.func_135052_a("selectWorld.create")));
        this.field_146630_A = new GuiButton(4, this.field_146294_l / 2 - 154, this.field_146295_m - 28, 72, 20, I18n.func_135052_a("selectWorld.edit"));
        this.field_146292_n.add(this.field_146630_A);
        this.field_146642_y = new GuiButton(2, this.field_146294_l / 2 - 76, this.field_146295_m - 28, 72, 20, I18n.func_135052_a("selectWorld.delete"));
        this.field_146292_n.add(this.field_146642_y);
        this.field_146643_x = new GuiButton(5, this.field_146294_l / 2 + 4, this.field_146295_m - 28, 72, 20, I18n.func_135052_a("selectWorld.recreate"));
        this.field_146292_n.add(this.field_146643_x);
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 + 82, this.field_146295_m - 28, 72, 20, I18n.func_135052_a("gui.cancel")));
        this.func_184863_a(false);
    }

    public void func_184863_a(boolean selected) {
        this.field_146641_z.field_146124_l = selected;
        this.field_146642_y.field_146124_l = selected;
        this.field_146630_A.field_146124_l = selected;
        this.field_146643_x.field_146124_l = selected;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        // Select, edit, delete and recreate do nothing here, whereas the game acts on the selected
        // world for each.
        if (button.field_146127_k == 3) {
            this.field_146297_k.func_147108_a(new GuiCreateWorld(this));
        } else if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(this.field_184864_a);
        }
    }
}
