package com.midezo.backportcore.smithing.client;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.resources.IResource;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Compares an item icon's silhouette with the trim overlay of an armour slot
 * and with the vanilla armour icons of that slot.
 *
 * <p>For each slot the masks of {@code items/{material}_{part}} for the vanilla
 * materials and of {@code trims/items/{part}_trim} are loaded once. An icon
 * fits a slot when it covers enough of the trim overlay and overlaps one of the
 * vanilla icons closely enough.
 */
@SideOnly(Side.CLIENT)
final class IconShapes {
    /** Fraction of the slot's trim overlay the icon must cover. */
    static final double MIN_COVER = 0.92;

    /** Best overlap with a vanilla icon the icon must still reach. */
    static final double MIN_OVERLAP = 0.75;

    private static final String[] MATERIALS =
            {"leather", "chainmail", "iron", "gold", "diamond"};

    /**
     * Both maps are assigned together at the end of load(), so a non-null vanilla means overlays
     * is set as well.
     */
    private static Map<EntityEquipmentSlot, boolean[][]> vanilla;
    private static Map<EntityEquipmentSlot, boolean[]> overlays;

    private IconShapes() {}

    /**
     * Drops the cached masks so that the next fit or clip reloads them from the current resources.
     */
    static void reset() {
        vanilla = null;
        overlays = null;
    }

    /** The icon's {cover, best-vanilla-overlap}, or null if it cannot be read. */
    @Nullable
    static double[] fit(IBakedModel model, EntityEquipmentSlot slot) {
        boolean[] icon = iconMask(model);
        if (icon == null) return null;

        load();
        boolean[] overlay = overlays.get(slot);
        boolean[][] refs = vanilla.get(slot);
        // A slot outside TrimLayer.ORDER has no entry. A slot whose overlay failed to load maps to
        // null, and a slot with no readable vanilla icon maps to an empty array. All three cases
        // count as unmeasurable.
        if (overlay == null || refs == null || refs.length == 0) return null;

        int drawn = 0;
        int within = 0;
        for (int i = 0; i < 256; i++) {
            if (!overlay[i]) continue;
            drawn++;
            if (icon[i]) within++;
        }
        // An empty overlay gives a cover of 0, so fits rejects the slot instead of dividing by
        // zero. Example: the overlay draws 50 texels and the icon covers 47 of them, so the cover
        // is 0.94 and passes MIN_COVER.
        double cover = drawn == 0 ? 0.0
                : within / (double) drawn;

        double best = 0.0;
        for (boolean[] ref : refs) best = Math.max(best, overlap(icon, ref));
        return new double[] {cover, best};
    }

    static boolean fits(IBakedModel model, EntityEquipmentSlot slot) {
        double[] f = fit(model, slot);
        // Both limits are inclusive, and an unreadable icon or slot never fits.
        return f != null && f[0] >= MIN_COVER && f[1] >= MIN_OVERLAP;
    }

    /**
     * Shared texels divided by texels in either mask. Example: 60 shared out of 80 in either gives
     * exactly 0.75, which meets MIN_OVERLAP. Two empty masks give 0.
     */
    private static double overlap(boolean[] a, boolean[] b) {
        int both = 0;
        int either = 0;
        for (int i = 0; i < 256; i++) {
            if (a[i] && b[i]) both++;
            if (a[i] || b[i]) either++;
        }
        return either == 0 ? 0 : both / (double) either;
    }

    /**
     * Loads, once, the masks of the vanilla material icons and of
     * {@code trims/items/%_trim} for every trim slot.
     */
    private static synchronized void load() {
        // This check runs under the class lock, so only the first caller builds the maps.
        if (vanilla != null) return;

        Map<EntityEquipmentSlot, boolean[][]> refs = new EnumMap<EntityEquipmentSlot, boolean[][]>(EntityEquipmentSlot.class);
        Map<EntityEquipmentSlot, boolean[]> overlayMasks = new EnumMap<EntityEquipmentSlot, boolean[]>(EntityEquipmentSlot.class);

        for (EntityEquipmentSlot slot : TrimLayer.ORDER) {
            String part = ArmorTrimsClient.slotName(slot);

            List<boolean[]> region = new ArrayList<boolean[]>();
            for (String material : MATERIALS) {
                boolean[] mask = mask(new ResourceLocation("minecraft",
                        "textures/items/" + material + "_" + part + ".png"));
                if (mask != null) region.add(mask);
            }
            // Only icons that loaded are kept, so the array can be empty.
            refs.put(slot, region.toArray(new boolean[0][]));

            // A missing or unreadable overlay is stored as null for this slot.
            overlayMasks.put(slot, mask(new ResourceLocation("backportcore",
                    "textures/trims/items/" + part + "_trim.png")));
        }

        // Both maps are built locally and published only when complete, so the vanilla != null
        // check never sees a half-filled cache.
        vanilla = refs;
        overlays = overlayMasks;
    }

    /**
     * The texels of the slot's trim overlay that the icon's main body covers,
     * or null where that cannot be measured.
     *
     * <p>The icon's opaque area is cleaned by a 3x3 opening. If the icon is
     * clearly coloured, only texels near its median hue, or dark texels, count
     * as its body.
     */
    @Nullable
    static boolean[] clip(IBakedModel model, EntityEquipmentSlot slot) {
        int[] argb = iconPixels(model);
        if (argb == null) return null;
        load();
        boolean[] parts = overlays.get(slot);
        if (parts == null) return null;

        boolean[] drawn = new boolean[256];
        // Uses the same alpha threshold of 128 as mask().
        for (int i = 0; i < 256; i++) drawn[i] = (argb[i] >>> 24 & 0xFF) >= 128;
        boolean[] dense = opening(drawn);

        // HSB of every texel left after the opening.
        List<float[]> hsb = new ArrayList<float[]>();
        for (int i = 0; i < 256; i++) {
            if (!dense[i]) continue;
            float[] h = Color.RGBtoHSB(argb[i] >> 16 & 0xFF, argb[i] >> 8 & 0xFF, argb[i] & 0xFF, null);
            hsb.add(h);
        }

        // Mostly grey icons keep the whole opened area; coloured ones keep
        // texels near their median hue plus dark texels.
        boolean[] ink;
        // The list is empty when the opening removed every texel, and then ink stays all false.
        if (hsb.isEmpty()) {
            ink = dense;
        } else {
            List<Float> sats = new ArrayList<Float>();
            List<Float> tones = new ArrayList<Float>();
            for (float[] h : hsb) {
                sats.add(h[1]);
                // Hue is unstable for near-grey texels, so only texels with saturation of at least
                // 0.18 vote on the hue.
                if (h[1] >= 0.18f) tones.add(h[0]);
            }
            Collections.sort(sats);
            Collections.sort(tones);

            // size / 2 picks the upper median for even counts. If the median saturation is below
            // 0.18, the icon is treated as grey and keeps its whole opened area.
            if (sats.get(sats.size() / 2) < 0.18f || tones.isEmpty()) {
                ink = dense;
            } else {
                float hue = tones.get(tones.size() / 2);
                ink = new boolean[256];
                for (int i = 0; i < 256; i++) {
                    if (!dense[i]) continue;
                    float[] h = Color.RGBtoHSB(argb[i] >> 16 & 0xFF, argb[i] >> 8 & 0xFF, argb[i] & 0xFF, null);
                    // Hue wraps at 1.0. Example: 0.97 against 0.02 gives a distance of 0.05, which
                    // is within 0.09.
                    float d = Math.abs(h[0] - hue);
                    d = Math.min(d, 1 - d);
                    boolean tone = h[1] >= 0.18f && d < 0.09f;
                    // Texels with brightness below 0.25 count whatever their hue, so dark outlines
                    // stay in the body.
                    ink[i] = tone || h[2] < 0.25f;
                }
            }
        }

        boolean[] clip = new boolean[256];
        for (int i = 0; i < 256; i++) clip[i] = parts[i] && ink[i];
        return clip;
    }

    /** 3x3 binary opening: erosion then dilation, dropping specks and thin lines. */
    private static boolean[] opening(boolean[] m) {
        boolean[] eroded = new boolean[256];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                boolean all = true;
                for (int dy = -1; dy <= 1 && all; dy++)
                    for (int dx = -1; dx <= 1 && all; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        // Off-grid cells count as empty, so edge texels never survive erosion.
                        // Dilation brings an edge texel back only when it lies next to a fully
                        // surrounded texel.
                        if (nx < 0 || ny < 0 || nx >= 16 || ny >= 16 || !m[ny * 16 + nx]) all = false;
                    }
                eroded[y * 16 + x] = all;
            }
        }
        boolean[] open = new boolean[256];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                boolean any = false;
                for (int dy = -1; dy <= 1 && !any; dy++)
                    for (int dx = -1; dx <= 1 && !any; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < 16 && ny < 16 && eroded[ny * 16 + nx]) any = true;
                    }
                open[y * 16 + x] = any;
            }
        }
        return open;
    }

    /**
     * ARGB texels of the icon, one per grid cell, sampled at cell centres.
     */
    @Nullable
    private static int[] iconPixels(IBakedModel model) {
        List<BakedQuad> quads;
        try {
            // Any RuntimeException from the model makes the icon unreadable.
            quads = model.func_188616_a(null, null, 0L);
        } catch (RuntimeException ex) {
            return null;
        }
        if (quads == null || quads.isEmpty()) return null;
        // Only the sprite of the first quad is sampled.
        BakedQuad first = quads.get(0);
        if (first == null || first.func_187508_a() == null) return null;
        ResourceLocation texture = new ResourceLocation(first.func_187508_a().func_94215_i());
        try (IResource png = Minecraft.func_71410_x().func_110442_L()
                .func_110536_a(new ResourceLocation(texture.func_110624_b(), "textures/"
                        + texture.func_110623_a() + ".png"));
             InputStream in = png.func_110527_b()) {
            BufferedImage img = ImageIO.read(in);
            if (img == null) return null;
            int size = img.getWidth();
            int[] px = new int[256];
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) {
                    // Same cell-centre sampling as mask(). Only the width sets the step, so an
                    // image taller than it is wide is sampled in its top square.
                    int sx = (x * size + size / 2) / 16;
                    int sy = (y * size + size / 2) / 16;
                    px[y * 16 + x] = img.getRGB(sx, sy);
                }
            return px;
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    private static boolean[] iconMask(IBakedModel model) {
        List<BakedQuad> quads;
        try {
            quads = model.func_188616_a(null, null, 0L);
        } catch (RuntimeException ex) {
            return null;
        }
        if (quads == null || quads.isEmpty()) return null;
        BakedQuad first = quads.get(0);
        if (first == null || first.func_187508_a() == null) return null;

        ResourceLocation texture = new ResourceLocation(first.func_187508_a().func_94215_i());
        return mask(new ResourceLocation(texture.func_110624_b(), "textures/"
                + texture.func_110623_a() + ".png"));
    }

    /**
     * Coverage on a 16x16 grid, tested at each cell's centre; a texel counts
     * when its alpha is at least 128.
     */
    @Nullable
    static boolean[] mask(ResourceLocation png) {
        try (IResource res = Minecraft.func_71410_x().func_110442_L().func_110536_a(png);
             InputStream in = res.func_110527_b()) {
            BufferedImage img = ImageIO.read(in);
            if (img == null) return null;

            int size = img.getWidth();
            boolean[] mask = new boolean[256];
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) {
                    // Example: for width 32, cell 0 samples column 1 and cell 15 samples column
                    // (480 + 16) / 16 = 31. For width 16, cell x samples column x.
                    int px = (x * size + size / 2) / 16;
                    int py = (y * size + size / 2) / 16;
                    mask[y * 16 + x] = (img.getRGB(px, py) >>> 24 & 0xFF) >= 128;
                }
            return mask;
        } catch (Exception ex) {
            return null;
        }
    }
}
