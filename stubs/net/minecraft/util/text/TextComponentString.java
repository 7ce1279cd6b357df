// Stand-in for net.minecraft.util.text.TextComponentString (Minecraft): a literal text component.
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String text;

    public TextComponentString(String text) {
        this.text = text;
    }

    public String func_150265_g() {
        return text;
    }

    @Override
    public String func_150261_e() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof TextComponentString s && text.equals(s.text) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + text.hashCode();
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + text + "', siblings=" + field_150264_a + ", style=" + func_150256_b() + "}";
    }
}
