package com.midezo.backportcore.smithing.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws one piece of tooltip text in a colour of its own.
 *
 * <p>Each call swaps the text for an <em>invisible marker</em>—formatting
 * codes that carry a table id, plus a run of spaces about as wide as the
 * text they cover—and {@link #draw} fills the marker in with the real text
 * in the real colour once the tooltip's text has been drawn.
 *
 * <p>Vanilla ({@code GuiUtils#drawHoveringText}) draws the first line in
 * 12-pixel steps and every other line in 10; {@link #draw} repeats that.
 */
@SideOnly(Side.CLIENT)
public final class ColoredTooltipText {

    private static final String MARK = "\u00a70\u00a71\u00a70\u00a71";
    private static final String END = "\u00a7r";

    private static final Map<String, Integer> IDS = new HashMap<>();
    private static final List<String> TEXTS = new ArrayList<>();
    private static final List<Integer> COLORS = new ArrayList<>();
    private static boolean registered;

    private ColoredTooltipText() {}

    /**
     * The marker for {@code text} to be drawn in {@code rgb}.
     */
    public static synchronized String line(String text, int rgb) {
        if (!registered) {
            registered = true;
            MinecraftForge.EVENT_BUS.register(new ColoredTooltipText());
        }

        // identical (colour, text) pairs share one table slot
        String key = rgb + "|" + text;
        Integer id = IDS.get(key);
        if (id == null) {
            // Ids are list indices, which keeps TEXTS and COLORS aligned. The table only grows and
            // ids are never reused.
            id = TEXTS.size();
            IDS.put(key, id);
            TEXTS.add(text);
            COLORS.add(rgb);
        }

        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int width = font.func_78256_a(text);
        // At least 1, so a zero-width space cannot make the loop below run forever.
        int space = Math.max(1, font.func_78263_a(' '));

        StringBuilder b = new StringBuilder(MARK);
        // Each hex digit becomes its own formatting code. E.g. id 26 is "1a", giving two codes.
        for (char hex : Integer.toHexString(id).toCharArray()) {
            b.append('\u00a7').append(hex);
        }
        b.append(END);
        // E.g. 30-pixel text with 4-pixel spaces gets 8 spaces (w = 0, 4, …, 28).
        for (int w = 0; w < width; w += space) {
            b.append(' ');
        }
        return b.toString();
    }

    @SubscribeEvent
    public void draw(RenderTooltipEvent.PostText event) {
        List<String> lines = event.getLines();
        int y = event.getY();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int mark = line.indexOf(MARK);
            if (mark >= 0) {
                int end = line.indexOf(END, mark + MARK.length());
                if (end > 0) {
                    int id = decode(line.substring(mark + MARK.length(), end));
                    // line() writes these lists, so they are read under the same lock. Ids outside
                    // the table are ignored.
                    synchronized (ColoredTooltipText.class) {
                        if (id >= 0 && id < TEXTS.size()) {
                            event.getFontRenderer().func_175063_a(
                                TEXTS.get(id), event.getX(), y, COLORS.get(id));
                        }
                    }
                }
            }
            // Keeps y in step with the lines even when a line has no marker.
            y += (i == 0) ? 12 : 10;
        }
    }

    private static int decode(String codes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 1; i < codes.length(); i += 2) { // skip the section sign before each digit
            hex.append(codes.charAt(i));
        }
        try {
            // An empty or malformed code run gives -1, which the bounds check above rejects.
            return Integer.parseInt(hex.toString(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
