// Stand-in for net.minecraft.util.text.TextFormatting (Minecraft): the section-sign colour and style codes.
package net.minecraft.util.text;

import java.util.Locale;
import java.util.regex.Pattern;

public enum TextFormatting {
    BLACK("BLACK", '0', 0),
    DARK_BLUE("DARK_BLUE", '1', 1),
    DARK_GREEN("DARK_GREEN", '2', 2),
    DARK_AQUA("DARK_AQUA", '3', 3),
    DARK_RED("DARK_RED", '4', 4),
    DARK_PURPLE("DARK_PURPLE", '5', 5),
    GOLD("GOLD", '6', 6),
    GRAY("GRAY", '7', 7),
    DARK_GRAY("DARK_GRAY", '8', 8),
    BLUE("BLUE", '9', 9),
    GREEN("GREEN", 'a', 10),
    AQUA("AQUA", 'b', 11),
    RED("RED", 'c', 12),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13),
    YELLOW("YELLOW", 'e', 14),
    WHITE("WHITE", 'f', 15),
    OBFUSCATED("OBFUSCATED", 'k', true),
    BOLD("BOLD", 'l', true),
    STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true),
    ITALIC("ITALIC", 'o', true),
    RESET("RESET", 'r', -1);

    private static final Pattern CODES = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final String name;
    private final char code;
    private final boolean fancy;
    private final int colorIndex;
    private final String controlString;

    TextFormatting(String name, char code, int colorIndex) {
        this(name, code, false, colorIndex);
    }

    TextFormatting(String name, char code, boolean fancy) {
        this(name, code, fancy, -1);
    }

    TextFormatting(String name, char code, boolean fancy, int colorIndex) {
        this.name = name;
        this.code = code;
        this.fancy = fancy;
        this.colorIndex = colorIndex;
        this.controlString = "\u00a7" + code;
    }

    public boolean func_96302_c() { return !fancy && this != RESET; }
    public String func_96297_d() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String toString() {
        return controlString;
    }

    public static String func_110646_a(String text) {
        return text == null ? null : CODES.matcher(text).replaceAll("");
    }

    public static TextFormatting func_96300_b(String name) {
        if (name == null) return null;
        // Only the exact lowercased name matches here, so "darkred" or "Dark Red" gives null,
        // while Minecraft strips every non-letter before the lookup and finds DARK_RED for both.
        for (TextFormatting f : values()) if (f.func_96297_d().equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }
}
