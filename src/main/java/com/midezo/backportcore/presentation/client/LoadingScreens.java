/*
 * Draws the loading-screen frames, one drawer per `LoadingRevision`, kept in an `EnumMap` that
 * `register` can extend or overwrite. Callers first look up a drawer with `drawer`, then snapshot
 * the live `SpawnProgress` into a `Frame` with `frame`, then pass both the frame and the screen
 * size to `Drawer.draw`. Each built-in drawer paints the shared dirt background first. The grid
 * and data drawers also bump the `WorldLoadingScreen` frame counters. `register` and `drawer` both
 * lock on the class, so a registration cannot interleave with a lookup.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LoadingRevision;
import com.midezo.backportcore.presentation.LoadingStatus;
import com.midezo.backportcore.presentation.SpawnProgress;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client rendering for the modern loading screens.
 *
 * Every revision is a registered [Drawer]; a revision without its own drawer uses the nearest older one.
 */
@SideOnly(Side.CLIENT)
public final class LoadingScreens {

    /** Everything a drawer needs for one frame. */
    public static final class Frame {

        public final String title, message;
        public final boolean preparingSpawn;
        public final int percent;

        Frame(final String title, final String message, final boolean preparingSpawn, final int percent) {
            this.title = title;
            this.message = message;
            this.preparingSpawn = preparingSpawn;
            this.percent = percent;
        }
    }

    /** Draws one loading frame. */
    public interface Drawer {

        void draw(Minecraft mc, int width, int height, Frame frame);
    }

    /** The drawers by revision. */
    private static final Map<LoadingRevision, Drawer> DRAWERS = new EnumMap<>(LoadingRevision.class);

    static {
        // These three are the built-in drawers; any other revision relies on falling back through
        // `drawer` or on a later `register` call.
        DRAWERS.put(LoadingRevision.TEXT_1_13, LoadingScreens::drawText113);
        DRAWERS.put(LoadingRevision.GRID_1_14, LoadingScreens::drawGrid114);
        DRAWERS.put(LoadingRevision.DATA_1_16, LoadingScreens::drawData116);
    }

    private LoadingScreens() {}

    /**
     * This replaces any drawer already stored for `revision`, including a built-in one.
     */
    public static synchronized void register(LoadingRevision revision, Drawer drawer) {
        DRAWERS.put(revision, drawer);
    }

    /** The drawer for `revision`: its own, else the nearest older one above the first revision. */
    static synchronized Drawer drawer(LoadingRevision revision) {
        // The walk goes down by ordinal from `revision`'s own ordinal to 1, and the first
        // registered drawer wins. Ordinal 0 is never checked, so asking for the revision at
        // ordinal 0 always yields null.
        for (int i = revision.ordinal(); i > 0; i--) {
            Drawer d = DRAWERS.get(LoadingRevision.values()[i]);
            if (d != null) {
                return d;
            }
        }
        // A null result here makes `JoinLoadingScreen.wanted` fail, and it makes
        // `JoinLoadingScreen.drawScreen` paint the default background instead.
        return null;
    }

    /** Builds one frame from the live spawn progress. */
    static Frame frame(final String title, final String message) {
        // The grid flag and the percentage are read once here, so every drawer sees one consistent
        // snapshot for the whole frame.
        return new Frame(title, message, SpawnProgress.showsGrid(), SpawnProgress.percent());
    }

    /**
     * The 1.13 screen: dirt background, the title above either the spawn preparation percentage or the caller's
     * message.
     */
    static void drawText113(Minecraft mc, int width, int height, Frame frame) {
        drawDirt(width, height);
        // The percentage is clamped to 0–100 before it is formatted, so a stored 130 shows as 100.
        String message = frame.preparingSpawn
                ? I18n.func_135052_a(
                        "menu.preparingSpawn", Integer.valueOf(MathHelper.func_76125_a(frame.percent, 0, 100)))
                : frame.message;
        FontRenderer font = mc.field_71466_p;
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        // Strings are centred horizontally by their measured width. The title's top sits 20 px
        // above the middle and the message's top sits 4 px below it; for a height of 240 that
        // gives y = 100 and y = 124.
        font.func_175063_a(frame.title, (width - font.func_78256_a(frame.title)) / 2.0F, height / 2 - 4 - 16, 0xFFFFFF);
        font.func_175063_a(message, (width - font.func_78256_a(message)) / 2.0F, height / 2 - 4 + 8, 0xFFFFFF);
    }

    /** The 1.14 screen: the percentage above the chunk grid. */
    static void drawGrid114(Minecraft mc, int width, int height, Frame frame) {
        drawDirt(width, height);
        String percent = MathHelper.func_76125_a(frame.percent, 0, 100) + "%";
        int x = width / 2, y = height / 2;
        // The grid is drawn 30 px below the middle at 2 px per chunk with no gaps, and the
        // percentage sits 34 px above the middle.
        drawGrid(x, y + 30, 2, 0);
        mc.field_71466_p.func_175063_a(
                percent, x - mc.field_71466_p.func_78256_a(percent) / 2.0F, y - 4 - 30, 0xFFFFFF);
        WorldLoadingScreen.gridFrames++;
    }

    /**
     * The 43 by 43 chunk grid, coloured via `LoadingStatus`, centred at `(centerX, centerY)`, with `scale` screen px
     * per chunk and `spacing` screen px between chunks.
     */
    public static void drawGrid(int centerX, int centerY, int scale, int spacing) {
        int cell = scale + spacing;
        int side = 43;
        // The spacing is subtracted once because the last cell has no gap after it. With scale 2
        // and spacing 0, cell = 2, total = 86, and x0 = centerX − 43.
        int total = side * cell - spacing;
        int x0 = centerX - total / 2, y0 = centerY - total / 2;

        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Mode 7 is GL_QUADS with a position-and-colour vertex format, so each cell below adds
        // exactly four vertices.
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int gx = 0; gx < side; gx++) {
            for (int gz = 0; gz < side; gz++) {
                // Grid index `gx` maps to the offset `gx − GRID_RADIUS` from the spawn-progress
                // centre. Only the RGB bytes of the status colour are used, and alpha is always
                // written as 255.
                int argb = LoadingStatus.argb(SpawnProgress.status(gx - SpawnProgress.GRID_RADIUS, gz - SpawnProgress.GRID_RADIUS));
                int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
                int left = x0 + gx * cell, top = y0 + gz * cell;
                // The corners go bottom-left, bottom-right, top-right, top-left, which is the same
                // order `drawDirt` uses.
                buffer.func_181662_b(left, top + scale, 0)
                        .func_181669_b(r, g, b, 255)
                        .func_181675_d();
                buffer.func_181662_b(left + scale, top + scale, 0)
                        .func_181669_b(r, g, b, 255)
                        .func_181675_d();
                buffer.func_181662_b(left + scale, top, 0)
                        .func_181669_b(r, g, b, 255)
                        .func_181675_d();
                buffer.func_181662_b(left, top, 0).func_181669_b(r, g, b, 255).func_181675_d();
            }
        }
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /** From 1.16 on: the 1.14 grid while the spawn is prepared, else the data reading line. */
    static void drawData116(Minecraft mc, int width, int height, Frame frame) {
        // While the spawn is being prepared this drawer reuses the 1.14 grid drawer, which also
        // counts the frame as a grid frame.
        if (frame.preparingSpawn) {
            drawGrid114(mc, width, height, frame);
            return;
        }
        drawDirt(width, height);
        String text = I18n.func_135052_a("selectWorld.data_read");
        mc.field_71466_p.func_175063_a(
                text, width / 2 - mc.field_71466_p.func_78256_a(text) / 2.0F, 70, 0xFFFFFF);
        WorldLoadingScreen.dataFrames++;
    }

    public static void drawDirt(int width, int height) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();

        Minecraft.func_71410_x()
                .func_110434_K()
                .func_110577_a(Gui.field_110325_k);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // The texture coordinates are the size divided by 32, so the background texture repeats
        // every 32 px. A width of 320 gives u = 10, which is ten tiles across, each tinted to grey
        // 64.
        buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        buffer.func_181662_b(0.0D, height, 0.0D)
                .func_187315_a(0.0D, height / 32.0F)
                .func_181669_b(64, 64, 64, 255)
                .func_181675_d();
        buffer.func_181662_b(width, height, 0.0D)
                .func_187315_a(width / 32.0F, height / 32.0F)
                .func_181669_b(64, 64, 64, 255)
                .func_181675_d();
        buffer.func_181662_b(width, 0.0D, 0.0D)
                .func_187315_a(width / 32.0F, 0.0D)
                .func_181669_b(64, 64, 64, 255)
                .func_181675_d();
        buffer.func_181662_b(0.0D, 0.0D, 0.0D)
                .func_187315_a(0.0D, 0.0D)
                .func_181669_b(64, 64, 64, 255)
                .func_181675_d();
        tessellator.func_78381_a();
    }
}
