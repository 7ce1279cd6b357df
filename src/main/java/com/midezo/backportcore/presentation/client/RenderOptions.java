package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VideoSections;
import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.render.client.AtlasPadding;

import java.lang.reflect.Method;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GLContext;

/**
 * Options that change what is rendered.
 *
 * <ul>
 * <li>The cloud range moves the far clip plane out while clouds are drawn and sets how far they
 *     are drawn.</li>
 * <li>Weather (rain and snow) is drawn out to the chosen radius.</li>
 * <li>Chunks drawn for the first time fade in, by the fog coordinate.</li>
 * <li>The block atlas is anisotropically filtered up to the chosen level.</li>
 * <li>The vignette can be switched on or off.</li>
 * </ul>
 *
 * <p>Each applies only while its option is shown; some are left to OptiFine when it is installed
 * and provides the option.</p>
 */
@SideOnly(Side.CLIENT)
public final class RenderOptions {
    /** Cloud frames where the cloud range was applied. */
    public static volatile int cloudFrames;
    /** Chunk draws faded by the fog coordinate. */
    public static volatile int fadedChunks;
    /** The anisotropic level last applied. */
    public static volatile float anisotropy;
    /** Frames where the vignette was drawn. */
    public static volatile int vignettes;
    private static Method renderVignette;
    /** Set once drawing the vignette failed; it is then no longer tried. */
    private static boolean vignetteBroken;

    /**
     * One shared buffer for reading and writing the projection matrix. Each use clears or rewinds
     * it first, so a stale position never shifts the 16 floats.
     */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    private RenderOptions() {
    }

    // ---- self-disable ----

    /** Whether {@code option} is drawn by OptiFine instead, when OptiFine provides it. */
    static boolean leftToOptiFine(final PresentationOption option) {
        return FMLClientHandler.instance().hasOptifine() && VideoSections.optiFineHas(option.id());
    }

    // ---- cloud range ----

    /** The cloud range in blocks, or -1 while the option is not shown. */
    static int cloudBlocks() {
        // The option holds a count of 16-block chunks, rounded to whole chunks; 12 gives 192
        // blocks. -1 tells every caller to keep vanilla behaviour.
        return Presentation.CLOUD_RANGE.isShown() ? (int) Math.round(Presentation.CLOUD_RANGE.get()) * 16 : -1;
    }

    /**
     * Moves the far clip plane out far enough for the chosen cloud range, keeping the near plane,
     * and pulls a linear fog in to the range. Nothing is restored; the next frame sets what it
     * needs.
     */
    static void cloudsBegin() {
        final int blocks = cloudBlocks();
        final Minecraft mc = Minecraft.func_71410_x();
        if (blocks < 0 || mc.field_71441_e == null) {
            return;
        }
        // a custom cloud renderer is left alone
        if (mc.field_71441_e.field_73011_w.getCloudRenderer() != null) {
            return;
        }
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        // The buffer is cleared so that glGetFloat fills positions 0 to 15 from the start.
        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, MATRIX);
        final float m10 = MATRIX.get(10);
        final float m14 = MATRIX.get(14);
        // Recovers the planes from a perspective matrix, where m10 = (f+n)/(n-f) and m14 =
        // 2fn/(n-f). Dividing m14 by m10-1 gives n, and by m10+1 gives f.
        final float near = m14 / (m10 - 1);
        final float far = m14 / (m10 + 1);
        // There is 1.5 times the range of slack plus 64 blocks. A 256-block range wants a far
        // plane at 448.
        final float want = blocks * 1.5f + 64;
        // The plane only ever moves out. A non-positive near means the matrix is not a usable
        // perspective one, so it is left as it is.
        if (far < want && near > 0) {
            // Rebuilds both entries from the same formulas, with far set to want and near kept.
            MATRIX.put(10, (want + near) / (near - want));
            MATRIX.put(14, 2 * want * near / (near - want));
            MATRIX.rewind();
            GL11.glLoadMatrix(MATRIX);
        }
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        // the clouds fade into the fog: a linear fog is set to end at the range, unless the viewer
        // is blind
        final Entity viewer = mc.func_175606_aa();
        final boolean blind = viewer instanceof EntityLivingBase
                && ((EntityLivingBase) viewer).func_70644_a(MobEffects.field_76440_q);
        // The fog is only pulled in while it is linear; exp fog modes have no start or end to set.
        if (!blind && GL11.glGetInteger(GL11.GL_FOG_MODE) == GL11.GL_LINEAR) {
            GlStateManager.func_179102_b(0);
            GlStateManager.func_179153_c(blocks);
        }
        // Counted only when the range applied; a custom cloud renderer or a missing world returns
        // earlier.
        cloudFrames++;
    }

    /** The fast-cloud extent for the chosen range, rounded up to 32 blocks, with the vanilla sign. */
    static int cloudFast(final int vanilla) {
        final int blocks = cloudBlocks();
        if (blocks < 0) {
            return vanilla;
        }
        // Rounds up to a multiple of 32, so 200 blocks gives 224.
        final int r = (blocks + 31) / 32 * 32;
        return vanilla < 0 ? -r : r;
    }

    /** The fancy-cloud count for the chosen range, in 96-block steps, with the vanilla sign. */
    static int cloudFancy(final int vanilla) {
        final int blocks = cloudBlocks();
        if (blocks < 0) {
            return vanilla;
        }
        // Ceiling of blocks/96, so 256 blocks gives 3.
        final int n = MathHelper.func_76123_f(blocks / 96f);
        return vanilla < 0 ? -n : n;
    }

    // ---- weather radius ----

    /** The radius the weather draws to. */
    static int weatherRadius(final int vanilla) {
        return Presentation.WEATHER_RADIUS.isShown() ? (int) Math.round(Presentation.WEATHER_RADIUS.get()) : vanilla;
    }

    // ---- chunk fade-in ----

    private static final Map<RenderChunk, long[]> FIRST_DRAWN = new WeakHashMap<>();
    private static boolean fogCoord;
    private static int fogMode = -1;
    private static float fogStart;
    private static float fogEnd;
    private static float fogDensity;
    private static Boolean supported;

    private static boolean fadeSupported() {
        if (supported == null) {
            // Checked once and cached for the session.
            supported = GLContext.getCapabilities().OpenGL14 && !FMLClientHandler.instance().hasOptifine();
        }
        return supported;
    }

    /**
     * Fades the chunk in by the fog coordinate: fully fogged when it is first drawn, clear once
     * the chosen fade time has passed. Needs OpenGL 1.4 and is left alone under OptiFine.
     */
    static void chunkPre(final RenderChunk chunk) {
        final double seconds = Presentation.CHUNK_FADE.isShown() ? Presentation.CHUNK_FADE.get() : 0d;
        if (seconds <= 0 || !fadeSupported()) {
            endFog();
            return;
        }
        final BlockPos pos = chunk.func_178568_j();
        final long now = Minecraft.func_71386_F();
        // render chunks are reused at new origins, so a changed origin restarts the fade
        long[] seen = FIRST_DRAWN.get(chunk);
        // The origin is compared in its packed long form.
        if (seen == null || seen[0] != pos.func_177986_g()) {
            seen = new long[] {pos.func_177986_g(), now};
            FIRST_DRAWN.put(chunk, seen);
        }
        // The fraction of the fade time passed. With a 0.5 s fade and 250 ms elapsed it is 0.5,
        // and at 1 or more the chunk is clear.
        final double visibility = (now - seen[1]) / (seconds * 1000);
        if (visibility >= 1 || !GL11.glIsEnabled(GL11.GL_FOG)) {
            endFog();
            return;
        }
        // The fog parameters are read once per chunk layer; -1 means they have not been read yet.
        // chunkLayerEnd resets it so the next layer reads them again.
        if (fogMode < 0) {
            fogMode = GL11.glGetInteger(GL11.GL_FOG_MODE);
            fogStart = GL11.glGetFloat(GL11.GL_FOG_START);
            fogEnd = GL11.glGetFloat(GL11.GL_FOG_END);
            fogDensity = GL11.glGetFloat(GL11.GL_FOG_DENSITY);
        }
        final Minecraft mc = Minecraft.func_71410_x();
        final Entity e = mc.func_175606_aa();
        if (e == null) {
            endFog();
            return;
        }
        final float pt = mc.func_184121_ak();
        // The distance runs from the chunk's centre (origin + 8) to the viewer's eye, interpolated
        // by the partial tick.
        final double dx = pos.func_177958_n() + 8 - (e.field_70142_S + (e.field_70165_t - e.field_70142_S) * pt);
        final double dy = pos.func_177956_o() + 8
                - (e.field_70137_T + (e.field_70163_u - e.field_70137_T) * pt + e.func_70047_e());
        final double dz = pos.func_177952_p() + 8 - (e.field_70136_U + (e.field_70161_v - e.field_70136_U) * pt);
        final float coord = fogCoordinate(fogMode, fogStart, fogEnd, fogDensity,
                Math.sqrt(dx * dx + dy * dy + dz * dz), Math.max(0, visibility));
        // GL_FOG_COORD_SRC, GL_FOG_COORD
        GL11.glFogi(33872, 33873);
        GL14.glFogCoordf(coord);
        // Tracks that the fog source was switched, so endFog switches it back only once.
        fogCoord = true;
        fadedChunks++;
    }

    /**
     * The fog coordinate that gives the fog factor of {@code distance} scaled by
     * {@code visibility}, for the exp, exp2 or (otherwise) linear fog mode.
     */
    public static float fogCoordinate(final int mode, final float start, final float end,
            final float density, final double distance, final double visibility) {
        double f;
        // Inverts the fog equation after scaling the factor. Linear: c = end - f(end-start). Exp:
        // c = -ln f / d. Exp2: c = sqrt(-ln f) / d.
        if (mode == GL11.GL_EXP) {
            f = Math.exp(-density * distance);
        } else if (mode == GL11.GL_EXP2) {
            f = Math.exp(-(density * distance) * (density * distance));
        } else {
            // With end at or below start the factor is 1, meaning no fog.
            f = end > start ? MathHelper.func_151237_a((end - distance) / (end - start), 0, 1) : 1;
        }
        // Scaling by visibility makes a visibility of 0 give full fog at any distance. Linear
        // example: start 0, end 100, distance 50 and visibility 0.5 give f = 0.25 and coordinate
        // 75.
        f *= visibility;
        if (mode != GL11.GL_EXP && mode != GL11.GL_EXP2) {
            return (float) (end - f * (end - start));
        }
        // The logarithm of zero and division by a zero density are avoided by returning a
        // coordinate far past any fog.
        if (f <= 1e-6 || density <= 0) {
            return 1e6f; // full fog
        }
        final double l = -Math.log(f);
        return (float) (mode == GL11.GL_EXP ? l / density : Math.sqrt(l) / density);
    }

    /** Ends the fade at the end of a chunk layer; the fog is read again for the next one. */
    static void chunkLayerEnd() {
        endFog();
        // Forces the fog parameters to be read afresh for the next layer.
        fogMode = -1;
    }

    private static void endFog() {
        if (fogCoord) {
            // GL_FOG_COORD_SRC, GL_FRAGMENT_DEPTH
            GL11.glFogi(33872, 33874);
            fogCoord = false;
        }
    }

    // ---- anisotropic filtering ----

    /**
     * Applies the chosen anisotropic level to the block atlas, capped by what the card allows.
     * Does nothing while the option is not shown or is left to OptiFine.
     */
    public static void applyAnisotropy() {
        if (!Presentation.TEXTURE_FILTERING.isShown() || leftToOptiFine(Presentation.TEXTURE_FILTERING)) {
            return;
        }
        try {
            if (!GLContext.getCapabilities().GL_EXT_texture_filter_anisotropic) {
                return;
            }
            final Minecraft mc = Minecraft.func_71410_x();
            // A level of 1 turns anisotropy off, which is used when the filter is not
            // "anisotropic".
            float level = 1;
            if ("anisotropic".equals(Presentation.TEXTURE_FILTERING.get())) {
                // GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT
                final float max = GL11.glGetFloat(34047);
                // The option is an exponent, so 3 asks for 8. The result is capped at the card's
                // maximum.
                level = Math.min(1 << (int) Math.round(Presentation.MAX_ANISOTROPY.get()), max);
            }
            // The atlas is bound because glTexParameterf acts on the bound texture.
            GlStateManager.func_179144_i(mc.func_147117_R().func_110552_b());
            // GL_TEXTURE_MAX_ANISOTROPY_EXT
            GL11.glTexParameterf(GL11.GL_TEXTURE_2D, 34046, level);
            anisotropy = level;
        } catch (final RuntimeException e) {
            BackportCore.LOGGER.warn("Presentation: anisotropic filtering could not be set: {}", e.toString());
        }
    }

    /** Reapplies the filtering whenever the filtering options change. */
    static void init() {
        Presentation.TEXTURE_FILTERING.onChange(v -> filteringChanged());
        Presentation.MAX_ANISOTROPY.onChange(v -> filteringChanged());
    }

    private static boolean filteringPending;

    /** Applies now, or once the video settings close while they are open. */
    private static void filteringChanged() {
        // Changes made while the video settings are open are held until they close, then applied
        // once.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiVideoSettings) {
            filteringPending = true;
            return;
        }
        applyFiltering();
    }

    private static void applyFiltering() {
        filteringPending = false;
        applyAnisotropy();
        AtlasPadding.optionChanged();
    }

    /** The event handlers for the render options. */
    public static final class Events {
        @SubscribeEvent
        public void onGuiOpen(final GuiOpenEvent event) {
            // Any other screen opening, including none, counts as closing the video settings.
            if (filteringPending && !(event.getGui() instanceof GuiVideoSettings)) {
                applyFiltering();
            }
        }

        @SubscribeEvent
        public void onStitched(final TextureStitchEvent.Post event) {
            // Reapplied after each stitch of the block atlas; stitches of other atlases are
            // skipped.
            if (event.getMap() == Minecraft.func_71410_x().func_147117_R()) {
                applyAnisotropy();
            }
        }

        /**
         * Cancels the vignette element while the option is off, and draws the vignette over the
         * whole overlay while it is on.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onOverlay(final RenderGameOverlayEvent.Pre event) {
            if (!Presentation.VIGNETTE.isShown() || leftToOptiFine(Presentation.VIGNETTE)) {
                return;
            }
            // With the option off, the vignette element is cancelled. With it on, it is drawn
            // during the ALL pass, but only while Minecraft.func_71375_t() is false and no earlier
            // draw failed.
            if (event.getType() == RenderGameOverlayEvent.ElementType.VIGNETTE && !Presentation.VIGNETTE.get()) {
                event.setCanceled(true);
            } else if (event.getType() == RenderGameOverlayEvent.ElementType.ALL && Presentation.VIGNETTE.get()
                    && !Minecraft.func_71375_t() && !vignetteBroken) {
                drawVignette(event.getResolution());
            }
        }

        private static void drawVignette(final ScaledResolution res) {
            final Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g == null) {
                return;
            }
            try {
                if (renderVignette == null) {
                    // Looked up once and cached.
                    renderVignette = ReflectionHelper.findMethod(
                            GuiIngame.class, "renderVignette", "func_180480_a", float.class, ScaledResolution.class);
                }
                GlStateManager.func_179147_l();
                renderVignette.invoke(mc.field_71456_v, mc.field_71439_g.func_70013_c(), res);
                vignettes++;
            } catch (final Exception e) {
                BackportCore.LOGGER.warn("Presentation: vignette could not be drawn: {}", e.toString());
                // After one failure the vignette is no longer drawn, so the warning is logged
                // once.
                vignetteBroken = true;
            }
        }
    }
}
