package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.LoadingStatus;
import com.midezo.backportcore.presentation.SpawnProgress;
import com.midezo.backportcore.presentation.client.LoadingScreens;
import com.midezo.backportcore.presentation.client.MenuBackground;
import com.midezo.backportcore.presentation.client.PanoramaRenderer;
import com.midezo.backportcore.presentation.versions.look121.Rules;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The world-loading screen: a blurred panorama under the menu tile, the
 * terrain text, and while the spawn is being prepared a grid of chunk
 * statuses with a progress bar.
 *
 * The bar eases toward the progress as {@code smoothed += (target -
 * smoothed) * (1 - 0.8^ticks)}, and resets whenever no grid is shown.
 */
@SideOnly(Side.CLIENT)
public final class LoadingScreen1219 implements LoadingScreens.Drawer {
    /** Frames drawn in this style. */
    public static volatile int frames;

    private float smoothed;
    /**
     * -1 marks that no frame has been drawn yet.
     */
    private long last = -1;

    @Override
    public void draw(Minecraft mc, int width, int height, LoadingScreens.Frame frame) {
        PanoramaRenderer.renderBlurred(mc.field_71462_r, 5f);
        MenuBackground.menuTile(0, 0, width, height);
        long now = Minecraft.func_71386_F();
        // Elapsed time in 50 ms ticks, capped at 20. The first frame yields 0, so the bar does not
        // jump.
        float ticks = last < 0 ? 0 : Math.min(20, (now - last) / 50f);
        last = now;
        // Percent is clamped to 0..100 before scaling, so 150 becomes 1 and -5 becomes 0.
        float target = Math.max(0, Math.min(100, frame.percent)) / 100f;
        // Each tick closes 20% of the gap: from 0 toward 1, one tick gives 0.2. Twenty ticks close
        // about 98.8%.
        smoothed += (target - smoothed) * (1f - (float) Math.pow(0.8, ticks));
        int x = width / 2;
        int y = height / 2;
        boolean grid = frame.preparingSpawn;
        // The grid is centred on the screen; the text position depends on
        // whether it is shown.
        if (grid) drawGrid(x, y);
        int textY = Rules.loadingTextY(height, grid);
        String text = I18n.func_135052_a("multiplayer.downloadingTerrain");
        mc.field_71466_p.func_175063_a(text, x - mc.field_71466_p.func_78256_a(text) / 2f, textY, 0xFFFFFF);
        if (grid) {
            int barX = x - 100;
            // The bar sits 3 pixels below the 9-pixel text line.
            int barY = textY + 9 + 3;
            Gui.func_73734_a(barX, barY, barX + 200, barY + 2, 0xFF000000);
            // The fill is round(smoothed * 200) pixels, from 0 to 200, drawn over the black track.
            Gui.func_73734_a(barX, barY, barX + Math.round(smoothed * 200), barY + 2, 0xFF00FF00);
        } else {
            // Resetting here makes the next grid's bar start from empty.
            smoothed = 0;
        }
        frames++;
    }

    /**
     * The spawn-preparation grid: one 2-pixel square per chunk within a
     * radius of 17 around the spawn, in its status's colour, centred on
     * the given point.
     */
    private static void drawGrid(int centerX, int centerY) {
        int radius = Rules.LOADING_VIEW_RADIUS;
        // 35 chunks per side, covering -17 to 17 around the spawn.
        int side = radius * 2 + 1;
        // side * 2 / 2 evaluates as (side * 2) / 2 = 35, half of the 70-pixel grid width.
        int x0 = centerX - side * 2 / 2;
        int y0 = centerY - side * 2 / 2;
        GlStateManager.func_179090_x();
        GlStateManager.func_179084_k();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int gx = 0; gx < side; gx++) for (int gz = 0; gz < side; gz++) {
            // Grid indices are shifted so the centre cell is chunk offset 0,0.
            int rgb = color(SpawnProgress.status(gx - radius, gz - radius));
            // Unpacks 0xRRGGBB into its byte components.
            int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
            int left = x0 + gx * 2, top = y0 + gz * 2;
            buffer.func_181662_b(left, top + 2, 0).func_181669_b(r, g, b, 255).func_181675_d();
            buffer.func_181662_b(left + 2, top + 2, 0).func_181669_b(r, g, b, 255).func_181675_d();
            buffer.func_181662_b(left + 2, top, 0).func_181669_b(r, g, b, 255).func_181675_d();
            buffer.func_181662_b(left, top, 0).func_181669_b(r, g, b, 255).func_181675_d();
        }
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
    }

    /** Grid colour of a loading status; black for none. */
    static int color(@Nullable LoadingStatus status) {
        // A null status draws black.
        if (status == null) return 0;
        switch (status) {
            case EMPTY: return 0x545454;
            case STRUCTURE_STARTS: return 0x999999;
            case STRUCTURE_REFERENCES: return 0x5F6191;
            case BIOMES: return 0x80B252;
            case NOISE: return 0xD1D1D1;
            case SURFACE: return 0x726809;
            case CARVERS:
            case LIQUID_CARVERS: return 0x303572;
            case FEATURES: return 0x21C600;
            case LIGHT: return 0xFFE0A0;
            case SPAWN: return 0xF26060;
            // Statuses not listed draw white.
            default: return 0xFFFFFF;
        }
    }
}
