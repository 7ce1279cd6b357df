// Stand-in for net.minecraft.client.gui.GuiCreateWorld (net.minecraft): the new world screen: name, seed, mode, options; Create asks the Minecraft stand-in to start the world.
package net.minecraft.client.gui;

import java.io.File;
import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldType;

public class GuiCreateWorld extends GuiScreen {
    private static final String[] DISALLOWED = { "CON", "COM", "PRN", "AUX", "CLOCK$", "NUL", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6",
            "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };
    private final GuiScreen field_146332_f;
    private GuiTextField field_146333_g;
    private GuiTextField field_146335_h;
    private String field_146336_i;
    private String field_146342_r = "survival";
    private boolean field_146341_s = true;
    private boolean field_146340_t;
    private boolean field_146339_u;
    private boolean field_146338_v;
    private boolean field_146337_w;
    private boolean field_146345_x;
    private boolean field_146344_y;
    private GuiButton field_146343_z;
    private GuiButton field_146324_A;
    private GuiButton field_146325_B;
    private GuiButton field_146326_C;
    private GuiButton field_146320_D;
    private GuiButton field_146321_E;
    private GuiButton field_146322_F;
    private String field_146323_G;
    private String field_146328_H;
    private String field_146329_I;
    private String field_146330_J = "";
    private int field_146331_K;
    public String field_146334_a = "";

    public GuiCreateWorld(GuiScreen parent) {
        this.field_146332_f = parent;
        this.field_146329_I = "";
        this.field_146330_J = I18n.func_135052_a("selectWorld.newWorld");
    }

    @Override
    public void func_73876_c() {
        this.field_146333_g.func_146178_a();
        this.field_146335_h.func_146178_a();
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 155, this.field_146295_m - 28, 150, 20, I18n.func_135052_a("selectWorld.create")));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 + 5, this.field_146295_m - 28, 150, 20, I18n.func_135052_a("gui.cancel")));
        this.field_146343_z = new GuiButton(2, this.field_146294_l / 2 - 75, 115, 150, 20, I18n.func_135052_a("selectWorld.gameMode"));
        this.field_146292_n.add(this.field_146343_z);
        this.field_146324_A = new GuiButton(3, this.field_146294_l / 2 - 75, 187, 150, 20, I18n.func_135052_a("selectWorld.moreWorldOptions"));
        this.field_146292_n.add(this.field_146324_A);
        this.field_146325_B = new GuiButton(4, this.field_146294_l / 2 - 155, 100, 150, 20, I18n.func_135052_a("selectWorld.mapFeatures"));
        this.field_146292_n.add(this.field_146325_B);
        this.field_146326_C = new GuiButton(7, this.field_146294_l / 2 + 5, 151, 150, 20, I18n.func_135052_a("selectWorld.bonusItems"));
        this.field_146292_n.add(this.field_146326_C);
        this.field_146320_D = new GuiButton(5, this.field_146294_l / 2 + 5, 100, 150, 20, I18n.func_135052_a("selectWorld.mapType"));
        this.field_146292_n.add(this.field_146320_D);
        this.field_146321_E = new GuiButton(6, this.field_146294_l / 2 - 155, 151, 150, 20, I18n.func_135052_a("selectWorld.allowCommands"));
        this.field_146292_n.add(this.field_146321_E);
        this.field_146322_F = new GuiButton(8, this.field_146294_l / 2 + 5, 120, 150, 20, I18n.func_135052_a("selectWorld.customizeType"));
        this.field_146292_n.add(this.field_146322_F);
        this.field_146333_g = new GuiTextField(9, this.field_146289_q, this.field_146294_l / 2 - 100, 60, 200, 20);
        this.field_146333_g.func_146195_b(true);
        this.field_146333_g.func_146180_a(this.field_146330_J);
        this.field_146335_h = new GuiTextField(10, this.field_146289_q, this.field_146294_l / 2 - 100, 60, 200, 20);
        this.field_146335_h.func_146180_a(this.field_146329_I);
        this.func_146316_a(this.field_146344_y);
        this.func_146314_g();
        this.func_146319_h();
    }

    private void func_146314_g() {
        this.field_146336_i = this.field_146333_g.func_146179_b().trim();
        for (char c : new char[] { '/', '\n', '\r', '\t', '\u0000', '\f', '`', '?', '*', '\\', '<', '>', '|', '"', ':' }) {
            this.field_146336_i = this.field_146336_i.replace(c, '_');
        }
        if (this.field_146336_i.isEmpty()) {
            this.field_146336_i = "World";
        }
        for (String name : DISALLOWED) {
            if (this.field_146336_i.equalsIgnoreCase(name)) {
                this.field_146336_i = "_" + this.field_146336_i + "_";
            }
        }
        File saves = new File(this.field_146297_k.field_71412_D, "saves");
        while (new File(saves, this.field_146336_i).exists()) {
            this.field_146336_i = this.field_146336_i + "-";
        }
    }

    private void func_146319_h() {
        this.field_146343_z.field_146126_j = I18n.func_135052_a("selectWorld.gameMode") + ": " + I18n.func_135052_a("selectWorld.gameMode." + this.field_146342_r);
        this.field_146323_G = I18n.func_135052_a("selectWorld.gameMode." + this.field_146342_r + ".line1");
        this.field_146328_H = I18n.func_135052_a("selectWorld.gameMode." + this.field_146342_r + ".line2");
        this.field_146325_B.field_146126_j = I18n.func_135052_a("selectWorld.mapFeatures") + " " + onOff(this.field_146341_s);
        this.field_146326_C.field_146126_j = I18n.func_135052_a("selectWorld.bonusItems") + " " + onOff(this.field_146338_v);
        WorldType type = WorldType.field_77139_a[this.field_146331_K];
        this.field_146320_D.field_146126_j = I18n.func_135052_a("selectWorld.mapType") + " " + I18n.func_135052_a(type == null ? "" : type.func_77128_b());
        this.field_146321_E.field_146126_j = I18n.func_135052_a("selectWorld.allowCommands") + " " + onOff(this.field_146340_t && !this.field_146337_w);
    }

    private static String onOff(boolean on) {
        return I18n.func_135052_a(on ? "options.on" : "options.off");
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        switch (button.field_146127_k) {
            case 1:
                this.field_146297_k.func_147108_a(this.field_146332_f);
                break;
            case 0:
                this.field_146297_k.func_147108_a(null);
                if (this.field_146345_x) {
                    return;
                }
                this.field_146345_x = true;
                long seed = new java.util.Random().nextLong();
                String seedText = this.field_146335_h.func_146179_b();
                if (!seedText.isEmpty()) {
                    try {
                        long parsed = Long.parseLong(seedText);
                        if (parsed != 0L) {
                            seed = parsed;
                        }
                    } catch (NumberFormatException e) {
                        seed = seedText.hashCode();
                    }
                }
                WorldType type = WorldType.field_77139_a[this.field_146331_K];
                this.field_146297_k.launchIntegratedServer(this.field_146336_i, this.field_146333_g.func_146179_b().trim(), seed,
                        GameType.func_77142_a(this.field_146342_r.equals("hardcore") ? "survival" : this.field_146342_r), this.field_146341_s,
                        this.field_146337_w, this.field_146340_t, this.field_146338_v, type == null ? WorldType.field_77137_b : type,
                        this.field_146334_a);
                break;
            case 3:
                this.func_146316_a(!this.field_146344_y);
                break;
            case 2:
                if ("survival".equals(this.field_146342_r)) {
                    if (!this.field_146339_u) {
                        this.field_146340_t = false;
                    }
                    this.field_146337_w = false;
                    this.field_146342_r = "hardcore";
                    this.field_146337_w = true;
                    this.field_146321_E.field_146124_l = false;
                    this.field_146326_C.field_146124_l = false;
                } else if ("hardcore".equals(this.field_146342_r)) {
                    if (!this.field_146339_u) {
                        this.field_146340_t = true;
                    }
                    this.field_146337_w = false;
                    this.field_146342_r = "creative";
                    this.field_146321_E.field_146124_l = true;
                    this.field_146326_C.field_146124_l = true;
                } else {
                    if (!this.field_146339_u) {
                        this.field_146340_t = false;
                    }
                    this.field_146342_r = "survival";
                    this.field_146321_E.field_146124_l = true;
                    this.field_146326_C.field_146124_l = true;
                    this.field_146337_w = false;
                }
                this.func_146319_h();
                break;
            case 4:
                this.field_146341_s = !this.field_146341_s;
                this.func_146319_h();
                break;
            case 7:
                this.field_146338_v = !this.field_146338_v;
                this.func_146319_h();
                break;
            case 5:
                do {
                    this.field_146331_K = (this.field_146331_K + 1) % WorldType.field_77139_a.length;
                } while (WorldType.field_77139_a[this.field_146331_K] == null);
                this.field_146334_a = "";
                this.func_146319_h();
                this.func_146316_a(this.field_146344_y);
                break;
            case 6:
                this.field_146339_u = true;
                this.field_146340_t = !this.field_146340_t;
                this.func_146319_h();
                break;
            default:
                break;
        }
    }

    private void func_146316_a(boolean more) {
        this.field_146344_y = more;
        this.field_146343_z.field_146125_m = !more;
        this.field_146325_B.field_146125_m = more;
        this.field_146326_C.field_146125_m = more;
        this.field_146320_D.field_146125_m = more;
        this.field_146321_E.field_146125_m = more;
        this.field_146322_F.field_146125_m = more && WorldType.field_77139_a[this.field_146331_K] != null
                && WorldType.field_77139_a[this.field_146331_K].isCustomizable();
        this.func_146319_h();
        this.field_146324_A.field_146126_j = I18n.func_135052_a(more ? "gui.done" : "selectWorld.moreWorldOptions");
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (this.field_146333_g.func_146206_l() && !this.field_146344_y) {
            this.field_146333_g.func_146201_a(typedChar, keyCode);
            this.field_146330_J = this.field_146333_g.func_146179_b();
        } else if (this.field_146335_h.func_146206_l() && this.field_146344_y) {
            this.field_146335_h.func_146201_a(typedChar, keyCode);
            this.field_146329_I = this.field_146335_h.func_146179_b();
        }
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            this.func_146284_a(this.field_146292_n.get(0));
        }
        this.field_146292_n.get(0).field_146124_l = !this.field_146333_g.func_146179_b().isEmpty();
        this.func_146314_g();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.field_146344_y) {
            this.field_146335_h.func_146192_a(mouseX, mouseY, mouseButton);
        } else {
            this.field_146333_g.func_146192_a(mouseX, mouseY, mouseButton);
        }
    }
}
