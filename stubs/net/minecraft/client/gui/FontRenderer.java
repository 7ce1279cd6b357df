// Stand-in for net.minecraft.client.gui.FontRenderer (net.minecraft): text measuring with a fixed width per character; drawing draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class FontRenderer implements IResourceManagerReloadListener {
    /** Width in pixels of every character (formatting codes take none). */
    public static final int CHAR_WIDTH = 6;

    public int field_78288_b = 9;
    public Random field_78289_c = new Random();
    private boolean field_78293_l;
    protected final ResourceLocation field_111273_g;

    public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
        this.field_111273_g = location;
        this.field_78293_l = unicode;
    }

    /**
     * Reads nothing on reload in this stub, while Minecraft's reloads the font's character widths.
     */
    @Override
    public void func_110549_a(IResourceManager resourceManager) {
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return this.func_175065_a(text, x, y, color, true);
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return this.func_175065_a(text, (float) x, (float) y, color, false);
    }

    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        return (int) x + this.func_78256_a(text) + (dropShadow ? 1 : 0);
    }

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                // Bold text is no wider here, while Minecraft adds one pixel for each bold
                // character.
                width += this.func_78263_a(c);
            }
        }
        return width;
    }

    public int func_78263_a(char c) {
        // A section sign counts 0 in this stub. Minecraft's getCharWidth gives -1 for it, 4 for a
        // space, and varying widths for other characters.
        return c == '\u00a7' ? 0 : CHAR_WIDTH;
    }

    public String func_78269_a(String text, int width) {
        return this.func_78262_a(text, width, false);
    }

    public String func_78262_a(String text, int width, boolean reverse) {
        StringBuilder sb = new StringBuilder();
        int used = 0;
        int step = reverse ? -1 : 1;
        int start = reverse ? text.length() - 1 : 0;
        for (int i = start; i >= 0 && i < text.length(); i += step) {
            char c = text.charAt(i);
            int w;
            if (!reverse && c == '\u00a7' && i + 1 < text.length()) {
                sb.append(c).append(text.charAt(i + 1));
                i++;
                continue;
            }
            w = this.func_78263_a(c);
            if (used + w > width) {
                break;
            }
            used += w;
            if (reverse) {
                sb.insert(0, c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public List<String> func_78271_c(String text, int wrapWidth) {
        return new ArrayList<>(Arrays.asList(this.func_78280_d(text, wrapWidth).split("\n")));
    }

    public String func_78280_d(String text, int wrapWidth) {
        int cut = this.sizeStringToWidth(text, wrapWidth);
        if (text.length() <= cut) {
            return text;
        }
        String head = text.substring(0, cut);
        char at = text.charAt(cut);
        boolean skip = at == ' ' || at == '\n';
        String rest = func_78282_e(head) + text.substring(cut + (skip ? 1 : 0));
        return head + "\n" + this.func_78280_d(rest, wrapWidth);
    }

    private int sizeStringToWidth(String text, int wrapWidth) {
        int width = 0;
        int lastSpace = -1;
        int i = 0;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                return i;
            }
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            width += this.func_78263_a(c);
            if (width > wrapWidth) {
                break;
            }
        }
        if (i != text.length() && lastSpace != -1 && lastSpace < i) {
            return lastSpace;
        }
        return Math.max(i, Math.min(1, text.length()));
    }

    /** The formatting codes still in effect at the end of the text (colour resets the styles). */
    public static String func_78282_e(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                // Upper-case codes come back lower-cased in this stub, while Minecraft's
                // getFormatFromString keeps the case it finds.
                char code = Character.toLowerCase(text.charAt(i + 1));
                if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
                    out.setLength(0);
                    out.append('\u00a7').append(code);
                } else if (code >= 'k' && code <= 'o') {
                    out.append('\u00a7').append(code);
                } else if (code == 'r') {
                    // A reset clears the collected codes in this stub, while Minecraft's
                    // getFormatFromString appends the reset code to them instead.
                    out.setLength(0);
                }
                i++;
            }
        }
        return out.toString();
    }

    public void func_78264_a(boolean unicode) {
        this.field_78293_l = unicode;
    }

    public boolean func_82883_a() {
        return this.field_78293_l;
    }
}
