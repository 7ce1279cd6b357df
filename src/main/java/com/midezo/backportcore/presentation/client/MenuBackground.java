package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.presentation.option.SliderOption;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.Shader;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.client.shader.ShaderUniform;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * The newer menu backgrounds: a blurred, tiled backdrop behind menus and a tiled list background
 * framed by header and footer separators, replacing the dirt where the menu look asks for it.
 */
@SideOnly(Side.CLIENT)
public final class MenuBackground {

    static final String MENU = "menu_background";
    static final String INWORLD_MENU = "inworld_menu_background";
    static final String LIST = "menu_list_background";
    static final String INWORLD_LIST = "inworld_menu_list_background";
    static final String HEADER = "header_separator";
    static final String FOOTER = "footer_separator";
    static final String INWORLD_HEADER = "inworld_header_separator";
    static final String INWORLD_FOOTER = "inworld_footer_separator";

    /**Translucent fills used when the backdrop textures are missing.*/
    static final int MENU_COLOR = 0x40000000;
    static final int LIST_COLOR = 0x70000000;

    /**Separator line colors used when the separator textures are missing.*/
    static final int SEPARATOR_LIGHT = 0x33FFFFFF;
    static final int SEPARATOR_DARK = 0xBF000000;

    /**The blur radius when no blurriness option is present.*/
    public static final float DEFAULT_RADIUS = 5.0f;
    private static final ResourceLocation BLUR =
            new ResourceLocation("backportcore", "shaders/post/menu_blur.json");

    /**Which textures exist, probed once until {@link #invalidate}.*/
    private static final Map<String, Boolean> PRESENT = new HashMap<String, Boolean>();

    /**Frame counters.*/
    public static volatile int menuFrames;
    public static volatile int worldFrames;
    public static volatile int listFrames;
    /**Frames where the blur actually ran.*/
    public static volatile int blurFrames;

    private static boolean drawnThisFrame;
    private static boolean blurredThisFrame;

    /**
     * The list whose frame is open, set by listBackground and cleared by restore; overlays counts
     * that list's overlay calls in the frame.
     */
    @Nullable
    private static GuiSlot list;
    private static int overlays;
    /**
     * scissor is true only while this class itself has the scissor test enabled; colorHidden is
     * true while a later overlay call has color writes masked.
     */
    private static boolean scissor;
    private static boolean colorHidden;

    @Nullable
    private static ShaderGroup blur;
    /**
     * The framebuffer and display size the blur group was built for.
     */
    @Nullable
    private static Framebuffer blurMain;
    private static int blurWidth;
    private static int blurHeight;
    private static boolean blurFailed;

    private static Method gradient;
    private static java.lang.reflect.Method containerBackground;
    private static java.lang.reflect.Method overlayBackground;
    private static final Map<Class<?>, Boolean> OWN_CONTAINER_BACKGROUND =
            new HashMap<Class<?>, Boolean>();

    private MenuBackground() {
    }

    /**Whether the newest menu look uses the new menu backgrounds.*/
    public static boolean active() {
        return VanillaRevisions.menuBackgrounds(Presentation.newest(LookArea.MENUS));
    }

    /**Screens that keep the world visible behind their content: containers, books and sign
     * editors.*/
    public static boolean transparent(@Nullable GuiScreen screen) {
        return screen instanceof GuiContainer
                || screen instanceof GuiScreenBook
                || screen instanceof GuiEditSign;
    }

    /**The blur radius from the {@code menu_background_blurriness} slider; a slider whose maximum
     * is at most 1 is scaled by ten.*/
    public static float blurRadius() {
        for (PresentationOption o : Presentation.options()) {
            if (o instanceof SliderOption && "menu_background_blurriness".equals(o.path())) {
                SliderOption s = (SliderOption) o;
                // A slider capped at 1 holds a fraction, so 0.5 gives a radius of 5; any other
                // slider's value is the radius itself. Only the first matching option counts.
                return (float) (s.max() <= 1.0 ? s.get() * 10.0 : s.get());
            }
        }
        return DEFAULT_RADIUS;
    }

    // ---- the seams ----------------------------------------------------------

    /**Stands in for the dirt background's tessellator flush: when active, the pending quads are
     * discarded and the backdrop is drawn instead.*/
    static void dirt(Tessellator tessellator) {
        // With the look inactive, the dirt quads are drawn as usual.
        if (!active()) {
            tessellator.func_78381_a();
            return;
        }
        // Discard the dirt quads without drawing them.
        tessellator.func_178180_c().func_178977_d();
        tessellator.func_178180_c().func_178965_a();
        // The backdrop still draws at most once per frame, so a later dirt flush in the same frame
        // only discards its quads.
        drawScreen(Minecraft.func_71410_x().field_71462_r);
    }

    /**Stands in for the in-world gradient behind screens; transparent screens keep vanilla's.*/
    static void worldGradient(GuiScreen screen, int left, int top, int right, int bottom,
            int from, int to) {
        // Transparent screens, and all screens while the look is inactive, fall through to
        // vanilla's gradient. If the reflected call fails, nothing is drawn and the error is
        // logged.
        if (active() && !transparent(screen)) {
            drawScreen(screen);
        } else {
            try {
                if (gradient == null) {
                    gradient = ReflectionHelper.findMethod(Gui.class, "drawGradientRect", "func_73733_a",
                            int.class, int.class, int.class, int.class, int.class, int.class);
                }
                gradient.invoke(screen, left, top, right, bottom, from, to);
            } catch (Exception e) {
                BackportCore.LOGGER.error("Menu background: vanilla's drawGradientRect failed", e);
            }
        }
    }

    /**Replaces {@code drawContainerBackground} of a list. Lists whose class overrides that method
     * keep their own background. Starts the list's frame: the rows are scissored to the list area
     * until the first overlay.*/
    static void listBackground(GuiSlot slot, net.minecraft.client.renderer.Tessellator tessellator) {
        if (!active()) {
            vanillaContainerBackground(slot, tessellator);
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        drawScreen(mc.field_71462_r);
        // Method.invoke dispatches virtually, so for a list that overrides drawContainerBackground
        // the reflected call runs that override on top of the backdrop drawn just above.
        if (ownContainerBackground(slot.getClass())) {
            vanillaContainerBackground(slot, tessellator);
        } else {
            int scrolled = slot.func_148148_g();
            // The right edge and the bottom plus the scroll are used as the texture offset, so the
            // tiles move with the rows. Scrolling 10 more pixels shifts the pattern by 10 pixels.
            tile(mc.field_71441_e == null ? LIST : INWORLD_LIST, LIST_COLOR,
                    slot.field_148152_e, slot.field_148153_b,
                    slot.field_148151_d - slot.field_148152_e,
                    slot.field_148154_c - slot.field_148153_b,
                    slot.field_148151_d, slot.field_148154_c + scrolled);
        }
        // The list frame opens here and stays open until listMaxScroll, or the next frame start,
        // calls restore.
        list = slot;
        overlays = 0;
        beginScissor(mc, slot);
        listFrames++;
    }

    /**Replaces the list's overlay gradients: the first call ends the scissor and draws the
     * separators, later calls hide color writes until {@link #restore}.*/
    static void listOverlay(GuiSlot slot, int startY, int endY, int startAlpha, int endAlpha) {
        // Only the list whose frame listBackground opened gets the new overlays. Any other list,
        // and every list while the new look is inactive, keeps vanilla's gradients.
        if (list != slot) {
            vanillaOverlay(slot, startY, endY, startAlpha, endAlpha);
            return;
        }
        overlays++;
        // The first overlay call ends the scissor, so the separators and anything drawn after them
        // are not clipped. Later calls mask color writes, so what they would draw stays invisible
        // until restore.
        if (overlays == 1) {
            endScissor();
            separators(slot);
        } else {
            GlStateManager.func_179135_a(false, false, false, false);
            colorHidden = true;
        }
    }

    /**Ends the list's frame, then returns the list's maximum scroll.*/
    static int listMaxScroll(GuiSlot slot) {
        // A list whose frame is not open is left alone; the maximum scroll is returned either way.
        if (list == slot) {
            restore();
        }
        return slot.func_148135_f();
    }

    // ---- the backdrop and its blur ------------------------------------------

    /**The backdrop, drawn at most once per frame.*/
    static void drawScreen(@Nullable GuiScreen screen) {
        drawScreen(screen, 0);
    }

    /**The backdrop from {@code top} down, drawn at most once per frame: the panorama outside a
     * world, the blur, then the tiled menu background.*/
    static void drawScreen(@Nullable GuiScreen screen, int top) {
        // drawnThisFrame is reset only by Events at the start of a render tick. A second call in
        // the same frame, from dirt, worldGradient or listBackground, draws nothing.
        if (drawnThisFrame) {
            return;
        }
        drawnThisFrame = true;
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution res = new ScaledResolution(mc);
        // Without a screen, the scaled window size is used.
        int width = screen != null ? screen.field_146294_l : res.func_78326_a();
        int height = screen != null ? screen.field_146295_m : res.func_78328_b();

        GlStateManager.func_179140_f();
        GlStateManager.func_179106_n();

        // The panorama stands in only when there is no world; inside a world, the world shows
        // behind the blur.
        if (mc.field_71441_e == null) {
            PanoramaRenderer.render(screen);
            ResourceLocation overlay = PanoramaRenderer.overlay();
            if (overlay != null) {
                PanoramaRenderer.drawOverlay(mc, overlay, width, height);
            }
            GlStateManager.func_179097_i();
        }

        blur(mc, mc.func_184121_ak());
        // top shifts only the tiled layer; the panorama and the blur always cover the whole
        // screen.
        tile(mc.field_71441_e == null ? MENU : INWORLD_MENU, MENU_COLOR, 0, top, width, height - top, 0, 0);
        if (mc.field_71441_e == null) {
            menuFrames++;
        } else {
            worldFrames++;
        }
    }

    /**The out-of-world backdrop at the given size: panorama, blur and tiled menu background.*/
    static void drawOutsideWorld(int width, int height) {
        // This path neither checks nor sets drawnThisFrame, so it draws on every call, and a later
        // drawScreen in the same frame still draws.
        Minecraft mc = Minecraft.func_71410_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179106_n();
        PanoramaRenderer.render(null);
        ResourceLocation overlay = PanoramaRenderer.overlay();
        if (overlay != null) {
            PanoramaRenderer.drawOverlay(mc, overlay, width, height);
        }
        GlStateManager.func_179097_i();
        // Blur even if the blur already ran earlier in this frame.
        blurredThisFrame = false;
        blur(mc, 0);
        tile(MENU, MENU_COLOR, 0, 0, width, height, 0, 0);
        menuFrames++;
    }

    /**Tiles the menu background over the given area.*/
    public static void menuTile(int x, int y, int width, int height) {
        tile(MENU, MENU_COLOR, x, y, width, height, 0, 0);
    }

    /**Blurs the main framebuffer once per frame when shaders are available and the radius is at
     * least 1; after a failure the blur stays off until {@link #invalidate}.*/
    static boolean blur(Minecraft mc, float partialTicks) {
        float radius = blurRadius();
        // A radius below 1 turns the blur off, and so does an earlier failure.
        if (blurredThisFrame || radius < 1 || blurFailed
                || !OpenGlHelper.field_148824_g || !OpenGlHelper.func_148822_b()) {
            return false;
        }
        // Marked before the work, so a failing blur is not retried later in the same frame;
        // blurFailed then keeps it off.
        blurredThisFrame = true;
        Framebuffer main = mc.func_147110_a();
        try {
            // The shader group is tied to one main framebuffer and one display size. A different
            // framebuffer or a resize rebuilds it, and the old group is released first.
            if (blur == null || blurMain != main
                    || blurWidth != mc.field_71443_c || blurHeight != mc.field_71440_d) {
                if (blur != null) blur.func_148021_a();
                blur = new ShaderGroup(mc.func_110434_K(), mc.func_110442_L(), main, BLUR);
                blur.func_148026_a(mc.field_71443_c, mc.field_71440_d);
                blurMain = main;
                blurWidth = mc.field_71443_c;
                blurHeight = mc.field_71440_d;
            }
            // Set the rounded radius on every pass each blurred frame.
            @SuppressWarnings("unchecked")
            java.util.List<Shader> passes = (java.util.List<Shader>) ObfuscationReflectionHelper.getPrivateValue(
                    ShaderGroup.class, blur, "field_148031_d");
            // Math.round turns a radius of 2.5 into 3 and 1.4 into 1. Passes that have no Radius
            // uniform are left unchanged.
            float r = Math.round(radius);
            for (Shader pass : passes) {
                ShaderUniform u = pass.func_148043_c().func_147991_a("Radius");
                if (u != null) {
                    u.func_148090_a(r);
                }
            }
            // Keep the projection and modelview matrices across the shader group.
            GlStateManager.func_179128_n(5889);
            GlStateManager.func_179094_E();
            GlStateManager.func_179128_n(5888);
            GlStateManager.func_179094_E();
            blur.func_148018_a(partialTicks);
            // Bind the main framebuffer again so the tiles and the screen drawn next land on it.
            main.func_147610_a(true);
            // 5889 is GL_PROJECTION and 5888 is GL_MODELVIEW. Each push above is popped here in
            // the same mode, so the matrix stacks stay balanced from frame to frame.
            GlStateManager.func_179128_n(5889);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(5888);
            GlStateManager.func_179121_F();
            // Put back the state that GUI drawing relies on after the passes, ending with an
            // opaque white color.
            GlStateManager.func_179098_w();
            GlStateManager.func_179097_i();
            GlStateManager.func_179141_d();
            GlStateManager.func_179131_c(1, 1, 1, 1);
            blurFrames++;
            return true;
        } catch (Exception e) {
            blurFailed = true;
            BackportCore.LOGGER.warn("Menu background: the blur is not available; menus are "
                    + "drawn without it.", e);
            // Rebinding here as well keeps later drawing on the main framebuffer when a pass fails
            // partway through.
            main.func_147610_a(true);
            return false;
        }
    }

    // ---- tiling -------------------------------------------------------------

    /**Tiles the named 32x32 texture over the area, or fills it with {@code color} when the
     * texture is missing.*/
    static void tile(String name, int color, int x, int y, int width, int height, float u, float v) {
        Minecraft mc = Minecraft.func_71410_x();
        GlStateManager.func_179147_l();
        // Color blends by the source alpha, while ONE/ZERO makes the destination alpha equal the
        // source's alpha.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        ResourceLocation texture = texture(mc, name);
        if (texture != null) {
            GlStateManager.func_179098_w();
            GlStateManager.func_179131_c(1, 1, 1, 1);
            mc.func_110434_K().func_110577_a(texture);
            Gui.func_146110_a(x, y, u, v, width, height, 32, 32);
        } else {
            Gui.func_73734_a(x, y, x + width, y + height, color);
        }
        // Color, texture and blend are reset on both branches, so callers see the same state
        // whether or not the texture exists.
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /**A list background with separators for screens that draw their own scrolling content;
     * returns false when the new backgrounds are not active.*/
    public static boolean contentFrame(int left, int top, int right, int bottom, int scrolled) {
        if (!active()) {
            return false;
        }
        Minecraft mc = Minecraft.func_71410_x();
        boolean world = mc.field_71441_e != null;
        tile(world ? INWORLD_LIST : LIST, LIST_COLOR,
                left, top, right - left, bottom - top, right, bottom + scrolled);
        // The header starts 2 pixels above top, so its 2-pixel strip ends exactly at the list's
        // top edge. The footer starts at bottom.
        separator(mc, world ? INWORLD_HEADER : HEADER, left, top - 2, right - left, true);
        separator(mc, world ? INWORLD_FOOTER : FOOTER, left, bottom, right - left, false);
        return true;
    }

    /**The header separator above the list and the footer separator below it.*/
    static void separators(GuiSlot slot) {
        Minecraft mc = Minecraft.func_71410_x();
        boolean world = mc.field_71441_e != null;
        separator(mc, world ? INWORLD_HEADER : HEADER,
                slot.field_148152_e, slot.field_148153_b - 2, slot.field_148151_d - slot.field_148152_e, true);
        separator(mc, world ? INWORLD_FOOTER : FOOTER,
                slot.field_148152_e, slot.field_148154_c, slot.field_148151_d - slot.field_148152_e, false);
    }

    /**A 2px separator from the named texture, or two 1px lines when the texture is missing.*/
    static void separator(Minecraft mc, String name, int x, int y, int width, boolean header) {
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        ResourceLocation texture = texture(mc, name);
        if (texture != null) {
            GlStateManager.func_179098_w();
            GlStateManager.func_179131_c(1, 1, 1, 1);
            mc.func_110434_K().func_110577_a(texture);
            Gui.func_146110_a(x, y, 0, 0, width, 2, 32, 2);
        } else {
            // Without the texture, the header is a light line over a dark one and the footer a
            // dark line over a light one.
            Gui.func_73734_a(x, y, x + width, y + 1, header ? SEPARATOR_LIGHT : SEPARATOR_DARK);
            Gui.func_73734_a(x, y + 1, x + width, y + 2, header ? SEPARATOR_DARK : SEPARATOR_LIGHT);
        }
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /**The GUI texture of that name, or null when no resource pack provides it.*/
    @Nullable
    static ResourceLocation texture(Minecraft mc, String name) {
        ResourceLocation rl = new ResourceLocation("textures/gui/" + name + ".png");
        Boolean present;
        // Reads and writes lock PRESENT, but the probe runs outside the lock. Two threads asking
        // for the same new name may both probe, and both store the same answer.
        synchronized (PRESENT) {
            present = PRESENT.get(name);
        }
        // Absence is cached too, so a missing texture is probed once and then drawn as the
        // fallback fill until invalidate.
        if (present == null) {
            present = exists(mc.func_110442_L(), rl);
            synchronized (PRESENT) {
                PRESENT.put(name, present);
            }
        }
        return present ? rl : null;
    }

    private static boolean exists(IResourceManager manager, ResourceLocation rl) {
        try {
            // Opening the resource is the probe. The stream is closed at once, and any exception
            // counts as absent.
            manager.func_110536_a(rl).close();
            return true;
        } catch (Exception absent) {
            return false;
        }
    }

    /**Forgets the probed textures and the blur shader, and allows the blur again.*/
    static void invalidate() {
        synchronized (PRESENT) {
            PRESENT.clear();
        }
        // Releasing the group makes blur build a fresh one; clearing blurFailed lets a blur that
        // failed before be tried again.
        if (blur != null) {
            blur.func_148021_a();
            blur = null;
        }
        blurFailed = false;
    }

    // ---- the list frame's scissor plumbing ----------------------------------

    /**Scissors to the list area, unless a scissor is already enabled.*/
    private static void beginScissor(Minecraft mc, GuiSlot slot) {
        // Cleared first so that endScissor only disables a scissor this class enabled. A scissor
        // that is already on is left as it is and not resized.
        scissor = false;
        if (GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)) {
            return;
        }
        int scale = new ScaledResolution(mc).func_78325_e();
        int x = slot.field_148152_e * scale;
        // GL scissor boxes count from the bottom-left corner in window pixels, so the list's
        // bottom edge is scaled and then flipped against the display height. With scale 2, a
        // bottom of 200 and a 480-pixel display, y is 480 - 400 = 80.
        int y = mc.field_71440_d - slot.field_148154_c * scale;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // Width and height are clamped at 0, so a list with inverted edges gives an empty box
        // instead of a negative size, which GL rejects.
        GL11.glScissor(x, y, Math.max(0, (slot.field_148151_d - slot.field_148152_e) * scale),
                Math.max(0, (slot.field_148154_c - slot.field_148153_b) * scale));
        scissor = true;
    }

    private static void endScissor() {
        if (scissor) {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            scissor = false;
        }
    }

    /**Ends the list's frame: color writes back on, scissor off.*/
    private static void restore() {
        if (colorHidden) {
            // Color writes are switched back on only if an overlay masked them.
            GlStateManager.func_179135_a(true, true, true, true);
            colorHidden = false;
        }
        endScissor();
        list = null;
    }

    // ---- vanilla's methods, reflected ---------------------------------------

    /**Whether the class or a superclass below {@code GuiSlot} declares its own
     * {@code drawContainerBackground(Tessellator)}.*/
    private static boolean ownContainerBackground(Class<?> cls) {
        Boolean own = OWN_CONTAINER_BACKGROUND.get(cls);
        if (own == null) {
            own = false;
            // The walk stops below GuiSlot, so vanilla's own declaration does not count. It also
            // stops at null for a class outside GuiSlot's hierarchy. Results are cached per class.
            for (Class<?> c = cls; c != null && c != GuiSlot.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if ("drawContainerBackground".equals(m.getName())
                            && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0] == Tessellator.class) {
                        own = true;
                    }
                }
            }
            OWN_CONTAINER_BACKGROUND.put(cls, own);
        }
        return own;
    }

    private static void vanillaContainerBackground(GuiSlot slot, Tessellator tessellator) {
        try {
            if (containerBackground == null) {
                containerBackground = GuiSlot.class.getDeclaredMethod("drawContainerBackground",
                        Tessellator.class);
                containerBackground.setAccessible(true);
            }
            containerBackground.invoke(slot, tessellator);
        } catch (Exception e) {
            BackportCore.LOGGER.error("Menu background: the list's drawContainerBackground failed", e);
        }
    }

    private static void vanillaOverlay(GuiSlot slot, int startY, int endY, int startAlpha, int endAlpha) {
        try {
            if (overlayBackground == null) {
                overlayBackground = ReflectionHelper.findMethod(GuiSlot.class, "overlayBackground", "func_148136_c",
                        int.class, int.class, int.class, int.class);
            }
            overlayBackground.invoke(slot, startY, endY, startAlpha, endAlpha);
        } catch (Exception e) {
            BackportCore.LOGGER.error("Menu background: the list's overlayBackground failed", e);
        }
    }

    // ---- the frame boundaries -----------------------------------------------

    public static final class Events {
        /**Resets the once-per-frame flags and any list frame left open at the start of each
         * frame.*/
        @SubscribeEvent
        public void onRenderTick(TickEvent.RenderTickEvent event) {
            // Only the START phase resets, so the flags span exactly one render pass. restore also
            // closes a list frame left open when listMaxScroll never ran.
            if (event.phase == TickEvent.Phase.START) {
                MenuBackground.drawnThisFrame = false;
                MenuBackground.blurredThisFrame = false;
                MenuBackground.restore();
            }
        }
    }
}
