// Stand-in for net.minecraft.client.gui.GuiTextField (net.minecraft): an editable line of text with cursor, selection, length limit and focus.
package net.minecraft.client.gui;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final int field_175208_g;
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private int field_146214_l;
    private boolean field_146215_m = true;
    private boolean field_146212_n = true;
    private boolean field_146213_o;
    private boolean field_146226_p = true;
    private int field_146225_q;
    private int field_146224_r;
    private int field_146223_s;
    private int field_146222_t = 14737632;
    private int field_146221_u = 7368816;
    private boolean field_146220_v = true;
    private GuiPageButtonList.GuiResponder field_175210_x;
    private Predicate<String> field_175209_y = Predicates.alwaysTrue();

    public GuiTextField(int componentId, FontRenderer font, int x, int y, int width, int height) {
        this.field_175208_g = componentId;
        this.field_146211_a = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
        this.field_146214_l++;
    }

    public void func_146180_a(String text) {
        if (this.field_175209_y.apply(text)) {
            this.field_146216_j = text.length() > this.field_146217_k ? text.substring(0, this.field_146217_k) : text;
            this.func_146202_e();
        }
    }

    public String func_146179_b() {
        return this.field_146216_j;
    }

    public String func_146207_c() {
        int start = Math.min(this.field_146224_r, this.field_146223_s);
        int end = Math.max(this.field_146224_r, this.field_146223_s);
        return this.field_146216_j.substring(start, end);
    }

    private static String filter(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (allowed(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public void func_146191_b(String textToWrite) {
        int start = Math.min(this.field_146224_r, this.field_146223_s);
        int end = Math.max(this.field_146224_r, this.field_146223_s);
        int room = this.field_146217_k - this.field_146216_j.length() + (end - start);
        String add = filter(textToWrite);
        if (room < add.length()) {
            add = add.substring(0, Math.max(0, room));
        }
        String result = this.field_146216_j.substring(0, start) + add + this.field_146216_j.substring(end);
        if (this.field_175209_y.apply(result)) {
            this.field_146216_j = result;
            this.func_146182_d(start - this.field_146223_s + add.length());
            this.respond();
        }
    }

    private void respond() {
        // Nothing in this stub sets the responder or replaces the always-true validator, so edits
        // are never reported or refused; Minecraft lets a screen set both.
        if (this.field_175210_x != null) {
            this.field_175210_x.func_175319_a(this.field_175208_g, this.field_146216_j);
        }
    }

    public void func_146177_a(int num) {
        if (!this.field_146216_j.isEmpty()) {
            if (this.field_146223_s != this.field_146224_r) {
                this.func_146191_b("");
            } else {
                this.func_146175_b(this.func_146187_c(num) - this.field_146224_r);
            }
        }
    }

    public void func_146175_b(int num) {
        if (this.field_146216_j.isEmpty()) {
            return;
        }
        if (this.field_146223_s != this.field_146224_r) {
            this.func_146191_b("");
            return;
        }
        int target = Math.max(0, Math.min(this.field_146216_j.length(), this.field_146224_r + num));
        int start = Math.min(target, this.field_146224_r);
        int end = Math.max(target, this.field_146224_r);
        String result = this.field_146216_j.substring(0, start) + this.field_146216_j.substring(end);
        if (this.field_175209_y.apply(result)) {
            this.field_146216_j = result;
            if (num < 0) {
                this.func_146182_d(num);
            } else {
                this.func_146199_i(this.field_146224_r);
            }
            this.respond();
        }
    }

    public int func_146187_c(int numWords) {
        return this.func_146183_a(numWords, this.func_146198_h());
    }

    public int func_146183_a(int n, int pos) {
        int i = pos;
        boolean back = n < 0;
        for (int k = 0; k < Math.abs(n); k++) {
            if (!back) {
                int next = this.field_146216_j.indexOf(' ', i);
                if (next == -1) {
                    i = this.field_146216_j.length();
                } else {
                    i = next;
                    while (i < this.field_146216_j.length() && this.field_146216_j.charAt(i) == ' ') {
                        i++;
                    }
                }
            } else {
                while (i > 0 && this.field_146216_j.charAt(i - 1) == ' ') {
                    i--;
                }
                while (i > 0 && this.field_146216_j.charAt(i - 1) != ' ') {
                    i--;
                }
            }
        }
        return i;
    }

    public void func_146182_d(int num) {
        this.func_146190_e(this.field_146223_s + num);
    }

    public void func_146190_e(int pos) {
        this.field_146224_r = Math.max(0, Math.min(this.field_146216_j.length(), pos));
        this.func_146199_i(this.field_146224_r);
    }

    public void func_146196_d() {
        this.func_146190_e(0);
    }

    public void func_146202_e() {
        this.func_146190_e(this.field_146216_j.length());
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!this.field_146213_o) {
            return false;
        }
        if (GuiScreen.func_175278_g(keyCode)) {
            this.func_146202_e();
            this.func_146199_i(0);
            return true;
        }
        if (GuiScreen.func_175280_f(keyCode)) {
            GuiScreen.func_146275_d(this.func_146207_c());
            return true;
        }
        if (GuiScreen.func_175279_e(keyCode)) {
            if (this.field_146226_p) {
                this.func_146191_b(GuiScreen.func_146277_j());
            }
            return true;
        }
        if (GuiScreen.func_175277_d(keyCode)) {
            GuiScreen.func_146275_d(this.func_146207_c());
            if (this.field_146226_p) {
                this.func_146191_b("");
            }
            return true;
        }
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                if (this.field_146226_p) {
                    if (GuiScreen.func_146271_m()) {
                        this.func_146177_a(-1);
                    } else {
                        this.func_146175_b(-1);
                    }
                }
                return true;
            // Home, Left, Right and End ignore Shift in this stub; in Minecraft, Shift moves only
            // the selection end, which grows or shrinks the selection.
            case Keyboard.KEY_HOME:
                this.func_146196_d();
                return true;
            case Keyboard.KEY_LEFT:
                // A plain Left or Right steps from the cursor in this stub; Minecraft steps from
                // the selection end, so after Ctrl+A the two land in different places.
                this.func_146190_e(GuiScreen.func_146271_m() ? this.func_146187_c(-1) : this.field_146224_r - 1);
                return true;
            case Keyboard.KEY_RIGHT:
                this.func_146190_e(GuiScreen.func_146271_m() ? this.func_146187_c(1) : this.field_146224_r + 1);
                return true;
            case Keyboard.KEY_END:
                this.func_146202_e();
                return true;
            case Keyboard.KEY_DELETE:
                if (this.field_146226_p) {
                    if (GuiScreen.func_146271_m()) {
                        this.func_146177_a(1);
                    } else {
                        this.func_146175_b(1);
                    }
                }
                return true;
            default:
                if (allowed(typedChar)) {
                    if (this.field_146226_p) {
                        this.func_146191_b(Character.toString(typedChar));
                    }
                    return true;
                }
                return false;
        }
    }

    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= this.field_146209_f && mouseX < this.field_146209_f + this.field_146218_h
                && mouseY >= this.field_146210_g && mouseY < this.field_146210_g + this.field_146219_i;
        if (this.field_146212_n) {
            this.func_146195_b(inside);
        }
        if (this.field_146213_o && inside && mouseButton == 0) {
            int offset = mouseX - this.field_146209_f;
            if (this.field_146215_m) {
                offset -= 4;
            }
            String shown = this.field_146211_a.func_78269_a(this.field_146216_j.substring(this.field_146225_q), this.func_146200_o());
            this.func_146190_e(this.field_146211_a.func_78269_a(shown, offset).length() + this.field_146225_q);
            return true;
        }
        return false;
    }

    /** The frame (grey border, black inside) when the background is on, then the visible part of the text. */
    public void func_146194_f() {
        if (!this.func_146176_q()) {
            return;
        }
        if (this.field_146215_m) {
            func_73734_a(this.field_146209_f - 1, this.field_146210_g - 1, this.field_146209_f + this.field_146218_h + 1,
                    this.field_146210_g + this.field_146219_i + 1, 0xFFA0A0A0);
            func_73734_a(this.field_146209_f, this.field_146210_g, this.field_146209_f + this.field_146218_h,
                    this.field_146210_g + this.field_146219_i, 0xFF000000);
        }
        if (this.field_146211_a == null) {
            return;
        }
        int color = this.field_146226_p ? this.field_146222_t : this.field_146221_u;
        int x = this.field_146215_m ? this.field_146209_f + 4 : this.field_146209_f;
        int y = this.field_146215_m ? this.field_146210_g + (this.field_146219_i - 8) / 2 : this.field_146210_g;
        String shown = this.field_146211_a.func_78269_a(this.field_146216_j.substring(Math.min(this.field_146225_q, this.field_146216_j.length())),
                this.func_146200_o());
        // Draws no cursor and no selection highlight in this stub; Minecraft blinks a cursor from
        // the tick counter while focused and inverts the colours over the selected text.
        this.field_146211_a.func_175063_a(shown, (float) x, (float) y, color);
    }

    public void func_146203_f(int length) {
        this.field_146217_k = length;
        if (this.field_146216_j.length() > length) {
            this.field_146216_j = this.field_146216_j.substring(0, length);
        }
    }

    public int func_146208_g() {
        return this.field_146217_k;
    }

    public int func_146198_h() {
        return this.field_146224_r;
    }

    public void func_146185_a(boolean enable) {
        this.field_146215_m = enable;
    }

    public void func_146193_g(int color) {
        this.field_146222_t = color;
    }

    public void func_146195_b(boolean focused) {
        if (focused && !this.field_146213_o) {
            this.field_146214_l = 0;
        }
        this.field_146213_o = focused;
    }

    public boolean func_146206_l() {
        return this.field_146213_o;
    }

    public void func_146184_c(boolean enabled) {
        this.field_146226_p = enabled;
    }

    public int func_146200_o() {
        return this.field_146215_m ? this.field_146218_h - 8 : this.field_146218_h;
    }

    public void func_146199_i(int position) {
        int length = this.field_146216_j.length();
        this.field_146223_s = Math.max(0, Math.min(length, position));
        if (this.field_146211_a != null) {
            if (this.field_146225_q > length) {
                this.field_146225_q = length;
            }
            int width = this.func_146200_o();
            String shown = this.field_146211_a.func_78269_a(this.field_146216_j.substring(this.field_146225_q), width);
            int end = shown.length() + this.field_146225_q;
            if (this.field_146223_s == this.field_146225_q) {
                this.field_146225_q -= this.field_146211_a.func_78262_a(this.field_146216_j, width, true).length();
            }
            if (this.field_146223_s > end) {
                this.field_146225_q += this.field_146223_s - end;
            } else if (this.field_146223_s <= this.field_146225_q) {
                this.field_146225_q -= this.field_146225_q - this.field_146223_s;
            }
            this.field_146225_q = Math.max(0, Math.min(length, this.field_146225_q));
        }
    }

    public void func_146205_d(boolean canLoseFocus) {
        this.field_146212_n = canLoseFocus;
    }

    public boolean func_146176_q() {
        return this.field_146220_v;
    }

    public void func_146189_e(boolean visible) {
        this.field_146220_v = visible;
    }
}
