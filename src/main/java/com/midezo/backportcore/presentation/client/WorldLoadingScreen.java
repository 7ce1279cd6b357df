/*
 * Replaces the game's loading screen renderer. While a world load is shown and the loading look
 * has a drawer, frames come from that drawer at most once per 16 ms instead of from vanilla. Each
 * of the two title methods marks a new load: it clears the message, resets drawnThisLoad and tells
 * SpawnProgress. The message method only keeps the latest text. Each drawn frame is set up like
 * vanilla's, taking the current title and message, then counted.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.SpawnProgress;

import javax.annotation.Nullable;

import net.minecraft.client.LoadingScreenRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.Framebuffer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The game's loading screen renderer, drawing a world load with the {@linkplain LoadingScreens
 * drawer} of the loading look in force. Without a drawer for that look, or outside a world load,
 * vanilla's screen is drawn.
 */
@SideOnly(Side.CLIENT)
public final class WorldLoadingScreen extends LoadingScreenRenderer {

    /** Whether a modern frame was drawn since the current load began. */
    public static volatile boolean drawnThisLoad;

    /** Frames drawn with the chunk grid (1.14) and with the data line (1.16); counted by the drawers. */
    public static volatile int gridFrames, dataFrames;

    /** Every modern loading frame drawn, here or by the join screen. */
    public static volatile int frames;

    /** The shortest time between two frames, which is also the grid's poll interval. */
    private static final long FRAME_MS = 16L;

    private final Minecraft mc;

    private String title = "";

    private String message = "";

    private long lastFrame;

    private WorldLoadingScreen(Minecraft mc) {
        super(mc);
        this.mc = mc;
    }

    /**
     * Puts this renderer in place of vanilla's. Idempotent; another mod's renderer is left in
     * place.
     */
    public static void install(Minecraft mc) {
        // The exact class test skips an already installed WorldLoadingScreen, so calling this
        // again changes nothing. It also skips any subclass another mod put in.
        if (mc.field_71461_s != null && mc.field_71461_s.getClass() == LoadingScreenRenderer.class) {
            mc.field_71461_s = new WorldLoadingScreen(mc);
        }
    }

    /** Whether the loading screen now draws the chunk grid, which is then polled every 16 ms. */
    public static boolean drawsGrid() {
        LoadingScreenRenderer r = Minecraft.func_71410_x().field_71461_s;
        // True only when this renderer is the one installed, it has a drawer now, and
        // SpawnProgress reports the grid as shown.
        return r instanceof WorldLoadingScreen && ((WorldLoadingScreen) r).drawer() != null
                && SpawnProgress.showsGrid();
    }

    /** Counts a modern loading frame that was drawn. */
    public static void countFrame(LoadingScreens.Frame frame) {
        frames++;
        drawnThisLoad = true;
    }

    /** The drawer of the loading look while a world load is shown, else null. */
    @Nullable
    private LoadingScreens.Drawer drawer() {
        // After the load the last snapshot keeps the grid until the next load begins.
        if (!SpawnProgress.isActive() && SpawnProgress.last() == null) return null;
        // The drawer is looked up on every call, so a change of loading look shows on the next
        // frame.
        return LoadingScreens.drawer(Presentation.loadingRevision());
    }

    /** A new title starts a new load. */
    private void begin(String title) {
        this.title = title;
        this.message = "";
        drawnThisLoad = false;
        SpawnProgress.loadBegins();
    }

    @Override
    public void func_73720_a(String message) {
        // Both title methods start a new load before vanilla takes the title.
        begin(message);
        super.func_73720_a(message);
    }

    @Override
    public void func_73721_b(String message) {
        begin(message);
        super.func_73721_b(message);
    }

    @Override
    public void func_73719_c(String message) {
        // Only the message changes; the load, and drawnThisLoad, go on.
        this.message = message;
        super.func_73719_c(message);
    }

    @Override
    public void func_73718_a(int progress) {
        LoadingScreens.Drawer drawer = drawer();
        if (drawer == null) {
            // Without a drawer, vanilla draws on every call, with no throttling.
            super.func_73718_a(progress);
            return;
        }
        long now = Minecraft.func_71386_F();
        // Frames closer together than FRAME_MS are dropped. After a frame at 1000 ms, a call at
        // 1010 is skipped and one at 1016 draws.
        if (now - lastFrame < FRAME_MS) return;
        lastFrame = now;
        draw(drawer);
    }

    /** One frame, set up and shown the way vanilla shows its loading frames. */
    private void draw(LoadingScreens.Drawer drawer) {
        ScaledResolution sr = new ScaledResolution(mc);
        int factor = sr.func_78325_e();
        int width = sr.func_78326_a();
        int height = sr.func_78328_b();
        Framebuffer fb = mc.func_147110_a();
        // With framebuffers supported and present, the frame is drawn into the game's framebuffer
        // and shown from it; otherwise func_179086_m is called and the frame is drawn directly.
        boolean buffered = OpenGlHelper.func_148822_b() && fb != null;
        if (buffered) {
            fb.func_147614_f();
            fb.func_147610_a(false);
        } else {
            GlStateManager.func_179086_m(16640);
        }
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        // An orthographic projection over the scaled size with depth 100 to 300. The translation
        // by -200 below puts the drawing at depth 200, inside that range.
        GlStateManager.func_179130_a(0.0D, sr.func_78327_c(), sr.func_78324_d(), 0.0D, 100.0D, 300.0D);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -200.0F);
        // The frame carries the latest title and message, set by begin and func_73719_c.
        LoadingScreens.Frame frame = LoadingScreens.frame(title, message);
        drawer.draw(mc, width, height, frame);
        countFrame(frame);
        if (buffered) {
            fb.func_147609_e();
            // The framebuffer is shown at its pixel size, the scaled size times the factor: 427 ×
            // 240 at factor 2 fills 854 × 480.
            fb.func_147615_c(width * factor, height * factor);
        }
        mc.func_175601_h();
    }
}
