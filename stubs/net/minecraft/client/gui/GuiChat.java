// Stand-in for net.minecraft.client.gui.GuiChat (net.minecraft): the chat input line; Enter sends, Up/Down walk the sent history.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.event.ClickEvent;

public class GuiChat extends GuiScreen {
    private String field_146410_g = "";
    private int field_146416_h = -1;
    protected GuiTextField field_146415_a;
    private String field_146409_v = "";

    public GuiChat() {
    }

    public GuiChat(String defaultText) {
        this.field_146409_v = defaultText;
    }

    @Override
    public void func_73866_w_() {
        // No tab completer and no key repeat are set up here, unlike Minecraft's GuiChat, whose
        // close also turns key repeat off.
        this.field_146416_h = this.field_146297_k.field_71456_v.func_146158_b().func_146238_c().size();
        this.field_146415_a = new GuiTextField(0, this.field_146289_q, 4, this.field_146295_m - 12, this.field_146294_l - 4, 12);
        this.field_146415_a.func_146203_f(256);
        this.field_146415_a.func_146185_a(false);
        this.field_146415_a.func_146195_b(true);
        this.field_146415_a.func_146180_a(this.field_146409_v);
        this.field_146415_a.func_146205_d(false);
    }

    @Override
    public void func_146281_b() {
        this.field_146297_k.field_71456_v.func_146158_b().func_146240_d();
    }

    @Override
    public void func_73876_c() {
        this.field_146415_a.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(null);
        } else if (keyCode != Keyboard.KEY_RETURN && keyCode != Keyboard.KEY_NUMPADENTER) {
            if (keyCode == Keyboard.KEY_UP) {
                this.func_146402_a(-1);
            } else if (keyCode == Keyboard.KEY_DOWN) {
                this.func_146402_a(1);
            } else {
                // Tab completion and Page Up/Down scrolling are missing here; every other key goes
                // to the field.
                this.field_146415_a.func_146201_a(typedChar, keyCode);
            }
        } else {
            String text = this.field_146415_a.func_146179_b().trim();
            if (!text.isEmpty()) {
                this.func_175275_f(text);
            }
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton == 0) {
            ITextComponent component = this.field_146297_k.field_71456_v.func_146158_b().func_146236_a(Mouse.getX(), Mouse.getY());
            if (component != null && this.clickComponent(component)) {
                return;
            }
        }
        this.field_146415_a.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** A clicked chat line: its command runs or is put in the input line. */
    private boolean clickComponent(ITextComponent component) {
        // Only suggest and run actions are handled here; Minecraft's screen also opens links and
        // files and inserts text on shift-click.
        ClickEvent click = component.func_150256_b().func_150235_h();
        if (click == null) {
            return false;
        }
        if (click.func_150669_a() == ClickEvent.Action.SUGGEST_COMMAND) {
            this.field_146415_a.func_146180_a(click.func_150668_b());
            return true;
        }
        if (click.func_150669_a() == ClickEvent.Action.RUN_COMMAND) {
            this.func_175281_b(click.func_150668_b(), false);
            return true;
        }
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(2, this.field_146295_m - 14, this.field_146294_l - 2, this.field_146295_m - 2, 0x80000000);
        this.field_146415_a.func_146194_f();
        ITextComponent hovered = this.field_146297_k.field_71456_v.func_146158_b().func_146236_a(Mouse.getX(), Mouse.getY());
        if (hovered != null && hovered.func_150256_b().func_150210_i() != null) {
            // This shows the line's own text, unlike Minecraft's, which shows the hover event's
            // content.
            this.func_146279_a(hovered.func_150260_c(), mouseX, mouseY);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    public void func_146402_a(int step) {
        java.util.List<String> sent = this.field_146297_k.field_71456_v.func_146158_b().func_146238_c();
        int index = Math.max(0, Math.min(sent.size(), this.field_146416_h + step));
        if (index != this.field_146416_h) {
            if (index == sent.size()) {
                this.field_146416_h = sent.size();
                this.field_146415_a.func_146180_a(this.field_146410_g);
            } else {
                if (this.field_146416_h == sent.size()) {
                    this.field_146410_g = this.field_146415_a.func_146179_b();
                }
                this.field_146415_a.func_146180_a(sent.get(index));
                this.field_146416_h = index;
            }
        }
    }
}
