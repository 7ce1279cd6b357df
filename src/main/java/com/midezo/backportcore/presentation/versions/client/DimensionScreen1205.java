/*
 * Swaps the terrain loading screen for a portal background, driven by three client events that
 * share static state. Client ticks record the player's dimension in lastDimension while no terrain
 * screen is open. When a terrain screen opens, onOpen turns that stored origin, the current
 * dimension and the player's death into reason. Each draw of that screen then replaces the vanilla
 * drawing whenever reason is not OTHER and active() holds. NETHER_PORTAL stretches the portal
 * block sprite over the screen; any other reason draws the end sky plus 15 additive, rotated,
 * scrolling layers.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.versions.Look120;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The 1.20.5 dimension loading screen: while a {@link GuiDownloadTerrain} opened
 * after a death or a dimension change is showing, the screen is replaced by a
 * portal background - the nether portal sprite, or the layered end starfield -
 * with the terrain message drawn on top.
 */
@SideOnly(Side.CLIENT)
public final class DimensionScreen1205 {
    static final String TRAILS_COPY = "com.midezo.trailsandtalesbackport.lookfeel.client.DimensionScreen";
    private static final ResourceLocation END_SKY = new ResourceLocation("backportcore", "look/1.20.5/textures/environment/end_sky.png");
    private static final ResourceLocation END_PORTAL = new ResourceLocation("backportcore", "look/1.20.5/textures/entity/end_portal.png");

    // Portal layers drawn over the sky. The sky is tinted with COLORS[0], and
    // portal layer n with COLORS[n - 1].
    static final int LAYERS = 15;
    private static final float[][] COLORS = {
        {0.022087F, 0.098399F, 0.110818F}, {0.011892F, 0.095924F, 0.089485F}, {0.027636F, 0.101689F, 0.100326F},
        {0.046564F, 0.109883F, 0.114838F}, {0.064901F, 0.117696F, 0.097189F}, {0.063761F, 0.086895F, 0.123646F},
        {0.084817F, 0.111994F, 0.166380F}, {0.097489F, 0.154120F, 0.091064F}, {0.106152F, 0.131144F, 0.195191F},
        {0.097721F, 0.110188F, 0.187229F}, {0.133516F, 0.138278F, 0.148582F}, {0.070006F, 0.243332F, 0.235792F},
        {0.196766F, 0.142899F, 0.214696F}, {0.047281F, 0.315338F, 0.321970F}, {0.204675F, 0.390010F, 0.302066F},
        {0.080955F, 0.314821F, 0.661491F}
    };

    /**
     * Null until the first end-of-tick with a player and no terrain screen open, so a terrain
     * screen right after joining passes a null origin to dimensionReason.
     */
    private static Integer lastDimension;
    /**
     * Overwritten on every terrain screen open before that screen draws, and kept after it closes;
     * only GuiDownloadTerrain draws read it.
     */
    public static volatile Look120.Reason reason = Look120.Reason.OTHER;
    /** The reason of the most recent loading screen, whether we acted on it or not. */
    public static volatile Look120.Reason lastReason;
    /** Frames the portal was drawn. */
    public static volatile int framesDrawn;

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Skipping ticks while the terrain screen shows keeps lastDimension at the dimension just
        // left, so onOpen can compare it with the one arrived in.
        if (event.phase == TickEvent.Phase.END && mc.field_71439_g != null && !(mc.field_71462_r instanceof GuiDownloadTerrain)) {
            // Remember the player's dimension only while the terrain screen is not open.
            lastDimension = mc.field_71439_g.field_71093_bK;
        }
    }

    @SubscribeEvent
    public void onOpen(GuiOpenEvent event) {
        if (!(event.getGui() instanceof GuiDownloadTerrain)) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        Integer from = lastDimension;
        // Without a player the destination falls back to dimension 0, and the player cannot count
        // as dead.
        int to = mc.field_71439_g != null ? mc.field_71439_g.field_71093_bK : 0;
        // The player counts as dead when its dead flag is set or its health is at most zero, which
        // lets a respawn be told apart from travel.
        boolean dead = mc.field_71439_g != null && (mc.field_71439_g.field_70128_L || mc.field_71439_g.func_110143_aJ() <= 0.0F);
        reason = Look120.dimensionReason(dead, from, to);
        lastReason = reason;
    }

    /**
     * Whether the dimension loading screen runs at all: the loading look is at
     * least 1.20.5 and the core runs the copied screen.
     */
    static boolean active() {
        return Presentation.isAtLeast(LookArea.LOADING, "1.20.5")
            && LegacyCopies.coreRuns("com.midezo.trailsandtalesbackport.lookfeel.client.DimensionScreen");
    }

    @SubscribeEvent
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        GuiScreen gui = event.getGui();
        if (!(gui instanceof GuiDownloadTerrain) || reason == Look120.Reason.OTHER || !active()) {
            return;
        }

        // Cancelling stops the vanilla screen from drawing, so the portal and the message drawn
        // below are all that shows.
        event.setCanceled(true);
        Minecraft mc = Minecraft.func_71410_x();
        if (reason == Look120.Reason.NETHER_PORTAL) {
            drawNetherPortal(mc, gui.field_146294_l, gui.field_146295_m);
        } else {
            drawEndPortal(mc, gui.field_146294_l, gui.field_146295_m, event.getRenderPartialTicks());
        }
        // The terrain message is centred 50 pixels above the middle; on a 240-pixel-high screen it
        // sits at y = 70.
        gui.func_73732_a(mc.field_71466_p, I18n.func_135052_a("multiplayer.downloadingTerrain"), gui.field_146294_l / 2, gui.field_146295_m / 2 - 50, 0xFFFFFF);
        framesDrawn++;
    }

    /** Draws the nether portal block's sprite across the screen. */
    static void drawNetherPortal(Minecraft mc, int width, int height) {
        TextureAtlasSprite sprite = mc.func_175602_ab()
            .func_175023_a().func_178122_a(Blocks.field_150427_aO.func_176223_P());
        // The sprite's uv values point into the block atlas, so that atlas must be bound before
        // the quad is drawn.
        mc.func_110434_K().func_110577_a(TextureMap.field_110575_b);

        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179084_k();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Mode 7 is GL_QUADS; the vertices run bottom-left, bottom-right, top-right, top-left and
        // take the sprite's min and max u and v, so the one sprite is stretched over the whole
        // screen.
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        buffer.func_181662_b(0.0D, height, -90.0D).func_187315_a(sprite.func_94209_e(), sprite.func_94210_h()).func_181675_d();
        buffer.func_181662_b(width, height, -90.0D).func_187315_a(sprite.func_94212_f(), sprite.func_94210_h()).func_181675_d();
        buffer.func_181662_b(width, 0.0D, -90.0D).func_187315_a(sprite.func_94212_f(), sprite.func_94206_g()).func_181675_d();
        buffer.func_181662_b(0.0D, 0.0D, -90.0D).func_187315_a(sprite.func_94209_e(), sprite.func_94206_g()).func_181675_d();
        tessellator.func_78381_a();
    }

    /** Game time within the current 24000-tick day, as a fraction of the day. */
    static float gameTime(Minecraft mc, float partialTicks) {
        long time = mc.field_71441_e != null ? mc.field_71441_e.func_82737_E() : 0L;
        // Example: world time 30000 with partial tick 0.5 gives (6000 + 0.5) / 24000, about 0.25;
        // without a world the time counts as 0.
        return (time % 24000L + partialTicks) / 24000.0F;
    }

    /** One portal layer's rotated, scaled and scrolling texture coordinates at a uv point. */
    static float[] layerUv(int layer, float time, float u, float v) {
        float layerValue = layer;
        // Example for layer 1: the angle is (4321 + 9) * 2 = 8660 degrees and the scale is (4.5 -
        // 0.25) * 2 = 8.5; for layer 15 the scale drops to 1.5.
        double angle = Math.toRadians((layerValue * layerValue * 4321.0F + layerValue * 9.0F) * 2.0F);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float scale = (4.5F - layerValue / 4.0F) * 2.0F;
        float x = scale * (cos * u - sin * v);
        float y = scale * (sin * u + cos * v);
        // Layer must be at least 1: the offset is 17 for layer 1 and about 1.13 for layer 15, and
        // 17 / 0 would be infinite, which is why quad never calls this for the sky.
        x += 17.0F / layerValue;
        // Deeper layers scroll faster: over a full day layer 1 moves (2 + 1 / 1.5) * 1.5 = 4 units
        // and layer 15 moves 18.
        y += (2.0F + layerValue / 1.5F) * (time * 1.5F);
        return new float[] {x * 0.5F + 0.25F, y * 0.5F + 0.25F};
    }

    /** The end starfield: the sky, then the portal layers added on top. */
    static void drawEndPortal(Minecraft mc, int width, int height, float partialTicks) {
        // Computed once so every layer in this frame scrolls from the same time.
        float time = gameTime(mc, partialTicks);
        // With alpha testing and blending off, the sky quad fully replaces whatever was behind it.
        GlStateManager.func_179118_c();
        GlStateManager.func_179084_k();

        mc.func_110434_K().func_110577_a(END_SKY);
        quad(width, height, 0, time, COLORS[0]);

        // ONE/ONE blending adds each layer's colour to what is already drawn, so layers brighten
        // the sky instead of covering it.
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        mc.func_110434_K().func_110577_a(END_PORTAL);
        for (int i = 0; i < LAYERS; i++) {
            quad(width, height, i + 1, time, COLORS[i]);
        }

        // Restores the usual alpha blend, blending off, alpha testing on and a white colour, so
        // later GUI drawing is unaffected.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** One fullscreen quad, tinted; every layer shares geometry. */
    private static void quad(int width, int height, int layer, float time, float[] color) {
        // Corners and positions pair by index: the screen's bottom-left gets uv (0, 0) and its
        // top-left gets (0, 1), so v rises up the screen.
        float[][] corners = {{0.0F, 0.0F}, {1.0F, 0.0F}, {1.0F, 1.0F}, {0.0F, 1.0F}};
        double[][] at = {{0.0D, height}, {width, height}, {width, 0.0D}, {0.0D, 0.0D}};

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        for (int i = 0; i < 4; i++) {
            // Layer 0 is the sky, which uses the plain corners; portal layers go through layerUv.
            float[] uv = layer == 0 ? corners[i] : layerUv(layer, time, corners[i][0], corners[i][1]);
            buffer.func_181662_b(at[i][0], at[i][1], -90.0D).func_187315_a(uv[0], uv[1]).func_181666_a(color[0], color[1], color[2], 1.0F).func_181675_d();
        }
        tessellator.func_78381_a();
    }
}
