// Stand-in for net.minecraft.client.gui.GuiUtilRenderComponents (net.minecraft): splits a text component into lines that fit a width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class GuiUtilRenderComponents {
    public static String func_178909_a(String text, boolean forceTextColor) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        boolean colours = mc == null || mc.field_71474_y.field_74344_o;
        return !forceTextColor && !colours ? text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "") : text;
    }

    /**
     * Styles come back as formatting codes inside plain text components, whereas the game copies
     * each piece's style onto its own component.
     */
    public static List<ITextComponent> func_178908_a(ITextComponent component, int maxWidth, FontRenderer font, boolean trimSpace, boolean forceTextColor) {
        List<ITextComponent> lines = new ArrayList<>();
        for (String line : font.func_78271_c(component.func_150254_d(), maxWidth)) {
            if (trimSpace) {
                line = line.replaceAll("^ +", "");
            }
            lines.add(new TextComponentString(line));
        }
        return lines;
    }
}
