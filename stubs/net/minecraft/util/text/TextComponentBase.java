// Stand-in for net.minecraft.util.text.TextComponentBase (Minecraft): siblings, style and text building shared by components.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<>();
    private Style style;

    @Override
    public ITextComponent func_150257_a(ITextComponent sibling) {
        sibling.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(sibling);
        return this;
    }

    @Override
    public List<ITextComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public ITextComponent func_150258_a(String text) {
        return func_150257_a(new TextComponentString(text));
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        for (ITextComponent sib : field_150264_a) sib.func_150256_b().func_150221_a(func_150256_b());
        return this;
    }

    @Override
    public Style func_150256_b() {
        if (style == null) {
            style = new Style();
            for (ITextComponent sib : field_150264_a) sib.func_150256_b().func_150221_a(style);
        }
        return style;
    }

    // This component first, then every sibling's tree in order.
    @Override
    public Iterator<ITextComponent> iterator() {
        // The list holds the original sibling objects, so changes made through the iterator reach
        // this tree, while Minecraft's iterator hands out copies of each sibling with a copied
        // style.
        List<ITextComponent> all = new ArrayList<>();
        collect(this, all);
        return all.iterator();
    }

    private static void collect(ITextComponent c, List<ITextComponent> out) {
        out.add(c);
        for (ITextComponent sib : c.func_150253_a()) collect(sib, out);
    }

    @Override
    public final String func_150260_c() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent c : this) sb.append(c.func_150261_e());
        return sb.toString();
    }

    @Override
    public final String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent c : this) {
            String s = c.func_150261_e();
            if (!s.isEmpty()) {
                sb.append(c.func_150256_b().func_150218_j());
                sb.append(s);
                sb.append(TextFormatting.RESET);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextComponentBase b)) return false;
        return field_150264_a.equals(b.field_150264_a) && func_150256_b().equals(b.func_150256_b());
    }

    @Override
    public int hashCode() {
        return 31 * func_150256_b().hashCode() + field_150264_a.hashCode();
    }
}
