package com.midezo.backportcore.render.client;

import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Pulls face UVs slightly inward so sampling stays inside the sprite. */
@SideOnly(Side.CLIENT)
public final class TextureEdgeHooks {

  private static Boolean optifine;

  private TextureEdgeHooks() {
  }

  /**
   * Moves the face's UV bounds toward their centre by a fraction that corresponds to a fixed
   * amount of the sprite's atlas extent.
   *
   * @param uv     the face's UVs
   * @param sprite the sprite the face uses
   * @return the shrunk UVs, or {@code uv} unchanged when not applicable or OptiFine is present
   */
  public static BlockFaceUV shrink(BlockFaceUV uv, TextureAtlasSprite sprite) {
    if (uv == null || sprite == null || uv.field_178351_a == null
        || uv.field_178351_a.length < 4 || optifine()) {
      return uv;
    }
    // The sprite's span in atlas UV units, not in texels.
    float texelsU = sprite.func_94212_f() - sprite.func_94209_e();
    float texelsV = sprite.func_94210_h() - sprite.func_94206_g();
    if (!(texelsU > 0.0F && texelsV > 0.0F)) {
      return uv;
    }
    // Texels per UV unit, which is the atlas size. For example, a 16-texel sprite spanning 0.0625
    // gives 256.
    float texelsPerUnit = Math.max(
        sprite.func_94211_a() / texelsU, sprite.func_94216_b() / texelsV);
    // With 256, pull = 0.015625. A face spanning 0..16 with centre 8 then moves its minimum from 0
    // to 0.125.
    float pull = 4.0F / texelsPerUnit;
    // Rejects NaN and infinite values, which leaves the UVs unchanged.
    if (!(pull > 0.0F) || Float.isInfinite(pull)) {
      return uv;
    }
    // Cloned so the original face's UV array is left unchanged.
    float[] u = uv.field_178351_a.clone();
    float cx = (u[0] + u[2]) / 2.0F;
    float cy = (u[1] + u[3]) / 2.0F;
    u[0] = lerp(pull, u[0], cx);
    u[2] = lerp(pull, u[2], cx);
    u[1] = lerp(pull, u[1], cy);
    u[3] = lerp(pull, u[3], cy);
    return new BlockFaceUV(u, uv.field_178350_b);
  }

  private static float lerp(float t, float from, float to) {
    return from + t * (to - from);
  }

  /** Whether OptiFine is present; cached. */
  private static boolean optifine() {
    // Checked once, then cached.
    if (optifine == null) {
      optifine = FMLClientHandler.instance().hasOptifine();
    }
    return optifine;
  }
}
