// Stand-in for net.minecraft.util.text.TextComponentTranslation (Minecraft): a lang key with arguments, formatted through the lang files.
package net.minecraft.util.text;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
        for (Object a : args) {
            if (a instanceof ITextComponent c) c.func_150256_b().func_150221_a(func_150256_b());
        }
    }

    public String func_150268_i() {
        return key;
    }

    public Object[] func_150271_j() {
        return formatArgs;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        super.func_150255_a(style);
        for (Object a : formatArgs) {
            if (a instanceof ITextComponent c) c.func_150256_b().func_150221_a(func_150256_b());
        }
        return this;
    }

    // The translated pattern with %s / %n$s replaced by the arguments and %% by %; the key when untranslated.
    @Override
    public String func_150261_e() {
        String pattern = I18n.func_74838_a(key);
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int next = 0;
        try {
            while (m.find(last)) {
                sb.append(pattern, last, m.start());
                last = m.end();
                String kind = m.group(2);
                if ("%".equals(kind)) {
                    sb.append('%');
                } else if ("s".equals(kind)) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    sb.append(arg(index));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                }
                if (last >= pattern.length()) break;
            }
            if (last < pattern.length()) sb.append(pattern.substring(last));
            return sb.toString();
        } catch (RuntimeException e) {
            // On an unsupported code such as %d this returns the raw translated pattern, while
            // Minecraft retries with the fallback language's pattern and throws a format exception
            // if that fails too.
            return pattern;
        }
    }

    private String arg(int index) {
        if (index < 0 || index >= formatArgs.length) throw new IllegalArgumentException("Missing argument " + index);
        Object a = formatArgs[index];
        if (a instanceof ITextComponent c) return c.func_150260_c();
        return a == null ? "null" : a.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof TextComponentTranslation t && key.equals(t.key) && Arrays.equals(formatArgs, t.formatArgs) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + key.hashCode()) + Arrays.hashCode(formatArgs);
    }

    @Override
    public String toString() {
        return "TranslatableComponent{key='" + key + "', args=" + Arrays.toString(formatArgs) + ", siblings=" + field_150264_a
                + ", style=" + func_150256_b() + "}";
    }
}
