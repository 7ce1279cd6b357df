// Stand-in for net.minecraft.client.gui.GuiIngame (net.minecraft): the in-game hud: chat box, overlay message, titles, tick counter; draws nothing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;

public class GuiIngame extends Gui {
    protected final Minecraft field_73839_d;
    protected final GuiNewChat field_73840_e;
    protected int field_73837_f;
    protected String field_73838_g = "";
    protected int field_73845_h;
    protected boolean field_73844_j;
    protected final GuiOverlayDebug field_175198_t;
    protected final GuiSubtitleOverlay field_184049_t;
    protected final GuiSpectator field_175197_u;
    protected final GuiBossOverlay field_184050_w;
    protected int field_175195_w;
    protected String field_175201_x = "";
    protected String field_175200_y = "";
    protected int field_175199_z;
    protected int field_175192_A;
    protected int field_175193_B;
    protected int field_175189_D;
    protected long field_175191_F;
    protected int field_92017_k;
    protected ItemStack field_92016_l = ItemStack.field_190927_a;

    public GuiIngame(Minecraft mc) {
        this.field_73839_d = mc;
        this.field_73840_e = new GuiNewChat(mc);
        this.field_175198_t = new GuiOverlayDebug(mc);
        this.field_184049_t = new GuiSubtitleOverlay(mc);
        this.field_175197_u = new GuiSpectator(mc);
        this.field_184050_w = new GuiBossOverlay(mc);
        this.func_175177_a();
    }

    public void func_175177_a() {
        this.field_175199_z = 10;
        this.field_175192_A = 70;
        this.field_175193_B = 20;
    }

    /** The hud of one frame: subtitles and the chat box (nothing is drawn); hidden with F1. */
    public void func_175180_a(float partialTicks) {
        ScaledResolution resolution = new ScaledResolution(this.field_73839_d);
        if (this.field_73839_d.field_71474_y.field_74319_N) {
            return;
        }
        this.field_184049_t.func_184068_a(resolution);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0.0F, (float) (resolution.func_78328_b() - 48), 0.0F);
        this.field_73840_e.func_146230_a(this.field_73837_f);
        GlStateManager.func_179121_F();
    }

    protected void func_180480_a(float lightLevel, ScaledResolution resolution) {
    }

    public void func_73831_a() {
        if (this.field_73845_h > 0) {
            this.field_73845_h--;
        }
        if (this.field_175195_w > 0) {
            this.field_175195_w--;
            if (this.field_175195_w <= 0) {
                this.field_175201_x = "";
                this.field_175200_y = "";
            }
        }
        this.field_73837_f++;
        // The held item's name shows for 40 ticks after the selection changes to another item.
        if (this.field_73839_d.field_71439_g != null) {
            ItemStack held = this.field_73839_d.field_71439_g.field_71071_by.func_70448_g();
            if (held.func_190926_b()) {
                this.field_92017_k = 0;
            } else if (!this.field_92016_l.func_190926_b() && held.func_77969_a(this.field_92016_l)
                    && ItemStack.func_77970_a(held, this.field_92016_l)) {
                if (this.field_92017_k > 0) {
                    this.field_92017_k--;
                }
            } else {
                this.field_92017_k = 40;
            }
            this.field_92016_l = held;
        }
    }

    public void func_110326_a(String message, boolean isPlaying) {
        this.field_73838_g = message;
        this.field_73845_h = 60;
        this.field_73844_j = isPlaying;
    }

    public void func_175188_a(ITextComponent component, boolean animate) {
        this.func_110326_a(component.func_150260_c(), animate);
    }

    public void func_191742_a(ChatType type, ITextComponent component) {
        if (type == ChatType.GAME_INFO) {
            this.func_175188_a(component, false);
        } else {
            this.field_73840_e.func_146227_a(component);
        }
        net.minecraft.client.gui.chat.NarratorChatListener.field_193643_a.func_192576_a(type, component);
    }

    public GuiNewChat func_146158_b() {
        return this.field_73840_e;
    }

    public int func_73834_c() {
        return this.field_73837_f;
    }

    public GuiSpectator func_175187_g() {
        return this.field_175197_u;
    }

    public GuiBossOverlay func_184046_j() {
        return this.field_184050_w;
    }
}
