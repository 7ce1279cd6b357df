package com.midezo.backportcore.client;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

/** Pure pixel logic of the base-texture repaint: is a texture painted on this base, and what would it look like on that one. */
final class BasePainter {
    /** Per-channel slack within which a pixel counts as the base's own colour. */
    static final int TOLERANCE = 14;
    /** Within this of one of the base's shades, a pixel is the base itself rather than paint. */
    static final int SHADE = 3;
    /** The least share of a texture's opaque pixels that must match the base in place. */
    static final double MATCH = 0.25;
    /**
     * Shift falloff from shade distance. Pixels at most {@link #NEAR} off a base shade take the full
     * colour shift; pixels at least {@link #FAR} off every shade are left as they are. Between the two
     * the shift fades linearly.
     */
    static final int NEAR = 8, FAR = 32;

    private BasePainter() {}

    /** The same image in ARGB, so callers can read and write pixels by value instead of colour-converting every one. */
    static BufferedImage argb(final BufferedImage in) {
        final BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
        final Graphics g = out.getGraphics();
        g.drawImage(in, 0, 0, null);
        return out;
    }

    /** A sheet whose height is a multiple of its width has square frames; anything else is one frame. */
    static int frame(final BufferedImage img) {
        final int w = img.getWidth(), h = img.getHeight();
        // A height that is a multiple of the width means square frames, so 16x64 gives frames 16
        // tall. Any other shape is one frame, so 16x24 gives a single frame 24 tall.
        return h % w == 0 ? w : h;
    }

    /**
     * The first square of {@code img}, resampled by nearest neighbour to {@code w} by {@code h}, as a
     * flat {@code [y * w + x]} array.
     */
    static int[] scaled(final BufferedImage img, final int w, final int h) {
        final int[] out = new int[w * h];
        final int sw = img.getWidth();
        // Only the top square is sampled, so a 16x64 animated base is read as its first 16x16
        // frame.
        final int sh = Math.min(img.getHeight(), img.getWidth());
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Nearest neighbour by integer division. With a 16-wide base scaled to 32, x = 5
                // reads source column 5 * 16 / 32 = 2.
                final int sx = x * sw / w, sy = y * sh / h;
                out[y * w + x] = img.getRGB(sx, sy);
            }
        return out;
    }

    static int distance(final int a, final int b) {
        int d = 0;
        // Largest difference over red, green and blue. Alpha is ignored, so 0x102030 against
        // 0x152030 gives 5.
        for (int shift = 0; shift <= 16; shift += 8)
            d = Math.max(d, Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)));
        return d;
    }

    /**
     * Alpha of 128 or more counts as opaque, so half-transparent pixels are not tested or painted.
     */
    static boolean opaque(final int c) { return c >>> 24 >= 128; }

    static int[] mean(final int[] px) {
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (final int c : px) {
            if (!opaque(c)) continue;
            r += c >> 16 & 0xff;
            g += c >> 8 & 0xff;
            b += c & 0xff;
            n++;
        }
        // With no opaque pixels the mean is black, so the shift becomes the other base's whole
        // mean.
        return n == 0 ? new int[3] : new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    /** How much of a texture sits on a base: how many of its opaque pixels there / how many opaque anywhere. */
    static double match(final int[] px, final int[] base) {
        int opaque = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            if (!opaque(px[i])) continue;
            opaque++;
            if (opaque(base[i]) && distance(px[i], base[i]) <= TOLERANCE) n++;
        }
        // A texture with no opaque pixels scores 0, which is below MATCH, so it never counts as
        // drawn on a base.
        return opaque == 0 ? 0 : (double) n / opaque;
    }

    /**
     * Offsets, as fractions of the frame, at which the base is also tried. A texture really drawn on the
     * base matches it in place much better than at any of these.
     */
    private static final double[][] SHIFTS = {{0.5, 0.5}, {5 / 16.0, 3 / 16.0}, {3 / 16.0, 11 / 16.0}};
    /** How much stronger the in-place match has to be than the best shifted one. */
    static final double OVER_CHANCE = 1.5;

    /**
     * Whether a frame was drawn on this base: enough of it matches in place, and clearly more than it
     * matches the base shifted.
     */
    static boolean drawnOn(final int[] frame, final int[] base, final int w, final int f) {
        final double at = match(frame, base);
        if (at < MATCH) return false;
        double chance = 0;
        for (final double[] s : SHIFTS)
            chance = Math.max(chance, match(frame, shifted(base, w, f, (int) (s[0] * w), (int) (s[1] * f))));
        // When no shifted copy matches at all, any in-place score of MATCH or more passes.
        return at >= OVER_CHANCE * chance;
    }

    /** {@code px} moved by {@code dx, dy}, wrapping around within a {@code w} by {@code f} frame. */
    static int[] shifted(final int[] px, final int w, final int f, final int dx, final int dy) {
        final int[] out = new int[px.length];
        for (int y = 0; y < f; y++)
            for (int x = 0; x < w; x++)
                out[y * w + x] = px[(y + dy) % f * w + (x + dx) % w];
        return out;
    }

    /**
     * {@code img} recoloured from {@code oldBase} onto {@code newBase}, or null when it wasn't drawn on
     * {@code oldBase}.
     *
     * Pixels that are the old base take the new base's pixel at that spot; other pixels near the old
     * base's shades are moved by the difference of the two bases' mean colours, less the further they are.
     */
    @Nullable
    static BufferedImage repaint(final BufferedImage img, final BufferedImage oldBase,
                                 final BufferedImage newBase) {
        final int w = img.getWidth(), h = img.getHeight(), f = frame(img);
        // Textures wider than 512 are never repainted.
        if (w < 1 || f < 1 || w > 512) return null;
        // Both bases are resampled to the texture's frame size, so index y * w + x lines up in all
        // three.
        final int[] was = scaled(oldBase, w, f), now = scaled(newBase, w, f);
        // Only the first frame is tested.
        final int[] first = img.getRGB(0, 0, w, Math.min(f, h), null, 0, w);
        // The length check keeps drawnOn from indexing past either array.
        if (first.length != was.length || !drawnOn(first, was, w, f)) return null;

        // Every opaque colour of the old base.
        final Set<Integer> shades = new LinkedHashSet<>();
        // Alpha is masked off here; distance ignores it too.
        for (final int c : was) if (opaque(c)) shades.add(c & 0xffffff);

        final int[] oldMean = mean(was), newMean = mean(now);
        final int[] shift = {newMean[0] - oldMean[0], newMean[1] - oldMean[1], newMean[2] - oldMean[2]};
        final BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Every frame of an animated sheet maps onto the same base pixel.
                final int local = y % f * w + x;
                final int p = img.getRGB(x, y);
                // Pixels below half alpha are copied unchanged.
                out.setRGB(x, y, !opaque(p) ? p : pixel(p, was[local], now[local], shades, shift));
            }
        return out;
    }

    private static int pixel(final int p, final int was, final int now,
                             final Set<Integer> shades, final int[] shift) {
        final int alpha = p & 0xff000000;
        // With no opaque shades, near is 255, which is at least FAR, so the pixel is kept unless
        // it matches the base in place.
        final int near = shades.stream().mapToInt(approx -> distance(p, approx)).min().orElse(255);
        // && binds tighter than ||. The pixel keeps its own alpha but takes the new base's colour.
        if (opaque(was) && distance(p, was) <= TOLERANCE || near <= SHADE) return alpha | now & 0xffffff; // the base itself
        if (near >= FAR) return p; // the mod's own colour, left as it is
        // For near = 20 the weight is (32 - 20) / 24 = 0.5, so a red shift of +10 becomes +5.
        final double weight = near <= NEAR ? 1 : (FAR - near) / (double) (FAR - NEAR); // paint touching the shade
        final int r = channel(p >> 16 & 0xff, shift[0] * weight);
        final int g = channel(p >> 8 & 0xff, shift[1] * weight);
        final int b = channel(p & 0xff, shift[2] * weight);
        return alpha | r << 16 | g << 8 | b;
    }

    private static int channel(final int c, final double d) {
        // Rounded, then clamped to 0..255, so 250 + 10 gives 255.
        return Math.min(255, Math.max(0, (int) Math.round(c + d)));
    }
}
