// Stand-in for net.minecraft.util.text.Style (Minecraft): colour, decorations and events of a text, inherited from a parent.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

public class Style {
    // The root every chain of parents ends in: no colour, no decorations, no events.
    private static final Style ROOT = new Style() {
        @Override public TextFormatting func_150215_a() { return null; }
        @Override public boolean func_150223_b() { return false; }
        @Override public boolean func_150242_c() { return false; }
        @Override public boolean func_150236_d() { return false; }
        @Override public boolean func_150234_e() { return false; }
        @Override public boolean func_150233_f() { return false; }
        @Override public ClickEvent func_150235_h() { return null; }
        @Override public HoverEvent func_150210_i() { return null; }
        @Override public String func_179986_j() { return null; }
        @Override public Style func_150221_a(Style parent) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return "Style.ROOT"; }
    };

    private Style parentStyle;
    private TextFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean obfuscated;
    private ClickEvent clickEvent;
    private HoverEvent hoverEvent;
    private String insertion;

    private Style parent() {
        return parentStyle == null ? ROOT : parentStyle;
    }

    public TextFormatting func_150215_a() { return color != null ? color : parent().func_150215_a(); }
    public boolean func_150223_b() { return bold != null ? bold : parent().func_150223_b(); }
    public boolean func_150242_c() { return italic != null ? italic : parent().func_150242_c(); }
    public boolean func_150236_d() { return strikethrough != null ? strikethrough : parent().func_150236_d(); }
    public boolean func_150234_e() { return underlined != null ? underlined : parent().func_150234_e(); }
    public boolean func_150233_f() { return obfuscated != null ? obfuscated : parent().func_150233_f(); }
    public ClickEvent func_150235_h() { return clickEvent != null ? clickEvent : parent().func_150235_h(); }
    public HoverEvent func_150210_i() { return hoverEvent != null ? hoverEvent : parent().func_150210_i(); }
    public String func_179986_j() { return insertion != null ? insertion : parent().func_179986_j(); }

    public boolean func_150229_g() {
        return bold == null && italic == null && strikethrough == null && underlined == null && obfuscated == null
                && color == null && clickEvent == null && hoverEvent == null && insertion == null;
    }

    public Style func_150238_a(TextFormatting color) { this.color = color; return this; }
    public Style func_150227_a(Boolean bold) { this.bold = bold; return this; }
    public Style func_150217_b(Boolean italic) { this.italic = italic; return this; }
    public Style func_150225_c(Boolean strikethrough) { this.strikethrough = strikethrough; return this; }
    public Style func_150228_d(Boolean underlined) { this.underlined = underlined; return this; }
    public Style func_150237_e(Boolean obfuscated) { this.obfuscated = obfuscated; return this; }
    public Style func_150241_a(ClickEvent event) { this.clickEvent = event; return this; }
    public Style func_150209_a(HoverEvent event) { this.hoverEvent = event; return this; }
    public Style func_179989_a(String insertion) { this.insertion = insertion; return this; }
    public Style func_150221_a(Style parent) { this.parentStyle = parent; return this; }

    // The section-sign codes that switch to this style (empty when nothing is set).
    public String func_150218_j() {
        if (func_150229_g()) return parentStyle != null ? parentStyle.func_150218_j() : "";
        StringBuilder sb = new StringBuilder();
        if (func_150215_a() != null) sb.append(func_150215_a());
        if (func_150223_b()) sb.append(TextFormatting.BOLD);
        if (func_150242_c()) sb.append(TextFormatting.ITALIC);
        if (func_150234_e()) sb.append(TextFormatting.UNDERLINE);
        if (func_150233_f()) sb.append(TextFormatting.OBFUSCATED);
        if (func_150236_d()) sb.append(TextFormatting.STRIKETHROUGH);
        return sb.toString();
    }

    // Own values only (null when unset), for the JSON form.
    TextFormatting ownColor() { return color; }
    Boolean ownBold() { return bold; }
    Boolean ownItalic() { return italic; }
    Boolean ownUnderlined() { return underlined; }
    Boolean ownStrikethrough() { return strikethrough; }
    Boolean ownObfuscated() { return obfuscated; }
    ClickEvent ownClickEvent() { return clickEvent; }
    HoverEvent ownHoverEvent() { return hoverEvent; }
    String ownInsertion() { return insertion; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style s)) return false;
        return func_150223_b() == s.func_150223_b() && func_150215_a() == s.func_150215_a() && func_150242_c() == s.func_150242_c()
                && func_150233_f() == s.func_150233_f() && func_150236_d() == s.func_150236_d() && func_150234_e() == s.func_150234_e()
                && java.util.Objects.equals(func_150235_h(), s.func_150235_h()) && java.util.Objects.equals(func_150210_i(), s.func_150210_i())
                && java.util.Objects.equals(func_179986_j(), s.func_179986_j());
    }

    /**
     * Unset own fields hash as null here, unlike Minecraft's Style, which calls hashCode on each
     * own field and so throws NullPointerException when any of them is unset.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    @Override
    public String toString() {
        return "Style{hasParent=" + (parentStyle != null) + ", color=" + color + ", bold=" + bold + ", italic=" + italic
                + ", underlined=" + underlined + ", obfuscated=" + obfuscated + ", clickEvent=" + clickEvent
                + ", hoverEvent=" + hoverEvent + ", insertion=" + insertion + "}";
    }
}
