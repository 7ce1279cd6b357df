// Stand-in for net.minecraft.client.gui.GuiNewChat (net.minecraft): the chat box: keeps printed lines, wrapped lines and sent messages; draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;

public class GuiNewChat extends Gui {
    private static final Logger field_146249_a = LogManager.getLogger();
    private final Minecraft field_146247_f;
    private final List<String> field_146248_g = new ArrayList<>();
    private final List<ChatLine> field_146252_h = new ArrayList<>();
    private final List<ChatLine> field_146253_i = new ArrayList<>();
    private int field_146250_j;
    private boolean field_146251_k;

    public GuiNewChat(Minecraft mc) {
        this.field_146247_f = mc;
    }

    /**
     * Draws nothing in this stub; Minecraft's drawChat renders the visible wrapped lines, fading
     * each one by its age.
     */
    public void func_146230_a(int updateCounter) {
    }

    public void func_146231_a(boolean clearSent) {
        this.field_146253_i.clear();
        this.field_146252_h.clear();
        if (clearSent) {
            this.field_146248_g.clear();
        }
    }

    public void func_146227_a(ITextComponent component) {
        this.func_146234_a(component, 0);
    }

    public void func_146234_a(ITextComponent component, int chatLineId) {
        this.func_146237_a(component, chatLineId, this.field_146247_f.field_71456_v.func_73834_c(), false);
        field_146249_a.info("[CHAT] {}", component.func_150260_c().replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n"));
    }

    private void func_146237_a(ITextComponent component, int chatLineId, int updateCounter, boolean displayOnly) {
        if (chatLineId != 0) {
            this.func_146242_c(chatLineId);
        }
        int width = MathHelper.func_76141_d((float) this.func_146228_f() / this.func_146244_h());
        List<ITextComponent> lines = GuiUtilRenderComponents.func_178908_a(component, width, this.field_146247_f.field_71466_p, false, false);
        boolean open = this.func_146241_e();
        for (ITextComponent line : lines) {
            if (open && this.field_146250_j > 0) {
                this.field_146251_k = true;
                this.func_146229_b(1);
            }
            this.field_146253_i.add(0, new ChatLine(updateCounter, line, chatLineId));
        }
        while (this.field_146253_i.size() > 100) {
            this.field_146253_i.remove(this.field_146253_i.size() - 1);
        }
        if (!displayOnly) {
            this.field_146252_h.add(0, new ChatLine(updateCounter, component, chatLineId));
            while (this.field_146252_h.size() > 100) {
                this.field_146252_h.remove(this.field_146252_h.size() - 1);
            }
        }
    }

    public List<String> func_146238_c() {
        return this.field_146248_g;
    }

    public void func_146239_a(String message) {
        if (this.field_146248_g.isEmpty() || !this.field_146248_g.get(this.field_146248_g.size() - 1).equals(message)) {
            this.field_146248_g.add(message);
        }
    }

    public void func_146240_d() {
        this.field_146250_j = 0;
        this.field_146251_k = false;
    }

    public void func_146229_b(int amount) {
        this.field_146250_j += amount;
        int size = this.field_146253_i.size();
        if (this.field_146250_j > size - this.func_146232_i()) {
            this.field_146250_j = size - this.func_146232_i();
        }
        if (this.field_146250_j <= 0) {
            this.field_146250_j = 0;
            this.field_146251_k = false;
        }
    }

    /**
     * Always gives null in this stub; Minecraft's looks up the text component under the given
     * mouse position in the open chat.
     */
    @Nullable
    public ITextComponent func_146236_a(int mouseX, int mouseY) {
        return null;
    }

    public boolean func_146241_e() {
        return this.field_146247_f.field_71462_r instanceof GuiChat;
    }

    public void func_146242_c(int id) {
        Iterator<ChatLine> it = this.field_146253_i.iterator();
        while (it.hasNext()) {
            if (it.next().func_74539_c() == id) {
                it.remove();
            }
        }
        it = this.field_146252_h.iterator();
        while (it.hasNext()) {
            if (it.next().func_74539_c() == id) {
                it.remove();
                break;
            }
        }
    }

    public int func_146228_f() {
        return func_146233_a(this.field_146247_f.field_71474_y.field_96692_F);
    }

    public int func_146246_g() {
        return func_146243_b(this.func_146241_e() ? this.field_146247_f.field_71474_y.field_96694_H : this.field_146247_f.field_71474_y.field_96693_G);
    }

    public float func_146244_h() {
        return this.field_146247_f.field_71474_y.field_96691_E;
    }

    public static int func_146233_a(float scale) {
        return MathHelper.func_76141_d(scale * 280.0F + 40.0F);
    }

    public static int func_146243_b(float scale) {
        return MathHelper.func_76141_d(scale * 160.0F + 20.0F);
    }

    public int func_146232_i() {
        return this.func_146246_g() / 9;
    }

    /** Every printed message, newest first. */
    public List<ChatLine> lines() {
        return this.field_146252_h;
    }
}
