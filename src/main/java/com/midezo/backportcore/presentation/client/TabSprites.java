package com.midezo.backportcore.presentation.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Tab drawing for the tabbed menu panels. Each style draws a nine-sliced sprite when the resources
 * provide one, and falls back to hand-drawn rectangles otherwise.
 */
@SideOnly(Side.CLIENT)
final class TabSprites
{
    private static final int OUTLINE = 0xBF000000;

    private static final int LINE = 0x33FFFFFF;

    private static final int HOVER = 0xFFFFFFFF;

    private static final int INSIDE = 0xDB000000;

    private TabSprites()
    {
    }

    /**
     * The modern tab: the {@code sprites/widget/tab*} sprite for the given state, or a thin translucent
     * frame around a dark fill when no sprite is available. Hovering turns the frame white.
     */
    static void modern(Minecraft mc, int x, int y, int w, int h, boolean selected, boolean hovered)
    {
        // Picks one of four sprites from the two flags, so selection and hover each need their own
        // sprite.
        String name = "sprites/widget/" + (selected ? hovered ? "tab_selected_highlighted" : "tab_selected"
            : hovered ? "tab_highlighted" : "tab");
        ResourceLocation texture = MenuBackground.texture(mc, name);
        if (texture != null)
        {
            // The texture size equals the 130x24 sprite size, so each tab sprite fills its whole
            // file.
            nineSlice(mc, texture, x, y, w, h, 0, 130, 24, 130, 24);
            return;
        }

        // Hover only recolours the inner frame line; the outer outline and the bottom corner
        // pixels keep their fixed colours.
        int line = hovered ? HOVER : LINE;
        int r = x + w;
        if (selected)
        {
            // The selected tab gets no fill and no bottom edge across its width, only 2px feet at
            // each lower corner, so it stays open into the panel beneath it.
            fill(x, y, r, y + 1, OUTLINE);
            fill(x, y + 1, x + 1, y + 22, OUTLINE);
            fill(r - 1, y + 1, r, y + 22, OUTLINE);
            fill(x + 1, y + 1, r - 1, y + 2, line);
            fill(x + 1, y + 2, x + 2, y + 23, line);
            fill(r - 2, y + 2, r - 1, y + 23, line);
            fill(x, y + 22, x + 1, y + 23, LINE);
            fill(r - 1, y + 22, r, y + 23, LINE);
            fill(x, y + 23, x + 2, y + 24, OUTLINE);
            fill(r - 2, y + 23, r, y + 24, OUTLINE);
        }
        else
        {
            // Unselected tabs start 4px lower than the selected one
            fill(x, y + 4, r, y + 5, OUTLINE);
            fill(x, y + 5, x + 1, y + 22, OUTLINE);
            fill(r - 1, y + 5, r, y + 22, OUTLINE);
            fill(x + 1, y + 5, r - 1, y + 6, line);
            fill(x + 1, y + 6, x + 2, y + 21, line);
            fill(r - 2, y + 6, r - 1, y + 21, line);
            // The dark fill covers only the area between the inner frame lines, rows y+6 to y+21.
            fill(x + 2, y + 6, r - 2, y + 21, INSIDE);
            if (hovered)
            {
                // The hover turns the bottom rule itself white
                fill(x + 1, y + 21, r - 1, y + 22, HOVER);
            }
            else
            {
                fill(x + 1, y + 21, x + 2, y + 22, LINE);
                fill(x + 2, y + 21, r - 2, y + 22, INSIDE);
                fill(r - 2, y + 21, r - 1, y + 22, LINE);
            }
            // These last two full-width rows close the unselected tab along its bottom.
            fill(x, y + 22, r, y + 23, LINE);
            fill(x, y + 23, r, y + 24, OUTLINE);
        }
    }

    /**
     * The dirt-style tab: the {@code tab_button} sprite row for the given state, or a dirt fill with a
     * black outline and a light/dark bevel when no sprite is available. Only the selected tab is taller.
     */
    static void dirt(Minecraft mc, int x, int y, int w, int h, boolean selected, boolean hovered)
    {
        ResourceLocation texture = MenuBackground.texture(mc, "tab_button");
        if (texture != null)
        {
            // Row index in the sprite sheet: selected 0, selected and hovered 1, unselected 2,
            // unselected and hovered 3.
            int state = selected ? hovered ? 1 : 0 : hovered ? 3 : 2;
            // Each state is a 24px row, so an unselected hovered tab reads from v = 3 * 24 = 72 in
            // the 256x256 sheet.
            nineSlice(mc, texture, x, y, w, h, state * 24, 130, 24, 256, 256);
            return;
        }

        int r = x + w;
        // Unselected tabs span y+4 to y+22 and selected ones y to y+24, matching the modern
        // fallback.
        int top = selected ? y       : y + 4;
        int bottom = selected ? y + 24 : y + 22;
        if (selected)
        {
            // The selected tab's dirt reaches down into the panel below it
            CreateWorldTabs.dirt(mc, x + 1, y + 1, w - 2, 21, 76);
            // The lowest two rows are 2px narrower on each side than the body and get no outline,
            // since the side lines stop at y+22.
            CreateWorldTabs.dirt(mc, x + 2, y + 22, w - 4, 2, 76);
        }
        else
        {
            CreateWorldTabs.dirt(mc, x + 1, top + 1, w - 2, bottom - top - 1, 45);
        }

        int light = hovered ? -1 : selected ? -11449789 : -14014682;
        int dark = hovered ? -1 : selected ? -16054523 : -16580095;
        // The 1px outline plus inset light/dark bevel
        fill(x, top, r, top + 1, -16777216);
        // For the selected tab the side lines end at y+22, leaving the two rows below them open.
        int sides = selected ? y + 22 : bottom;
        fill(x, top + 1, x + 1, sides, -16777216);
        fill(r - 1, top + 1, r, sides, -16777216);
        fill(x + 1, top + 1, r - 1, top + 2, light);
        fill(x + 1, top + 2, x + 2, sides, light);
        fill(r - 2, top + 2, r - 1, sides, dark);
        if (!selected && hovered)
        {
            // The hover turns the bottom rule itself white
            fill(x + 1, bottom - 1, r - 1, bottom, -1);
        }
    }

    /** Fills a rectangle, skipping empty ones. */
    private static void fill(int x0, int y0, int x1, int y1, int color)
    {
        // Skips rectangles with zero or negative size, for example the inner rows when w is under
        // 4.
        if (x1 > x0 && y1 > y0)
        {
            Gui.func_73734_a(x0, y0, x1, y1, color);
        }
    }

    /**
     * Draws a sprite with a 2px top, left and right border and a stretched middle; the bottom is not
     * sliced off, so the middle runs down to the bottom edge.
     */
    private static void nineSlice(Minecraft mc, ResourceLocation texture, int x, int y, int w, int h, int v, int spriteW, int spriteH, int texW, int texH)
    {
        GlStateManager.func_179147_l();
        // Colour is alpha-blended as usual, while the destination alpha is overwritten with the
        // source alpha.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        mc.func_110434_K().func_110577_a(texture);
        int b = 2;
        // With a 130px sprite drawn 100px wide, the 126px middle of the sprite is squeezed into
        // 96px.
        int midW = w - b * 2;
        int midSprite = spriteW - b * 2;
        // Only the top border is taken off the height, so the middle is stretched to the bottom
        // edge.
        int midH = h - b;
        int midSpriteH = spriteH - b;
        // The 2x2 corners are copied unscaled; the edge and middle pieces are stretched to midW
        // and midH.
        Gui.func_152125_a(x, y, 0, v, b, b, b, b, texW, texH);
        Gui.func_152125_a(x + b, y, b, v, midSprite, b, midW, b, texW, texH);
        Gui.func_152125_a(x + w - b, y, spriteW - b, v, b, b, b, b, texW, texH);
        Gui.func_152125_a(x, y + b, 0, v + b, b, midSpriteH, b, midH, texW, texH);
        Gui.func_152125_a(x + b, y + b, b, v + b, midSprite, midSpriteH, midW, midH, texW, texH);
        Gui.func_152125_a(x + w - b, y + b, spriteW - b, v + b, b, midSpriteH, b, midH, texW, texH);
        // Blending is switched off again so later GUI drawing starts without it.
        GlStateManager.func_179084_k();
    }
}
