package com.midezo.backportcore.render.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.asm.Asm;
import com.midezo.backportcore.presentation.Presentation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GLContext;

/**
 * Pads block atlas sprites with a border of their own edge texels while anisotropic filtering is
 * on, so that filtering does not sample neighbouring sprites.
 */
@SideOnly(Side.CLIENT)
public final class AtlasPadding {

  // Transformers that must all have applied before padding is used.
  private static final String[] PARTS = {"P120", "P120-holder", "P120-slots", "P120-anim"};

  /** Per-side padding in texels for the current stitch, or zero when padding is off. */
  private static int border;
  /** Padded sizes are rounded up to a multiple of this mipmap unit. */
  private static int unit = 1;
  /** The {@link #border} the current layout was stitched at, for live changes. */
  private static int atlasBorder;
  private static boolean stitched;
  private static boolean logged;
  private static Boolean ready;

  /** Padding per sprite for the current stitch: {x offset, y offset, padded width, padded height}. */
  private static final Map<TextureAtlasSprite, int[]> PENDING = new WeakHashMap<>();
  /** Padding of sprites that were placed padded, for {@link #atlasUpload}. */
  private static final Map<TextureAtlasSprite, int[]> PADDED = new WeakHashMap<>();

  private AtlasPadding() {
  }

  /** The padding to apply, or zero. */
  private static int wanted() {
    if (!Presentation.TEXTURE_FILTERING.isShown()
        || !"anisotropic".equals(Presentation.TEXTURE_FILTERING.get())) {
      return 0;
    }
    if (FMLClientHandler.instance().hasOptifine()) {
      return 0;
    }
    try {
      if (!GLContext.getCapabilities().GL_EXT_texture_filter_anisotropic) {
        return 0;
      }
    } catch (RuntimeException e) {
      // Any failure while querying the GL capabilities counts as no anisotropic support, so no
      // padding is applied.
      return 0;
    }
    // A rounded option value of 4 gives (1 << 4) / 2 = 8 texels per side. A value of 0 gives 1 / 2
    // = 0, which is raised to the minimum of 1.
    return Math.max(1, (1 << (int) Math.round(Presentation.MAX_ANISOTROPY.get())) / 2);
  }

  /** Whether the Stitcher classes load and every required transformer applied; cached. */
  private static boolean ready() {
    // Computed once. Transformer states and class loading are only checked on the first call, and
    // that result is kept for the rest of the session.
    if (ready == null) {
      boolean all = true;
      try {
        Class.forName("net.minecraft.client.renderer.texture.Stitcher", true,
            AtlasPadding.class.getClassLoader());
        Class.forName("net.minecraft.client.renderer.texture.Stitcher$Holder", true,
            AtlasPadding.class.getClassLoader());
      } catch (Throwable classLoad) {
        all = false;
      }
      for (String part : PARTS) {
        all &= "applied".equals(Asm.state(part));
      }
      ready = all;
    }
    return ready;
  }

  /** Starts a stitch pass; only the block atlas is padded. */
  public static void atlasBegin(TextureMap map) {
    // Reset before the block-atlas check. Any other atlas stitched later then sees zero padding,
    // and pad() returns null for its sprites.
    border = 0;
    final Minecraft mc = Minecraft.func_71410_x();
    if (map != mc.func_147117_R()) {
      return;
    }
    PENDING.clear();
    PADDED.clear();
    stitched = true;
    logged = false;
    final int want = wanted();
    // ready() is only reached when padding is wanted, so the Stitcher classes are not force-loaded
    // otherwise.
    border = want > 0 && ready() ? want : 0;
    // optionChanged() compares against this value to decide whether a reload is needed.
    atlasBorder = border;
    // Mipmap levels clamped to 0..4.
    unit = 1 << Math.max(0, Math.min(mc.field_71474_y.field_151442_I, 4));
  }

  /** The sprite's width including padding, for the stitcher's layout. */
  public static int paddedWidth(TextureAtlasSprite sprite) {
    final int[] p = pad(sprite);
    return p == null ? sprite.func_94211_a() : p[2];
  }

  /** The sprite's height including padding, for the stitcher's layout. */
  public static int paddedHeight(TextureAtlasSprite sprite) {
    final int[] p = pad(sprite);
    return p == null ? sprite.func_94216_b() : p[3];
  }

  /** Computes and records the sprite's padding, or returns {@code null} if it is not padded. */
  private static int[] pad(TextureAtlasSprite sprite) {
    if (border <= 0) {
      return null;
    }
    // Cached, so the width and height queries for one sprite share the same array. Entries are
    // weakly keyed and cleared at each block-atlas stitch.
    int[] p = PENDING.get(sprite);
    if (p == null) {
      final int w = sprite.func_94211_a();
      final int h = sprite.func_94216_b();
      if (w <= 0 || h <= 0) {
        return null;
      }
      final int pw = roundUp(w + 2 * border);
      final int ph = roundUp(h + 2 * border);
      // With w = 16, border = 1 and unit = 4: 18 rounds to 20, and the offset is (20 - 16) / 2 =
      // 2. Rounding can make the offset larger than the border. If the leftover space is odd, the
      // extra texel goes right or below.
      p = new int[]{(pw - w) / 2, (ph - h) / 2, pw, ph};
      PENDING.put(sprite, p);
    }
    return p;
  }

  /** Rounds up to a multiple of {@link #unit}. */
  private static int roundUp(int size) {
    // For example, size 18 with unit 4 gives 21 / 4 * 4 = 20.
    return (size + unit - 1) / unit * unit;
  }

  /** Places the sprite in its slot, offset inside the padding if it was padded. */
  public static void slotSprite(TextureAtlasSprite sprite, int atlasWidth, int atlasHeight,
      int x, int y, boolean rotated) {
    // When border is zero this atlas is not padded, so sprites are placed unshifted even if they
    // have PENDING entries.
    final int[] p = border > 0 ? PENDING.get(sprite) : null;
    if (p == null) {
      sprite.func_110971_a(atlasWidth, atlasHeight, x, y, rotated);
      return;
    }
    sprite.func_110971_a(atlasWidth, atlasHeight, x + p[0], y + p[1], rotated);
    // Only sprites actually placed at an offset are recorded, so atlasUpload pads exactly these.
    PADDED.put(sprite, p);
    if (!logged) {
      logged = true;
      BackportCore.LOGGER.info(
          "Anisotropic filtering: block atlas sprites padded {} texels each side (mipmap unit "
              + "{}): atlas {}x{}",
          border, unit, atlasWidth, atlasHeight);
    }
  }

  /**
   * Uploads a sprite's texels; for a padded sprite, the edge texels are extended into the padding
   * and the mipmaps are rebuilt from the padded image.
   */
  public static void atlasUpload(int[][] data, int width, int height, int x, int y,
      boolean linearBlend, boolean wrap, TextureAtlasSprite sprite) {
    final int[] p = sprite == null ? null : PADDED.get(sprite);
    // Falls back to a plain upload for unpadded sprites, empty data, a level 0 whose size does not
    // match width * height, or a position that lies inside the padding. The last case would
    // otherwise make x - bx or y - by negative.
    if (p == null || data == null || data.length == 0 || data[0] == null
        || data[0].length != width * height || x < p[0] || y < p[1]) {
      TextureUtil.func_147955_a(data, width, height, x, y, linearBlend, wrap);
      return;
    }
    final int bx = p[0];
    final int by = p[1];
    final int pw = p[2];
    final int ph = p[3];
    final int[] src = data[0];
    // Clamp to the nearest edge texel.
    final int[] base = new int[pw * ph];
    for (int py = 0; py < ph; py++) {
      // Rows above the sprite repeat row 0, and rows below it repeat the last row. The column
      // index is clamped the same way.
      final int sy = Math.min(Math.max(py - by, 0), height - 1) * width;
      final int row = py * pw;
      for (int px = 0; px < pw; px++) {
        base[row + px] = src[sy + Math.min(Math.max(px - bx, 0), width - 1)];
      }
    }
    // Mipmaps are rebuilt from the padded image, so every level also contains the border. The
    // number of levels matches what the caller passed in.
    final int levels = data.length - 1;
    final int[][] mips;
    if (levels > 0) {
      final int[][] in = new int[levels + 1][];
      in[0] = base;
      mips = TextureUtil.func_147949_a(levels, pw, in);
    } else {
      mips = new int[][]{base};
    }
    // The upload starts at the slot origin with the full padded size.
    TextureUtil.func_147955_a(mips, pw, ph, x - bx, y - by, linearBlend, wrap);
  }

  /** Reloads resources when the wanted padding differs from the one the atlas was stitched at. */
  public static void optionChanged() {
    final Minecraft mc = Minecraft.func_71410_x();
    // Does nothing before the first block-atlas stitch, or when the transformers did not apply.
    if (!stitched || mc.func_147117_R() == null || !ready()) {
      return;
    }
    final int want = wanted();
    // atlasBorder is updated before the reload, so repeated calls with the same option value
    // trigger only one reload.
    if (want != atlasBorder) {
      atlasBorder = want;
      mc.func_175603_A();
    }
  }
}
