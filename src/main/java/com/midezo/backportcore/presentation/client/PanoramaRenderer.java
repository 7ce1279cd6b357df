/*
 * Picks the title-screen panorama once per process and draws it as a textured cube seen from
 * inside: sharp, through a blur shader, or faded over what is already on screen. choice() combines
 * the config, the presentation's panoramas, custom faces found by findCustom() and a stored
 * last-rotated key, then caches the result; faces() and overlay() read that cached choice, and
 * customOverlay is set as a side effect of making it. render() advances one of two camera clocks,
 * picked by the newest title revision, and stores the angles in lastPitch and lastYaw for
 * drawCube(). renderBlurred() sends render() into an offscreen framebuffer, and redraw() reuses
 * the last stored angles. All state is static and shared, and only choice() and resetChoice() are
 * synchronized.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.PanoramaChoice;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.Shader;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.client.shader.ShaderUniform;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

/**
 * The title screen's panorama: which faces are drawn, chosen among the shipped revisions, the
 * presentation and a folder in the config directory, and how the camera turns through the cube.
 */
@SideOnly(Side.CLIENT)
public final class PanoramaRenderer {

    /**
     * The six built-in face textures, indexed 0 to 5 in the order drawCube binds them; faces()
     * returns these when the choice carries none.
     */
    private static final ResourceLocation[] VANILLA = new ResourceLocation[6];

    static {
        for (int i = 0; i < 6; i++) {
            VANILLA[i] = new ResourceLocation("textures/gui/title/background/panorama_" + i + ".png");
        }
    }

    /**
     * Resource-pack prefix for custom faces: findCustom builds the same string inline and appends
     * the face index or "overlay" plus ".png".
     */
    public static final String PACK_PREFIX = "backportcore:textures/gui/title/background/custom/panorama_";

    /** Chosen once, and kept until {@link #resetChoice()}. */
    @Nullable
    private static PanoramaChoice choice;

    private PanoramaRenderer() {
    }

    /** Whether the title screen presents as 1.13 or newer. */
    public static boolean modern() {
        return Presentation.isAtLeast(LookArea.TITLE, "1.13");
    }

    /**
     * The panorama this process uses, chosen once. In rotate mode the choice is stored as the last
     * rotated panorama.
     */
    public static synchronized PanoramaChoice choice() {
        // The null check runs under the class lock, so a single choice is made even when several
        // threads ask at once; findCustom() runs only here, so customOverlay reflects the moment
        // of choosing.
        if (choice == null) {
            choice = PanoramaChoice.choose(CoreConfig.presentation.panorama, Presentation.panoramas(),
                    findCustom(), OptionStore.get("backportcore:last_rotated_panorama"), new Random());
            // Trimmed and compared without case, so " rotate " also counts; only in this mode is
            // the key saved, and it is what OptionStore hands back to choose() the next time a
            // choice is made.
            if ("ROTATE".equalsIgnoreCase(CoreConfig.presentation.panorama.trim())) {
                OptionStore.put("backportcore:last_rotated_panorama", choice.key());
            }
            BackportCore.LOGGER.info("Presentation: title screen shows {}", choice);
        }
        return choice;
    }

    /** Drops the choice, so the next title screen reads the config again. */
    public static synchronized void resetChoice() {
        // customOverlay is not cleared here; findCustom() resets it when the next choice is made.
        choice = null;
    }

    /**
     * Custom faces from the panorama folder, the presentation or the resource packs, in that order,
     * or {@code null} when there are none. Also sets the custom overlay.
     */
    @Nullable
    private static ResourceLocation[] findCustom() {
        // Cleared first, so a source without an overlay never keeps one left by an earlier choice.
        customOverlay = null;
        Minecraft mc = Minecraft.func_71410_x();
        // Folder faces win over every other source; if any of the six files or the overlay throws,
        // the folder is given up with a warning and the search falls through to the presentation
        // and then the packs.
        if (PanoramaChoice.folderHasFaces()) {
            try {
                File dir = PanoramaChoice.folder();
                ResourceLocation[] out = new ResourceLocation[6];
                for (int i = 0; i < 6; i++) {
                    // Each face gets a fixed dynamic id, backportcore:dynamic/custom_panorama_0 to
                    // _5, so a later choice registers under the same ids again.
                    out[i] = file(mc, new File(dir, "panorama_" + i + ".png"), "custom_panorama_" + i);
                }
                File overlay = new File(dir, "panorama_overlay.png");
                if (overlay.isFile()) {
                    customOverlay = file(mc, overlay, "custom_panorama_overlay");
                }
                return out;
            } catch (Exception e) {
                BackportCore.LOGGER.warn("Presentation: the custom panorama in {} could not be read",
                        PanoramaChoice.folder(), e);
            }
        }
        // The presentation's own panorama comes before resource packs, and brings its overlay with
        // it.
        ResourceLocation[] presentation = Presentation.customPanorama();
        if (presentation != null) {
            customOverlay = Presentation.customPanoramaOverlay();
            return presentation;
        }
        // Six faces supplied by a resource pack, used only when all six exist.
        ResourceLocation base = new ResourceLocation("backportcore:textures/gui/title/background/custom/panorama_");
        ResourceLocation[] out = new ResourceLocation[6];
        for (int i = 0; i < 6; i++) {
            // For face 0 this gives
            // backportcore:textures/gui/title/background/custom/panorama_0.png; the first missing
            // face returns null, so a partial set of faces is never used.
            out[i] = new ResourceLocation(base.func_110624_b(), base.func_110623_a() + i + ".png");
            if (!exists(mc, out[i])) {
                return null;
            }
        }
        // The overlay is optional: the faces are returned whether or not panorama_overlay.png
        // exists.
        ResourceLocation overlay = new ResourceLocation(base.func_110624_b(), base.func_110623_a() + "overlay.png");
        customOverlay = exists(mc, overlay) ? overlay : null;
        return out;
    }

    /**
     * Loads a file into a dynamic texture under backportcore:dynamic/<name>; ImageIO.read returns
     * null for a format it cannot read, which is turned into an IOException so findCustom's catch
     * treats it like a read failure.
     */
    private static ResourceLocation file(Minecraft mc, File path, String name) throws IOException {
        BufferedImage image = ImageIO.read(path);
        if (image == null) {
            throw new IOException(path + " is not an image");
        }
        ResourceLocation id = new ResourceLocation("backportcore", "dynamic/" + name);
        mc.func_110434_K().func_147645_c(id);
        mc.func_110434_K().func_110579_a(id, new DynamicTexture(image));
        return id;
    }

    /**
     * Existence is probed by opening the resource and closing it at once; any exception, not just
     * a missing file, counts as absent.
     */
    private static boolean exists(Minecraft mc, ResourceLocation id) {
        try {
            mc.func_110442_L().func_110536_a(id).close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** The overlay drawn over the chosen panorama, if there is one. */
    @Nullable
    public static ResourceLocation overlay() {
        // The custom overlay is used only when the choice is custom and one was found; otherwise
        // the presentation's overlay is returned, which may be null.
        PanoramaChoice c = choice();
        if (c.custom && customOverlay != null) {
            return customOverlay;
        }
        return Presentation.panoramaOverlay();
    }

    /** The chosen faces; the vanilla ones stand in when the choice brings none. */
    public static ResourceLocation[] faces() {
        PanoramaChoice c = choice();
        return c.faces != null ? c.faces : VANILLA;
    }

    /**
     * Written only by findCustom(), read by overlay().
     */
    @Nullable
    private static ResourceLocation customOverlay;

    /** The tilting camera's clock, in ticks. */
    private static float time;
    /**
     * Start of the last frame's gap in milliseconds, shared by both camera modes; the spin mode
     * resets it to 0, the tilting mode to the current time.
     */
    private static long lastMillis;
    /** The spin-only camera's yaw, accumulated frame by frame. */
    private static float spin;
    private static float lastPitch = 25F;
    private static float lastYaw;
    /**
     * Holds the last menu drawn without keeping a closed screen alive; comparing by identity tells
     * render() when a new screen has opened.
     */
    private static WeakReference<GuiScreen> screen = new WeakReference<>(null);

    /**
     * Counts every frame drawn by render(), including frames drawn inside renderBlurred and its
     * fallback.
     */
    public static volatile int frames;

    /**
     * Draws one frame of the panorama. The camera either only spins or turns with a gentle tilt,
     * depending on the newest title revision; a new screen restarts the clock.
     */
    public static void render(GuiScreen menu) {
        long now = Minecraft.func_71386_F();
        // The speed option scales the turn in both modes.
        float fast = Presentation.PANORAMA_SPEED.isShown() ? (float) Presentation.PANORAMA_SPEED.get() : 1F;
        // Spin-only camera: a fixed 10-degree pitch and a yaw that keeps going across screens,
        // since spin is never reset.
        if (VanillaRevisions.panoramaSpinOnly(Presentation.newest(LookArea.TITLE))) {
            if (screen.get() != menu) {
                screen = new WeakReference<>(menu);
                // Zeroing lastMillis makes the first gap huge, which advance() turns into half a
                // tick, so a new screen nudges the spin by 0.05 degrees at speed 1 instead of
                // jumping.
                lastMillis = 0L;
            }
            spin = advanceSpin(spin, advance(now, lastMillis), fast);
            lastMillis = now;
            lastPitch = 10F;
            lastYaw = -spin;
        } else {
            if (screen.get() != menu) {
                screen = new WeakReference<>(menu);
                // The tilting clock restarts at zero on a new screen, and lastMillis = now makes
                // the first gap zero.
                time = 0F;
                lastMillis = now;
            }
            // Elapsed ticks, clamped so a long pause does not jump the camera.
            time += MathHelper.func_76131_a((now - lastMillis) / 50.0F, 0F, 10F) * fast;
            lastMillis = now;
            // Pitch is 25 plus five times a function of time * 0.001, and yaw falls 0.1 degree per
            // tick; 100 ms at speed 1 adds 2 ticks and turns the yaw by 0.2 degrees, while a
            // 2-second stall is capped at 10 ticks.
            lastPitch = MathHelper.func_76126_a(time * 0.001F) * 5.0F + 25.0F;
            lastYaw = -time * 0.1F;
        }
        // Drawn at full alpha with the stored angles, which redraw() reuses later.
        drawCube(Minecraft.func_71410_x(), faces(), lastPitch, lastYaw, 1.0F);
        frames++;
    }

    /**
     * The time a frame covers, in ticks. A gap of more than seven ticks counts as half a tick.
     */
    public static float advance(long now, long last) {
        // 100 ms gives 2 ticks and 350 ms gives exactly 7, which is kept; 400 ms gives 8, which
        // becomes 0.5.
        float ticks = (now - last) / 50.0F;
        return ticks > 7F ? 0.5F : ticks;
    }

    /** Turns the spin by the elapsed ticks at the given speed, wrapping past 360 degrees. */
    public static float advanceSpin(float current, float elapsed, float fast) {
        // With current 359.9, elapsed 2 and speed 1, next is 360.1 and wraps to 0.1; 360 is
        // subtracted once at most, and exactly 360 is kept.
        float next = current + elapsed * fast * 0.1F;
        return next > 360F ? next - 360F : next;
    }

    /** The pitch and yaw of the last frame drawn. */
    public static float[] lastAngles() {
        // A new array on each call, so callers cannot change the stored angles.
        return new float[]{lastPitch, lastYaw};
    }

    public static final float MENU_BLUR = 5F;

    @Nullable private static ShaderGroup blur;
    @Nullable private static Framebuffer blurTarget;
    /**
     * Set on the first failure and never cleared in this class, so every later call draws sharp.
     */
    private static boolean blurFailed;
    /** Frames drawn through the blur. */
    public static volatile int blurredFrames;

    /**
     * Draws the panorama through the menu blur shader. Falls back to a sharp panorama when shaders
     * are unavailable or the blur has failed once.
     */
    @SuppressWarnings("unchecked")
    public static void renderBlurred(@Nullable GuiScreen menu, float radius) {
        Minecraft mc = Minecraft.func_71410_x();
        // Falls back to a sharp frame when a blur failure has been recorded, or when either
        // OpenGlHelper check is false.
        if (blurFailed || !OpenGlHelper.field_148824_g || !OpenGlHelper.func_148822_b()) {
            render(menu);
            return;
        }
        // 36006: GL_DRAW_FRAMEBUFFER_BINDING
        int bound = GL11.glGetInteger(36006);
        int width = mc.field_71443_c;
        int height = mc.field_71440_d;
        try {
            // The target is created on first use and resized when the window size changes; the
            // shader group is then rebuilt from menu_blur.json against the target, after the
            // previous group has been handed to its own call.
            if (blurTarget == null || blurTarget.field_147621_c != width || blurTarget.field_147618_d != height) {
                if (blurTarget == null) {
                    blurTarget = new Framebuffer(width, height, true);
                } else {
                    blurTarget.func_147613_a(width, height);
                }
                if (blur != null) blur.func_148021_a();
                blur = new ShaderGroup(mc.func_110434_K(), mc.func_110442_L(),
                        blurTarget, new ResourceLocation("backportcore", "shaders/post/menu_blur.json"));
                blur.func_148026_a(width, height);
            }
            // The group's pass list is read through reflection on every call, so each call can
            // change the radius; passes with no "Radius" uniform are skipped.
            for (Shader pass : (List<Shader>) ObfuscationReflectionHelper
                    .getPrivateValue(ShaderGroup.class, blur, "field_148031_d")) {
                ShaderUniform value = pass.func_148043_c().func_147991_a("Radius");
                if (value != null) value.func_148090_a(radius);
            }
            // The sharp panorama is drawn into the offscreen target; the state saved after
            // render() is restored in reverse order once the blurred target has been drawn back to
            // the window.
            blurTarget.func_147614_f();
            blurTarget.func_147610_a(true);
            render(menu);
            GlStateManager.func_179128_n(5889);
            GlStateManager.func_179094_E();
            GlStateManager.func_179128_n(5888);
            GlStateManager.func_179094_E();
            blur.func_148018_a(mc.func_184121_ak());
            // The saved framebuffer and a full-window viewport are set again before the blurred
            // target is drawn onto it.
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, bound);
            GlStateManager.func_179083_b(0, 0, width, height);
            blurTarget.func_178038_a(width, height, true);
            GlStateManager.func_179128_n(5889);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(5888);
            GlStateManager.func_179121_F();
            GlStateManager.func_179098_w();
            GlStateManager.func_179097_i();
            blurredFrames++;
        } catch (Exception e) {
            // After a failure the original binding and viewport are restored and a sharp frame is
            // drawn, so this frame is not left empty.
            blurFailed = true;
            BackportCore.LOGGER.warn("Presentation: the blurred panorama is not available; drawn sharp.", e);
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, bound);
            GlStateManager.func_179083_b(0, 0, width, height);
            render(menu);
        }
    }

    /**
     * Draws the panorama again over what is on screen, hiding it by {@code cover}. The cube's alpha
     * that gives this cover is found by bisection on {@link #coverOf(float)}.
     */
    static void redraw(GuiScreen menu, float cover) {
        // A zero or negative cover draws nothing.
        if (cover <= 0F) return;
        Minecraft mc = Minecraft.func_71410_x();
        float low = 0F, high = 1F;
        // coverOf rises from 0 to 1 on [0, 1], and 20 halvings narrow the interval below a
        // millionth; high ends at the smallest alpha found whose cover meets the target, so a
        // cover of 0.5 gives an alpha near 0.3, and any cover of 1 or more gives 1.
        for (int i = 0; i < 20; i++) {
            float mid = (low + high) / 2F;
            if (coverOf(mid) < cover) low = mid;
            else high = mid;
        }
        GlStateManager.func_179097_i();
        drawCube(mc, faces(), lastPitch, lastYaw, high);
        ResourceLocation overlay = overlay();
        if (overlay != null) {
            mc.func_110434_K().func_110577_a(overlay);
            GlStateManager.func_179147_l();
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // The overlay fades by the same cover as the cube: a 16 by 128 region of its texture
            // is stretched to the menu's size, then the colour is set back to opaque.
            GlStateManager.func_179131_c(1F, 1F, 1F, cover);
            Gui.func_152125_a(0, 0, 0F, 0F,
                    16, 128, menu.field_146294_l, menu.field_146295_m, 16F, 128F);
            GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        }
        GlStateManager.func_179126_j();
    }

    /** How much of what lies below the cube's four passes hide together at this alpha. */
    static float coverOf(float opacity) {
        // drawCube's n-th pass is drawn at opacity / (n + 1).
        float left = 1F;
        // coverOf(1) leaves 0 * 0.5 * 0.667 * 0.75 = 0, so the cover is 1; coverOf(0.5) leaves 0.5
        // * 0.75 * 0.833 * 0.875 ≈ 0.273, so the cover is about 0.727.
        for (int pass = 0; pass < 4; pass++) left *= 1F - opacity / (pass + 1);
        return 1F - left;
    }

    /**
     * Draws the cube with an 85-degree field of view, near plane 0.05 and far plane 10, using the
     * given camera angles; alpha scales every vertex. The window width is divided by at least 1 so
     * a zero height cannot divide by zero.
     */
    static void drawCube(Minecraft mc, ResourceLocation[] faceTextures, float pitch, float yaw, float alpha) {
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        Project.gluPerspective(85.0F,
                (float) mc.field_71443_c / Math.max(1, mc.field_71440_d), 0.05F, 10F);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        // A fixed 180-degree turn about X comes before each pass's pitch and yaw.
        GlStateManager.func_179114_b(180.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179147_l();
        GlStateManager.func_179118_c();
        GlStateManager.func_179129_p();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        // Four slightly offset passes, each fainter than the last, soften the cube's edges.
        for (int pass = 0; pass < 4; ++pass) {
            GlStateManager.func_179094_E();
            // The passes sit on a grid of half a 256th: pass 0 is shifted by (-0.5/256, -0.5/256),
            // pass 1 by (0, -0.5/256), pass 2 by (-0.5/256, 0) and pass 3 by nothing.
            float a = ((float) (pass % 2) / 2.0F - 0.5F) / 256.0F;
            float b = ((float) (pass / 2) / 2.0F - 0.5F) / 256.0F;
            GlStateManager.func_179109_b(a, b, 0.0F);
            GlStateManager.func_179114_b(pitch, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(yaw, 0.0F, 1.0F, 0.0F);
            for (int face = 0; face < 6; ++face) {
                mc.func_110434_K().func_110577_a(faceTextures[face]);
                buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);
                // Integer division fades each pass: at alpha 1 the passes get 255, 127, 85 and 63;
                // at alpha 0.3 they get 77, 38, 25 and 19.
                int alphaByte = Math.round(255.0F * alpha) / (pass + 1);
                switch (face) {
                    case 0:
                        vertex(buf, -1.0D, -1.0D, 1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, -1.0D, 1.0D, 1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, -1.0D, 1.0D, 1.0D, 0.0D, alphaByte);
                        break;
                    case 1:
                        vertex(buf, 1.0D, -1.0D, 1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, 1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, -1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, -1.0D, -1.0D, 1.0D, 0.0D, alphaByte);
                        break;
                    case 2:
                        vertex(buf, 1.0D, -1.0D, -1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, -1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, -1.0D, 1.0D, -1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, -1.0D, -1.0D, -1.0D, 1.0D, 0.0D, alphaByte);
                        break;
                    case 3:
                        vertex(buf, -1.0D, -1.0D, -1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, -1.0D, 1.0D, -1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, -1.0D, 1.0D, 1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, -1.0D, -1.0D, 1.0D, 1.0D, 0.0D, alphaByte);
                        break;
                    case 4:
                        vertex(buf, -1.0D, -1.0D, -1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, -1.0D, -1.0D, 1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, -1.0D, 1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, -1.0D, -1.0D, 1.0D, 0.0D, alphaByte);
                        break;
                    default:
                        vertex(buf, -1.0D, 1.0D, 1.0D, 0.0D, 0.0D, alphaByte);
                        vertex(buf, -1.0D, 1.0D, -1.0D, 0.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, -1.0D, 1.0D, 1.0D, alphaByte);
                        vertex(buf, 1.0D, 1.0D, 1.0D, 1.0D, 0.0D, alphaByte);
                }
                tess.func_78381_a();
            }
            GlStateManager.func_179121_F();
            GlStateManager.func_179135_a(true, true, true, false);
        }
        buf.func_178969_c(0.0D, 0.0D, 0.0D);
        GlStateManager.func_179135_a(true, true, true, true);
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179121_F();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179089_o();
        GlStateManager.func_179126_j();
    }

    private static void vertex(BufferBuilder buf, double x, double y, double z, double u, double v, int alpha) {
        // Every vertex is white, so only its alpha changes how the face texture looks.
        buf.func_181662_b(x, y, z).func_187315_a(u, v).func_181669_b(255, 255, 255, alpha).func_181675_d();
    }

    /** Draws the overlay texture stretched across the given size. */
    static void drawOverlay(Minecraft mc, ResourceLocation overlayTex, int width, int height) {
        // Samples the same 16 by 128 region that redraw() uses, at full opacity, stretched to the
        // given width and height.
        mc.func_110434_K().func_110577_a(overlayTex);
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        Gui.func_152125_a(0, 0, 0F, 0F, 16, 128, width, height, 16F, 128F);
    }
}
