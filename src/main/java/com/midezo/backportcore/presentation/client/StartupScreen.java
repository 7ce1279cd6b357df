/*
 * Draws a startup overlay over each rendered frame after a resource reload, styled by the current
 * startup revision. A reload only sets the pending flag. The next render tick's START phase turns
 * that flag into a clock start, and its END phase draws, so timing begins on a frame rather than
 * during the reload. The static fields pending and fadeOutStart hold the whole state: opaque() and
 * showing() read them, draw() clears the clock, and the test hooks set them directly.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL14;

/**
 * The startup screen: after a resource reload the logo is drawn over the game on every render tick. For the
 * first second it stays opaque with a progress bar; over the next second background and logo fade out.
 */
@SideOnly(Side.CLIENT)
public final class StartupScreen implements IResourceManagerReloadListener {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    static final StartupScreen INSTANCE = new StartupScreen();

    /** The background red of the 1.16+ lineage. */
    private static final int BRAND_RED = 0xEF323D;

    private StartupScreen() {
    }

    /** {@code -1} until the first render tick after the reload that wants the screen. */
    private static long fadeOutStart = -1L;

    /** A reload wants the screen; the clock starts at the next render tick. */
    private static volatile boolean pending;

    /** Render ticks the screen has drawn for. */
    public static volatile int frames;
    /** Which lineage drew last. */
    public static volatile VanillaRevisions.Startup lastDrawn;

    @Override
    public void func_110549_a(IResourceManager manager) {
        // Only flags the screen; nothing is timed or drawn here. With revision NONE a reload
        // leaves the state as it is, so a screen already running keeps running.
        if (VanillaRevisions.startup() != VanillaRevisions.Startup.NONE) pending = true;
    }

    /** Whether the screen still fully covers the game. */
    public static boolean opaque() {
        // Example: with fadeOutStart at 5000 ms the screen is opaque up to a clock reading of 5999
        // and stops being opaque at 6000; pending also counts, covering the gap before the first
        // tick.
        return pending || (fadeOutStart >= 0L && Minecraft.func_71386_F() - fadeOutStart < 1000L);
    }

    /** Is the screen on at all. */
    public static boolean showing() {
        // Stays true through the fade until draw() resets fadeOutStart to -1, which only happens
        // during an END-phase draw.
        return pending || fadeOutStart >= 0L;
    }

    public static final class Events {
        @SubscribeEvent public void onRender(TickEvent.RenderTickEvent event) {
            // START arms the clock before END draws in the same tick, so the first drawn frame has
            // elapsed near zero; a reload during a running screen restarts the clock here.
            if (event.phase == TickEvent.Phase.START && pending) {
                pending = false;
                fadeOutStart = Minecraft.func_71386_F();
            }
            if (event.phase == TickEvent.Phase.END && fadeOutStart >= 0L) {
                draw(Minecraft.func_71410_x());
            }
        }
    }

    static void draw(Minecraft mc) {
        VanillaRevisions.Startup rev = VanillaRevisions.startup();
        float elapsed = (Minecraft.func_71386_F() - fadeOutStart) / 1000.0F;
        // A revision of NONE at draw time also ends the screen, and the reset comes before any GL
        // state changes, so the ending frame draws nothing.
        if (rev == VanillaRevisions.Startup.NONE || elapsed >= 2.0F) {
            fadeOutStart = -1L;
            return;
        }

        ScaledResolution sr = new ScaledResolution(mc);
        int w = sr.func_78326_a();
        int h = sr.func_78328_b();

        // Clears the depth buffer, then sets an orthographic projection sized to the scaled GUI
        // with the view pushed to z -2000; lighting, fog and depth test are turned off so the
        // overlay covers the frame.
        GlStateManager.func_179086_m(256);
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0, sr.func_78327_c(), sr.func_78324_d(), 0.0, 1000.0, 3000.0);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -2000.0F);
        GlStateManager.func_179140_f();
        GlStateManager.func_179106_n();
        GlStateManager.func_179097_i();
        GlStateManager.func_179098_w();

        float logoAlpha = 1.0F;
        int bgAlpha = 255;
        if (elapsed >= 1.0F) {
            // Worked: at elapsed 1.5 s, t is 0.5, so bgAlpha is ceil(127.5) = 128 and the logo
            // draws at half alpha.
            float t = 1.0F - MathHelper.func_76131_a(elapsed - 1.0F, 0.0F, 1.0F);
            bgAlpha = MathHelper.func_76123_f(t * 255.0F);
            logoAlpha = t;
        }

        // background() returns 24-bit RGB, so the alpha is shifted into the top byte here.
        Gui.func_73734_a(0, 0, w, h, background(rev) | bgAlpha << 24);

        ResourceLocation logo = new ResourceLocation(rev.logoPath());
        if (rev == VanillaRevisions.Startup.STUDIOS_1_16) {
            // If the logo asset is missing, the 1.16 lineage draws only the background and the
            // bar.
            if (Presentation.asset(rev.logoPath()) != null) {
                // The logo texture holds two halves stacked vertically; they are drawn side by side, additively.
                double half = Math.min(w * 0.75, h) * 0.25;
                // Worked: on a 400x300 scaled screen half is min(300, 300) * 0.25 = 75, so each
                // half is drawn 150x75 and the two together span 300 pixels around the centre.
                int halfH = (int) (half * 0.5);
                double logoW = half * 4.0;
                int halfW = (int) (logoW * 0.5);
                int cx = (int) (w * 0.5);
                int cy = (int) (h * 0.5);
                mc.func_110434_K().func_110577_a(logo);
                GlStateManager.func_179147_l();
                // GL_FUNC_ADD with source-alpha and one factors adds the logo onto the background;
                // an alpha test of greater-than 0 keeps even faint pixels.
                GL14.glBlendEquation(32774);
                GlStateManager.func_179112_b(770, 1);
                GlStateManager.func_179092_a(516, 0.0F);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, logoAlpha);
                // Each half samples a 120x60 region of a 120x120 texture, the left from v 0 and
                // the right from v 60.
                Gui.func_152125_a(cx - halfW, cy - halfH, -0.0625F, 0.0F, 120, 60, halfW, (int) half, 120.0F, 120.0F);
                Gui.func_152125_a(cx, cy - halfH, 0.0625F, 60.0F, 120, 60, halfW, (int) half, 120.0F, 120.0F);
                // Restores the usual blend factors and the 0.1 alpha threshold so later rendering
                // is not left additive.
                GlStateManager.func_179112_b(770, 771);
                GlStateManager.func_179092_a(516, 0.1F);
                GlStateManager.func_179084_k();
            }
            if (elapsed < 1.0F) {
                // Twice the logo's half size, so in the 400x300 example the bar spans the logo's
                // 300 pixels, 10 pixels tall at 83.25% of the height.
                int halfBar = (int) (Math.min(w * 0.75, h) * 0.25 * 2.0);
                int barY = (int) (h * 0.8325);
                bar116(w / 2 - halfBar, barY - 5, w / 2 + halfBar, barY + 5,
                        1.0F - MathHelper.func_76131_a(elapsed, 0.0F, 1.0F));
            }
        } else {
            // 256x256 flat at the centre
            mc.func_110434_K().func_110577_a(logo);
            GlStateManager.func_179147_l();
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, logoAlpha);
            Gui.func_146110_a((w - 256) / 2, (h - 256) / 2, 0.0F, 0.0F, 256, 256, 256.0F, 256.0F);
            GlStateManager.func_179084_k();
            if (elapsed < 1.0F) { // the centred 300x10 bar
                int minX = w / 2 - 150;
                // h / 4 truncates before multiplying: for h 301 this gives 75 * 3 = 225.
                int minY = h / 4 * 3;
                int maxX = w / 2 + 150;
                int maxY = h / 4 * 3 + 10;
                bar114(minX, minY, maxX, maxY, 1.0F - MathHelper.func_76131_a(elapsed, 0.0F, 1.0F));
            }
        }

        // Resets the colour and turns depth testing back on for whatever renders next; frames and
        // lastDrawn only change when a frame was actually drawn.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179126_j();
        frames++;
        lastDrawn = rev;
    }

    private static void bar114(int x1, int y1, int x2, int y2, float alpha) {
        int fill = MathHelper.func_76123_f((x2 - x1 - 2) * 1.0F);
        // The border goes from black at alpha 1 to white at 0, and the fill moves from red toward
        // white; at alpha 0.5 the border grey is 128 and the fill is 240, 147, 155.
        int border = Math.round((1.0F - alpha) * 255.0F);
        Gui.func_73734_a(x1 - 1, y1 - 1, x2 + 1, y2 + 1, 0xFF000000 | border << 16 | border << 8 | border);
        Gui.func_73734_a(x1, y1, x2, y2, 0xFFFFFFFF);
        float t = 1.0F - alpha;
        int r = (int) (226.0F + 29.0F * t);
        int g = (int) (40.0F + 215.0F * t);
        int b = (int) (55.0F + 200.0F * t);
        Gui.func_73734_a(x1 + 1, y1 + 1, x1 + fill, y2 - 1, 0xFF000000 | r << 16 | g << 8 | b);
    }

    /** A 1px white frame, then the fill inset by 2px, all at the given alpha. */
    private static void bar116(int x1, int y1, int x2, int y2, float alpha) {
        int fill = MathHelper.func_76123_f((x2 - x1 - 2) * 1.0F);
        // Alpha 0.5 puts 128 in the top byte of a white colour.
        int argb = Math.round(alpha * 255.0F) << 24 | 0xFFFFFF;
        // The four edges are one pixel wide, with the corners left out of the top and bottom
        // edges.
        Gui.func_73734_a(x1 + 1, y1, x2 - 1, y1 + 1, argb);
        Gui.func_73734_a(x1 + 1, y2, x2 - 1, y2 - 1, argb);
        Gui.func_73734_a(x1, y1, x1 + 1, y2, argb);
        Gui.func_73734_a(x2, y1, x2 - 1, y2, argb);
        Gui.func_73734_a(x1 + 2, y1 + 2, x1 + fill, y2 - 2, argb);
    }

    /**
     * Returns RGB without alpha. The 1.16 lineage uses black only when the monochrome option is
     * both shown and enabled; every other revision gets white.
     */
    static int background(VanillaRevisions.Startup r) {
        if (r == VanillaRevisions.Startup.STUDIOS_1_16) {
            boolean mono = Presentation.MONOCHROME_LOGO.isShown() && Presentation.MONOCHROME_LOGO.get();
            return mono ? 0x000000 : BRAND_RED;
        }
        return 0xFFFFFF;
    }

    // --- Test hooks -----------------------------------------------------------------------------------------

    public static void startForTest() {
        // Acts like a reload that wants the screen, but without checking the revision.
        pending = true;
    }

    public static boolean pendingForTest() {
        return pending;
    }

    public static long fadeStartForTest() {
        return fadeOutStart;
    }

    public static void stopForTest() {
        // Clears both fields, ending the screen at once whether it is pending or fading.
        pending = false;
        fadeOutStart = -1L;
    }
}
