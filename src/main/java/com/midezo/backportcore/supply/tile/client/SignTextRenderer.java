/*
 * Draws the front and back text of supplied sign tiles on the client. The render method works out
 * whether the block is a hanging, wall hanging, standing or wall sign from its class or
 * registry-name suffix, and turns it by the tile's func_145832_p value. It then calls side for the
 * front text and, for standing or hanging signs that have a back, calls it again after a
 * half-turn. side wraps, centers and marks each line and gets its color from textColor, which
 * reads the COLORS dye-name table.
 */
package com.midezo.backportcore.supply.tile.client;

import com.midezo.backportcore.supply.tile.SuppliedSigns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockStandingSign;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiUtilRenderComponents;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the front and back text of supplied signs, including hanging and wall hanging variants.
 * */
@SideOnly(Side.CLIENT)
public final class SignTextRenderer extends TileEntitySpecialRenderer<SuppliedSigns.Tile> {

    /**
     * Dye name to RGB value, filled once by the static block below; a name missing from it counts
     * as 0 in textColor.
     */
    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        // The two arrays pair up by index, so order matters and hex must be at least as long as
        // dyes; "silver" reuses the light_gray value.
        final String[] dyes =
                {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black", "silver"};
        final int[] hex =
                {0xFFFFFF, 0xFF681F, 0xFF00FF, 0x9AC0CD, 0xFFFF00, 0xBFFF00, 0xFF69B4, 0x808080, 0xD3D3D3, 0x00FFFF, 0xA020F0, 0x0000FF, 0x8B4513, 0x00FF00, 0xFF0000, 0x000000, 0xD3D3D3};
        for (int i = 0; i < dyes.length; i++)
            COLORS.put(dyes[i], hex[i]);
    }

    @Override
    public void func_192841_a(final SuppliedSigns.Tile te, final double x, final double y, final double z, final float partialTicks,
                              final int destroyStage, final float alpha) {
        // Nothing is drawn while destroyStage is zero or more, or when func_145830_o is false.
        if (destroyStage < 0 && te.func_145830_o()) {
            final Block block = te.func_145838_q();
            // A null registry name becomes an empty string, so the suffix checks fail and only the
            // instanceof tests decide.
            final String regName = block.getRegistryName() == null ? "" : block.getRegistryName().func_110623_a();
            final boolean wallHanging = block instanceof SuppliedSigns.WallHanging || regName.endsWith("_wall_hanging_sign");
            // Any name ending in "_wall_hanging_sign" also ends in "_hanging_sign", so wall
            // hanging signs set hanging too; standing excludes them through !wallHanging.
            final boolean hanging = block instanceof SuppliedSigns.Hanging || regName.endsWith("_hanging_sign");
            final boolean standing = block instanceof BlockStandingSign || hanging && !wallHanging;
            GlStateManager.func_179094_E();
            if (hanging) {
                // For wall hanging signs, the low three bits pick an EnumFacing; otherwise the
                // value counts sixteenths of a turn, so 4 gives 90 degrees.
                final float rot = wallHanging ? EnumFacing.func_82600_a(te.func_145832_p() & 7).func_185119_l() : te.func_145832_p() * 360 / 16f;
                GlStateManager.func_179109_b((float) x + 0.5F, (float) y + 0.9375F, (float) z + 0.5F);
                GlStateManager.func_179114_b(-rot, 0, 1, 0);
                GlStateManager.func_179109_b(0, -0.3125F, 0);
            } else {
                GlStateManager.func_179109_b((float) x + 0.5F, (float) y + 0.5F, (float) z + 0.5F);
                if (standing) {
                    GlStateManager.func_179114_b(-(te.func_145832_p() * 360) / 16F, 0, 1, 0);
                } else {
                    final int f = te.func_145832_p();
                    // Only values 2, 4 and 5 rotate (180, 90, -90); any other value, such as 3,
                    // keeps 0 before the offset toward the wall.
                    final float rot = f == 2 ? 180 : f == 4 ? 90 : f == 5 ? -90 : 0;
                    GlStateManager.func_179114_b(-rot, 0, 1, 0);
                    GlStateManager.func_179109_b(0, -0.3125F, -0.4375F);
                }
            }
            // The front passes field_145918_i as the marked line; the back passes -1, which no row
            // index matches.
            side(te, te.field_145915_a, te.frontColor(), te.glowing(true), hanging, te.field_145918_i);
            if ((standing || hanging) && te.hasBack()) {
                // This half-turn stacks on the front's transform inside the same outer call pair,
                // so the back text faces the opposite way.
                GlStateManager.func_179114_b(180, 0, 1, 0);
                side(te, te.backText, te.backColor(), te.glowing(false), hanging, -1);
            }
            GlStateManager.func_179121_F();
        }
    }

    private void side(final SuppliedSigns.Tile te, final ITextComponent[] text, final String color, final boolean inkSac, final boolean hanging,
                      final int editLine) {
        final FontRenderer f = func_147498_b();
        GlStateManager.func_179094_E();
        final float size;
        final int wrapWidth;
        final int lineHeight;
        if (hanging) {
            size = 0.0140625F;
            GlStateManager.func_179109_b(0, -0.32F, 0.073F);
            wrapWidth = 60;
            lineHeight = 9;
        } else {
            size = 0.010416667F;
            GlStateManager.func_179109_b(0, 1 / 3F, 7 / 150F);
            wrapWidth = 90;
            lineHeight = 10;
        }
        GlStateManager.func_179152_a(size, -size, size);
        GlStateManager.func_187432_a(0, 0, -size);
        GlStateManager.func_179132_a(false);
        final int textColor = textColor(color, inkSac);
        // The saved brightness values are passed back after the loop, so the 240 setting for
        // glowing text does not carry over to later rendering.
        final float prevBrightX = OpenGlHelper.lastBrightnessX;
        final float prevBrightY = OpenGlHelper.lastBrightnessY;
        if (inkSac)
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240, 240);
        for (int i = 0; i < text.length; i++) {
            if (text[i] == null) continue;
            final List<ITextComponent> sub = GuiUtilRenderComponents.func_178908_a(text[i], wrapWidth, f, false, true);
            // Only the first wrapped piece is drawn and the rest is dropped; a null or empty wrap
            // result draws an empty string.
            String str = sub != null && !sub.isEmpty() ? sub.get(0).func_150254_d() : "";
            if (i == editLine) str = "> " + str + " <";
            // Lines are centered on both axes: with four lines of height 10, the rows sit at y
            // -20, -10, 0 and 10.
            f.func_78276_b(str, -f.func_78256_a(str) / 2, i * lineHeight - (text.length * lineHeight) / 2, textColor);
        }
        if (inkSac)
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, prevBrightX, prevBrightY);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179121_F();
    }

    /**
     * Glowing text keeps the table color, with 0 (black or an unknown name) replaced by 0xF0EBCC;
     * otherwise each channel is scaled by 0.4 and truncated, so 0xFF0000 becomes 102 red, or
     * 0x660000.
     */
    static int textColor(final String color, final boolean inkSac) {
        Integer c = COLORS.get(color);
        if (c == null) c = 0;
        if (inkSac) return c == 0 ? 0xF0EBCC : c;
        final int r = (int) (((c >> 16) & 0xFF) * 0.4);
        final int g = (int) (((c >> 8) & 0xFF) * 0.4);
        final int b = (int) ((c & 0xFF) * 0.4);
        return (r << 16) | (g << 8) | b;
    }
}
