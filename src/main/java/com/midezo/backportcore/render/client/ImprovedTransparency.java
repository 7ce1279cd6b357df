/*
 * Redraws rain and snow at the end of each world render: the translucent block layer is written to
 * the depth buffer alone, then the weather pass runs again and is depth-tested against those
 * surfaces. The pass runs only while the option is shown and on, a world and view entity exist and
 * rain strength is above zero. Any exception sets broken, which keeps the pass off for the rest of
 * the session.
 */
package com.midezo.backportcore.render.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A second weather pass at the end of the frame: the translucent layer is written into the depth
 * buffer only, then rain and snow are drawn again against it.
 */
@SideOnly(Side.CLIENT)
public final class ImprovedTransparency {

  /** Number of frames that ran the second pass. */
  public static volatile int frames;

  /**
   * Looked up lazily inside draw, so a failed lookup is caught by onRenderLast and turns the pass
   * off.
   */
  private static Method renderRainSnow;
  private static boolean broken;

  /**
   * Rain strength is sampled at the frame's partial tick, so clear-weather frames skip the pass.
   */
  public static boolean active(Minecraft mc, float partialTicks) {
    return !broken && Presentation.IMPROVED_TRANSPARENCY.isShown()
        && Presentation.IMPROVED_TRANSPARENCY.get() && mc.field_71441_e != null
        && mc.func_175606_aa() != null && mc.field_71441_e.func_72867_j(partialTicks) > 0.0F;
  }

  /**
   * LOWEST priority so this runs after the other RenderWorldLastEvent handlers.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public void onRenderLast(RenderWorldLastEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    final float partialTicks = event.getPartialTicks();
    if (!active(mc, partialTicks)) {
      return;
    }
    try {
      draw(mc, partialTicks);
      frames++;
    } catch (Exception e) {
      // After one failure the pass stays off.
      broken = true;
      BackportCore.LOGGER.error("Improved Transparency: the second weather pass failed; "
          + "1.12.2's drawing from here on", e);
    }
  }

  private static void draw(Minecraft mc, float partialTicks) throws Exception {
    final Entity viewer = mc.func_175606_aa();

    GlStateManager.func_179126_j();
    GlStateManager.func_179143_c(515);     // GL_LEQUAL
    GlStateManager.func_179132_a(true);
    GlStateManager.func_179135_a(false, false, false, false); // depth only
    GlStateManager.func_179084_k();
    GlStateManager.func_179141_d();
    GlStateManager.func_179092_a(516, 0.1F); // GL_GREATER

    RenderHelper.func_74518_a();
    mc.func_110434_K().func_110577_a(TextureMap.field_110575_b);
    // Colour writes are off, so this only lays down translucent depth; the 0.1 alpha test keeps
    // fully transparent texels from occluding weather.
    mc.field_71438_f.func_174977_a(BlockRenderLayer.TRANSLUCENT, partialTicks, 2, viewer);

    GlStateManager.func_179135_a(true, true, true, true);
    GlStateManager.func_179127_m();
    // Weather is tested against that depth without writing its own; the depth mask is set back to
    // true afterwards.
    GlStateManager.func_179132_a(false);
    GlStateManager.func_179089_o();
    rainSnow().invoke(mc.field_71460_t, partialTicks);
    GlStateManager.func_179132_a(true);
    GlStateManager.func_179106_n();
    GlStateManager.func_179084_k();
    GlStateManager.func_179092_a(516, 0.1F);
  }

  private static Method rainSnow() {
    // Both the mapped and SRG names are passed, so the lookup works whichever names are present at
    // runtime.
    if (renderRainSnow == null) {
      renderRainSnow = ReflectionHelper.findMethod(EntityRenderer.class, "renderRainSnow",
          "func_78474_d", float.class);
    }
    return renderRainSnow;
  }
}
