// Stand-in for net.minecraft.client.gui.GuiScreenWorking (net.minecraft): a progress screen (title, stage, percent).
package net.minecraft.client.gui;

public class GuiScreenWorking extends GuiScreen {
    private String field_146591_a = "";
    private String field_146589_f = "";
    private int field_146590_g;
    private boolean field_146592_h;

    public void func_73720_a(String title) {
        this.func_73721_b(title);
    }

    public void func_73721_b(String title) {
        this.field_146591_a = title;
        this.func_73719_c("Working...");
    }

    public void func_73719_c(String stage) {
        this.field_146589_f = stage;
        this.func_73718_a(0);
    }

    public void func_73718_a(int progress) {
        this.field_146590_g = progress;
    }

    public void func_146586_a() {
        this.field_146592_h = true;
    }
}
