package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.SpawnProgress;
import com.midezo.backportcore.presentation.client.LoadingScreens;
import com.midezo.backportcore.presentation.client.MenuBackground;
import com.midezo.backportcore.presentation.client.PanoramaRenderer;
import com.midezo.backportcore.presentation.versions.Look120;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.Shader;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.client.shader.ShaderUniform;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Draws the loading screen: the (optionally blurred) panorama with its overlay, the menu
 * background on top, and either the "reading data" text or the spawn progress grid with its
 * percentage.
 */
@SideOnly(Side.CLIENT)
public final class LoadingScreen1205 implements LoadingScreens.Drawer
{

    /** The menu's own background texture, drawn over the panorama. */
    static final ResourceLocation MENU_BACKGROUND = new ResourceLocation("textures/gui/menu_background.png");

    /** The post-processing shader that blurs the panorama. */
    static final ResourceLocation BLUR = new ResourceLocation("backportcore", "shaders/post/menu_blur.json");

    /** GL_FRAMEBUFFER_BINDING. */
    private static final int FRAMEBUFFER_BINDING = 0x8CA6;

    /** Number of frames drawn. */
    public static volatile int frames;

    /** Number of frames drawn with the blurred panorama. */
    public static volatile int blurredFrames;

    /** Number of frames drawn with the spawn grid. */
    public static volatile int gridFrames;

    /** When set, the next grid frame is saved to this file and the field is cleared. */
    public static volatile File capture;

    /** Empty screen handed to the panorama renderer. */
    private static final GuiScreen CLOCK = new GuiScreen() {};

    /** Off-screen target the panorama is rendered into before blurring. */
    private Framebuffer panorama;

    /** The blur shader applied to the panorama target. */
    private ShaderGroup blur;

    /** Set once the blur has failed, so it is not tried again. */
    private boolean blurFailed;

    /** Reflective access to the shader group's passes. */
    private static Field listShaders;

    @Override
    public void draw(Minecraft mc, int width, int height, LoadingScreens.Frame frame)
    {
        this.background(mc, width, height);

        if (frame.preparingSpawn)
        {
            int centreX = width / 2;
            int centreY = height / 2;
            drawGrid(centreX, centreY, 2);
            // Percentages outside 0–100 are clamped before display.
            String label = MathHelper.func_76125_a(frame.percent, 0, 100) + "%";
            // Above the grid: its side (43 tiles), the font height and a gap.
            mc.field_71466_p.func_175063_a(label,
                    centreX - mc.field_71466_p.func_78256_a(label) / 2.0F, centreY - (43 + 9 + 2), 0xFFFFFF);
            gridFrames++;
            if (capture != null)
            {
                // The file is read once and the field is cleared before saving, so one request
                // gives at most one file. The saved frame already holds the grid and its label.
                File file = capture;
                capture = null;
                Capture.save(mc, file);
            }
        }
        else
        {
            String label = I18n.func_135052_a("selectWorld.data_read", new Object[0]);
            mc.field_71466_p.func_175063_a(label,
                    width / 2 - mc.field_71466_p.func_78256_a(label) / 2.0F, height / 2 - 4, 0xFFFFFF);
        }

        frames += 1;
    }

    /** Draws the panorama, blurred when possible, and the menu background over it. */
    void background(Minecraft mc, int width, int height)
    {
        boolean blurDrawn = false;
        // Rounded radii below 1 skip the blur entirely.
        float radius = Math.round(MenuBackground.blurRadius());
        if (radius >= 1 && OpenGlHelper.func_148822_b() && OpenGlHelper.field_148824_g && !this.blurFailed)
        {
            // The binding is saved before the panorama target is bound. It is restored below after
            // both success and failure, so later drawing always reaches the screen.
            int target = GL11.glGetInteger(FRAMEBUFFER_BINDING);
            try
            {
                // The target is created on first use and rebuilt, together with its shader,
                // whenever the display size changes.
                if (this.panorama == null || this.panorama.field_147621_c != mc.field_71443_c
                        || this.panorama.field_147618_d != mc.field_71440_d)
                {
                    this.resize(mc);
                }
                this.panorama.func_147614_f();
                this.panorama.func_147610_a(true);
                panoramaAndOverlay(mc, width, height);
                this.setRadius(radius);
                this.blur.func_148018_a(0);
                blurDrawn = true;
            }
            catch (Exception e)
            {
                // This is never retried for the life of this drawer. The same frame still shows
                // the plain panorama, because blurDrawn is false.
                this.blurFailed = true;
                BackportCore.LOGGER.warn("Look and feel: the loading screen's blur is off ({})", e.toString());
            }
            // This runs whether the blur succeeded or threw. Otherwise a failure part-way through
            // would leave the fallback panorama drawing into the off-screen target.
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, target);
            // Binding the panorama target can change the viewport, so it is reset to the full
            // display size.
            GlStateManager.func_179083_b(0, 0, mc.field_71443_c, mc.field_71440_d);
            if (blurDrawn)
            {
                this.drawPanoramaTexture(width, height);
                blurredFrames += 1;
            }
        }

        // Without the blur the panorama is drawn straight to the screen.
        if (!blurDrawn)
        {
            panoramaAndOverlay(mc, width, height);
        }

        // Without the menu background texture a translucent dark fill is used instead.
        if (!hasMenuBackground(mc))
        {
            // The early return skips the texture and its blend state.
            Gui.func_73734_a(0, 0, width, height, 0x40000000);
            return;
        }

        mc.func_110434_K().func_110577_a(MENU_BACKGROUND);
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
        );
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // With a 32 x 32 texture size the coordinates run to width / 32. At 320 pixels wide, u
        // ends at 10.
        Gui.func_146110_a(0, 0, 0.0F, 0.0F, width, height, 32.0F, 32.0F);
        GlStateManager.func_179084_k();
    }

    /** Whether the menu background texture can be loaded from the current resources. */
    private static boolean hasMenuBackground(Minecraft mc)
    {
        try
        {
            // The resource is opened only to test that it exists. It is closed at once, and any
            // exception counts as absent.
            mc.func_110442_L().func_110536_a(MENU_BACKGROUND).close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Draws the panorama and, if there is one, its overlay over the whole screen. */
    private static void panoramaAndOverlay(Minecraft mc, int width, int height)
    {
        // Depth testing is off while the panorama is drawn and is turned back on at the end.
        GlStateManager.func_179097_i();
        PanoramaRenderer.render(CLOCK);
        ResourceLocation overlay = PanoramaRenderer.overlay();
        if (overlay != null)
        {
            mc.func_110434_K().func_110577_a(overlay);
            GlStateManager.func_179147_l();
            GlStateManager.func_187428_a(
                    GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
            );
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // The 16 x 128 overlay region is stretched over the whole screen.
            Gui.func_152125_a(0, 0, 0.0F, 0.0F, 16, 128, width, height, 16.0F, 128.0F);
            GlStateManager.func_179084_k();
        }
        GlStateManager.func_179126_j();
    }

    private void resize(Minecraft mc) throws Exception
    {
        if (this.panorama == null)
        {
            this.panorama = new Framebuffer(mc.field_71443_c, mc.field_71440_d, false);
            this.panorama.func_147607_a(9729);
        }
        else
        {
            this.panorama.func_147613_a(mc.field_71443_c, mc.field_71440_d);
        }
        // The previous shader group is released before a new one replaces it.
        if (this.blur != null)
        {
            this.blur.func_148021_a();
        }
        this.blur = new ShaderGroup(mc.func_110434_K(), mc.func_110442_L(), this.panorama, BLUR);
        this.blur.func_148026_a(mc.field_71443_c, mc.field_71440_d);
    }

    /** Sets the "Radius" uniform on every pass of the blur shader. */
    private void setRadius(float radius) throws Exception
    {
        if (listShaders == null)
        {
            // The field is looked up once under either listed name and cached for every later
            // frame.
            listShaders = ReflectionHelper.findField(ShaderGroup.class, "listShaders", "field_148031_d");
        }
        for (Object object : (List<?>) listShaders.get(this.blur))
        {
            ShaderUniform uniform = ((Shader) object).func_148043_c().func_147991_a("Radius");
            // Passes without a Radius uniform are left unchanged.
            if (uniform != null)
            {
                uniform.func_148090_a(radius);
            }
        }
    }

    /** Draws the blurred panorama target over the whole screen. */
    private void drawPanoramaTexture(int width, int height)
    {
        Framebuffer fb = this.panorama;
        // These fractions keep texture coordinates inside the rendered part when the texture is
        // larger than it. For example, 854 / 1024 gives about 0.83, and equal sizes give 1.
        float tw = (float) fb.field_147621_c / fb.field_147622_a;
        float th = (float) fb.field_147618_d / fb.field_147620_b;

        GlStateManager.func_179097_i();
        // Blending is off so the blurred image fully replaces what lies under it.
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

        fb.func_147612_c();

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        // The bottom screen edge takes v = 0, so the target's bottom-up rows appear upright.
        buffer.func_181662_b(0, height, 0.0D).func_187315_a(0, 0).func_181675_d();
        buffer.func_181662_b(width, height, 0.0D).func_187315_a(tw, 0).func_181675_d();
        buffer.func_181662_b(width, 0, 0.0D).func_187315_a(tw, th).func_181675_d();
        buffer.func_181662_b(0, 0, 0.0D).func_187315_a(0, th).func_181675_d();
        tessellator.func_78381_a();

        fb.func_147606_d();

        GlStateManager.func_179126_j();
    }

    /**
     * Draws the 43 x 43 spawn grid centred on (centerX, centerY), each tile {@code size} pixels
     * wide and coloured by the status of the matching spawn chunk.
     */
    static void drawGrid(int centerX, int centerY, int size)
    {
        int tiles = 43;
        // With size 2 the grid is 43 * 2 = 86 pixels wide, so its origin sits 43 pixels left of
        // and above the centre.
        int originX = centerX - tiles * size / 2;
        int originY = centerY - tiles * size / 2;

        // Texturing is off so vertex colours alone fill the tiles. It is turned back on after
        // drawing.
        GlStateManager.func_179090_x();
        GlStateManager.func_179084_k();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int tx = 0; tx < tiles; tx++)
        {
            for (int tz = 0; tz < tiles; tz++)
            {
                // Subtracting 21 maps tiles 0..42 to chunk offsets -21..21, so the middle tile is
                // offset (0, 0).
                int rgb = Look120.gridColor(SpawnProgress.status(tx - SpawnProgress.GRID_RADIUS, tz - SpawnProgress.GRID_RADIUS));
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                int x = originX + tx * size;
                int y = originY + tz * size;
                // Each tile gets four vertices, fully opaque, in the same corner order as the
                // panorama quad.
                buffer.func_181662_b(x, y + size, 0.0D).func_181669_b(r, g, b, 0xFF).func_181675_d();
                buffer.func_181662_b(x + size, y + size, 0.0D).func_181669_b(r, g, b, 0xFF).func_181675_d();
                buffer.func_181662_b(x + size, y, 0.0D).func_181669_b(r, g, b, 0xFF).func_181675_d();
                buffer.func_181662_b(x, y, 0.0D).func_181669_b(r, g, b, 0xFF).func_181675_d();
            }
        }
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
    }
}
