/*
 * Replaces the renderer's lightmap fill: update reads EntityRenderer's private lightmap state
 * through reflected fields, and fill gathers per-dimension inputs into one shared Inputs object.
 * LightmapColors.compute then writes the colors into the renderer's int array, and update uploads
 * the texture and clears the dirty flag. The renderer fields, OptiFine's state and Wild Update's
 * Darkness are each looked up lazily on first use and cached in static fields. A failed lookup or
 * fill sets fieldsFailed, which turns the replacement off for the rest of the run. When Events is
 * registered, it also calls update at the start of each frame while darkness is above zero.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.asm.Asm;
import com.midezo.backportcore.presentation.Darkness;
import com.midezo.backportcore.presentation.LightmapColors;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.init.MobEffects;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldProviderEnd;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 26.1's lightmap, replacing 1.12.2's lightmap texture fill. The colors come from the shared model
 * ({@link LightmapColors#compute}) and are written into EntityRenderer's lightmap texture.
 *
 * <p>It steps aside when OptiFine draws its own lightmap (a shader pack, or a Custom Colors lightmap
 * for the current dimension), and folds in the Darkness effect when a source for it is present.</p>
 */
@SideOnly(Side.CLIENT)
public final class ModernLightmap {
    /**
     * Counts successful fills; only update increments it, after the texture upload, and nothing
     * here resets it.
     */
    public static int frames;

    /**
     * One Inputs reused by every fill, so a field a preset sets stays until overwritten; fill
     * itself rewrites blockFactor, bossDarkening, nightVision, darknessScale and brightness on
     * each call.
     */
    private static final LightmapColors.Inputs INPUTS = new LightmapColors.Inputs();
    private static Field updateNeeded;
    private static Field torchFlickerX;
    private static Field bossColor;
    private static Field bossColorPrev;
    private static Field colors;
    private static Field texture;
    /**
     * Once true, update returns false for the rest of the run; set by a failed field lookup or any
     * exception during a fill.
     */
    private static boolean fieldsFailed;

    private ModernLightmap() {
    }

    /**
     * Replaces 1.12.2's lightmap pass with 26.1's when the lightmap revision asks for it.
     *
     * @return true when 26.1's lightmap was drawn and 1.12.2's is skipped
     */
    public static boolean update(EntityRenderer renderer, float partialTicks) {
        // The revision check comes first, so no reflection happens while the modern lightmap is
        // off.
        if (!VanillaRevisions.modernLightmap()) {
            return false;
        }
        Minecraft mc = Minecraft.func_71410_x();
        WorldClient world = mc.field_71441_e;
        EntityPlayerSP player = mc.field_71439_g;
        // fieldsFailed is tested before fields() so a lookup that already failed is not retried
        // every frame.
        if (world == null || player == null || fieldsFailed || !fields()) {
            return false;
        }
        try {
            // Gate on 1.12.2's dirty flag: the texture is rebuilt only when it asks for it.
            if (!updateNeeded.getBoolean(renderer) || stepAside(world)) {
                return false;
            }
            // Opens the "lightTex" profiler section that the end-section call after the flag reset
            // closes.
            mc.field_71424_I.func_76320_a("lightTex");
            fill(mc, world, player, partialTicks, torchFlickerX.getFloat(renderer), bossColor.getFloat(renderer),
                    bossColorPrev.getFloat(renderer), (int[]) colors.get(renderer));
            ((DynamicTexture) texture.get(renderer)).func_110564_a();
            // Clearing the flag means a second call before the renderer marks it dirty again
            // returns false without rebuilding, so the frame-start refresh and the renderer's own
            // call do not both fill.
            updateNeeded.setBoolean(renderer, false);
            mc.field_71424_I.func_76319_b();
            frames++;
            return true;
        } catch (Exception e) {
            // Any exception here (a bad cast, a reflective access error) disables the replacement
            // permanently and is logged once.
            fieldsFailed = true;
            BackportCore.LOGGER.warn("26.1's lightmap: {}; 1.12.2's lightmap kept.", e.toString());
            return false;
        }
    }

    /**
     * Forge render-tick handler; HIGHEST priority puts it ahead of other handlers of the same
     * event, and it acts only when the "P65" transform reports "applied".
     */
    public static final class Events {
        // At the start of each frame, while Darkness is active, the lightmap is refreshed ahead of the frame.
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void beforeFrame(TickEvent.RenderTickEvent event) {
            if (event.phase != TickEvent.Phase.START
                    || !"applied".equals(Asm.state("P65"))) {
                return;
            }

            Minecraft mc = Minecraft.func_71410_x();
            // The world, player and renderer must all exist; darkness is computed here and again
            // inside fill.
            if (mc.field_71441_e != null && mc.field_71439_g != null && mc.field_71460_t != null
                    && darkness(event.renderTickTime) > 0.0F) {
                update(mc.field_71460_t, event.renderTickTime);
            }
        }

    }

    /**
     * Picks a dimension preset in a fixed order: the provider's first flag selects nether, then
     * End by class or dimension type, then sky-light dimensions, else the unlit case. The shared
     * per-frame terms are then added.
     */
    private static void fill(Minecraft mc, WorldClient world, EntityPlayerSP player, float partialTicks, float flicker,
            float boss, float bossPrev, int[] out) {
        LightmapColors.Inputs inputs = INPUTS;
        WorldProvider provider = world.field_73011_w;
        if (provider.func_177495_o()) {
            LightmapColors.nether(inputs);
        } else if (provider instanceof WorldProviderEnd || provider.func_186058_p() == DimensionType.THE_END) {
            LightmapColors.end(inputs);
        } else if (provider.func_191066_m()) {
            // Dimensions with sky light: the sky follows the time of day, rain and thunder.
            float dayTime = LightmapColors.dayTimeOfCelestialAngle(world.func_72826_c(partialTicks));
            LightmapColors.overworld(inputs, dayTime, world.func_72867_j(partialTicks), world.func_72819_i(partialTicks),
                    world.func_175658_ac() > 0);
        } else {
            // A dimension without sky light: a fixed day time and no sky contribution.
            float unlitDayTime = 6000.0F;
            LightmapColors.overworld(inputs, unlitDayTime, 0.0F, 0.0F, false);
            // Zeroed after overworld() so the sky term that preset set is discarded.
            inputs.skyFactor = 0.0F;
        }
        // Flicker scales block light around 1.4: flicker 0 gives 1.4, flicker 0.5 gives 1.45.
        inputs.blockFactor = flicker * 0.1F + 1.4F;
        // Interpolated between the previous and current tick only while the current value is
        // positive; bossPrev 0.2, boss 0.6, partialTicks 0.5 give 0.4, and boss 0 gives 0 whatever
        // bossPrev is.
        inputs.bossDarkening = boss > 0.0F ? bossPrev + (boss - bossPrev) * partialTicks : 0.0F;
        inputs.nightVision = player.func_70644_a(MobEffects.field_76439_r)
                ? nightVision(player, partialTicks) : 0.0F;

        float gamma = mc.field_71474_y.field_74333_Y;
        float darkness = darkness(partialTicks);
        if (darkness > 0.0F) {
            float scale = darknessScale();
            float modifier = darkness * scale;
            // Darkness lowers the gamma option by darkness times scale, floored at 0: gamma 1.0,
            // darkness 0.5 and scale 1 give 0.5.
            gamma = Math.max(0.0F, gamma - modifier);
            // A pulse from the player's age: the cosine term repeats every 80 ticks. It is times
            // 0.45 times modifier, with negative halves floored to 0, then scaled again; modifier
            // 1, scale 1 and cosine 1 give 0.45.
            inputs.darknessScale = Math.max(0.0F,
                    MathHelper.func_76134_b((player.field_70173_aa - partialTicks) * (float) Math.PI * 0.025F) * 0.45F * modifier) * scale;
        } else {
            inputs.darknessScale = 0.0F;
        }
        inputs.brightness = gamma;

        // Sun brightness is taken at partial tick 1.0, not partialTicks, and captured for the
        // provider callback below.
        float sun = world.func_72971_b(1.0F);
        // The dimension's provider gets the final say over each computed color.
        LightmapColors.compute(inputs, (sky, block, rgb) -> provider.getLightmapColors(partialTicks, sun, sky, block, rgb), out);
    }

    /**
     * More than 200 ticks left gives full night vision. Below that it swings between 0.4 and 1.0
     * as 0.7 plus 0.3 times a sine that repeats every 10 ticks.
     */
    private static float nightVision(EntityPlayerSP player, float partialTicks) {
        int remaining = player.func_70660_b(MobEffects.field_76439_r).func_76459_b();
        return remaining > 200 ? 1.0F : 0.7F + MathHelper.func_76126_a((remaining - partialTicks) * (float) Math.PI * 0.2F) * 0.3F;
    }

    /**
     * A non-null updateNeeded marks a completed lookup. Each field is tried under its readable
     * name, then its SRG name.
     */
    private static boolean fields() {
        if (updateNeeded != null) {
            return true;
        }
        try {
            updateNeeded = ReflectionHelper.findField(EntityRenderer.class, "lightmapUpdateNeeded", "field_78536_aa");
            torchFlickerX = ReflectionHelper.findField(EntityRenderer.class, "torchFlickerX", "field_78514_e");
            bossColor = ReflectionHelper.findField(EntityRenderer.class, "bossColorModifier", "field_82831_U");
            bossColorPrev = ReflectionHelper.findField(EntityRenderer.class, "bossColorModifierPrev", "field_82832_V");
            colors = ReflectionHelper.findField(EntityRenderer.class, "lightmapColors", "field_78504_Q");
            texture = ReflectionHelper.findField(EntityRenderer.class, "lightmapTexture", "field_78513_d");
            return true;
        } catch (Exception e) {
            // updateNeeded may have been found before a later lookup failed, so it is reset to
            // keep the non-null success marker honest.
            updateNeeded = null;
            fieldsFailed = true;
            BackportCore.LOGGER.warn("26.1's lightmap: EntityRenderer's lightmap fields not found ({}); 1.12.2's lightmap kept.", e.toString());
            return false;
        }
    }

    /**
     * Logs only when the reason differs from the last call's, so a lasting reason is logged once;
     * returns true whenever any reason exists.
     */
    private static boolean stepAside(WorldClient world) {
        String reason = optifineReason(world);
        if (reason != null && !reason.equals(steppedAside)) {
            BackportCore.LOGGER.info("26.1's lightmap steps aside: {}; 1.12.2's lightmap (OptiFine's) is drawn.", reason);
        }
        steppedAside = reason;
        return reason != null;
    }

    /**
     * On first call, probes OptiFine through its Shaders class, then separately its Custom Colors
     * members; missing Custom Colors leaves only the shader-pack check. Checks run in order:
     * shader pack, Custom Colors enabled, then a lightmap pack for the current dimension.
     */
    private static String optifineReason(WorldClient world) {
        if (optifine == null) {
            try {
                shaderPackLoaded = Class.forName("net.optifine.shaders.Shaders").getField("shaderPackLoaded");
                optifine = true;
            } catch (Throwable t) {
                optifine = false;
            }
            if (optifine) {
                try {
                    customColorsOn = Class.forName("Config").getMethod("isCustomColors");
                    Class<?> customColors = Class.forName("net.optifine.CustomColors");
                    lightMapPacks = customColors.getDeclaredField("lightMapPacks");
                    lightMapPacks.setAccessible(true);
                    lightmapMinDimension = customColors.getDeclaredField("lightmapMinDimensionId");
                    lightmapMinDimension.setAccessible(true);
                } catch (Throwable t) {
                    customColorsOn = null; // Custom Colors absent: only shader packs are checked
                    BackportCore.LOGGER.info("26.1's lightmap: OptiFine's Custom Colors not found ({}); its lightmaps are not checked.", t.toString());
                }
            }
        }
        if (!optifine) {
            return null;
        }
        try {
            if (shaderPackLoaded.getBoolean(null)) {
                return "an OptiFine shader pack is loaded";
            }
            if (customColorsOn == null || !(Boolean) customColorsOn.invoke(null)) {
                return null;
            }
            Object[] packs = (Object[]) lightMapPacks.get(null); // one slot per dimension, null when none
            // Packs are indexed from the lowest dimension id: with a minimum of -1, dimension 0
            // maps to slot 1.
            int index = world.field_73011_w.getDimension() - lightmapMinDimension.getInt(null);
            if (packs == null || index < 0 || index >= packs.length || packs[index] == null) {
                return null;
            }
            return "OptiFine's Custom Colors has a lightmap for dimension " + world.field_73011_w.getDimension();
        } catch (Throwable t) {
            // A read failure counts as a reason, so the modern lightmap steps aside while OptiFine
            // cannot be read.
            return "OptiFine could not be read (" + t + ")";
        }
    }

    /**
     * Null until probed, then whether OptiFine's Shaders class was found.
     */
    private static Boolean optifine;
    private static Field shaderPackLoaded;
    private static Method customColorsOn;
    private static Field lightMapPacks;
    private static Field lightmapMinDimension;
    /**
     * The last reason returned, used to log each new reason once.
     */
    private static String steppedAside;

    // Wild Update's Darkness, looked up reflectively when no Darkness source is registered.
    private static Boolean wildDarkness;

    private static Method darknessFactor;
    private static Method darknessScale;

    /**
     * A registered Darkness source wins and is clamped to 0..1; a throwing source is unregistered
     * so it is not called again. Otherwise, Wild Update's factor and darknessScale methods are
     * looked up once, and if either is missing the result is 0. The Wild Update value is returned
     * as is, without clamping.
     */
    static float darkness(float partialTicks) {
        Darkness.Source source = Darkness.source();
        if (source != null) {
            try {
                return MathHelper.func_76131_a(source.factor(partialTicks), 0.0F, 1.0F);
            } catch (Throwable t) {
                Darkness.register(null);
                BackportCore.LOGGER.warn("26.1's lightmap: the Darkness source failed ({}); the light ignores it.", t.toString());
                return 0.0F;
            }
        }
        if (wildDarkness == null) {
            try {
                darknessFactor = Class.forName("com.midezo.wildupdatebackport.warden.client.DarknessClient")
                        .getMethod("factor", float.class);
                darknessScale = Class.forName("com.midezo.wildupdatebackport.lookfeel.LookAndFeel")
                        .getMethod("darknessScale");
                wildDarkness = true;
            } catch (Throwable t) {
                wildDarkness = false; // Wild Update absent: no darkness
            }
        }
        if (!wildDarkness) {
            return 0.0F;
        }
        try {
            return (Float) darknessFactor.invoke(null, partialTicks);
        } catch (Throwable t) {
            wildDarkness = false;
            BackportCore.LOGGER.warn("26.1's lightmap: Wild Update's Darkness could not be read ({}); the light ignores it.", t.toString());
            return 0.0F;
        }
    }

    /**
     * Same order as darkness: the registered source's scale clamped to 0..1, else Wild Update's;
     * any failure, including an unset method, yields 1.
     */
    private static float darknessScale() {
        Darkness.Source source = Darkness.source();
        if (source != null) {
            try {
                return MathHelper.func_76131_a(source.scale(), 0.0F, 1.0F);
            } catch (Throwable t) {
                return 1.0F;
            }
        }
        try {
            return MathHelper.func_76131_a((Float) darknessScale.invoke(null), 0.0F, 1.0F);
        } catch (Throwable t) {
            return 1.0F;
        }
    }
}
