package com.midezo.backportcore.client;

import com.midezo.backportcore.BackportCore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * <b>Modded-block base textures.</b> Modded block textures drawn on a known look of a vanilla base
 * texture (netherrack) that differs from the look in use are repainted onto the look in use.
 * {@link BasePainter} carries the pixel test.
 *
 * <p>The repaint happens at the resource layer: a resource pack serves the repainted PNGs, each worked
 * out once per block atlas stitch when it is first asked for.
 */
@SideOnly(Side.CLIENT)
public final class ModdedBaseTextures {
    /** The vanilla textures modded block textures are checked against. */
    private static final ResourceLocation[] BASES = {
            new ResourceLocation("minecraft", "textures/blocks/netherrack.png"),};
    /**
     * Compared by identity throughout, so only this exact array means "left alone".
     */
    private static final byte[] NONE = new byte[0];

    private static Pack pack;
    /**
     * Replaced whole and never changed in place, so a reader that copies the reference sees one
     * consistent set.
     */
    private static volatile BufferedImage[][] bases = new BufferedImage[0][]; // [known look, look in use]
    /** Repainted bytes per texture, resolved lazily and once. NONE marks a texture left alone. */
    private static final Map<ResourceLocation, byte[]> DONE = new ConcurrentHashMap<>();

    /** Set by tests to switch repainting off. */
    public static volatile boolean disabledForTest;

    private ModdedBaseTextures() {}

    /** Adds the repainting pack to the default packs and listens for block atlas stitches. */
    static void install(final List<IResourcePack> defaults) {
        // Added at the end of the defaults, so every earlier default pack is below this one for
        // below().
        pack = new Pack(defaults);
        defaults.add(pack);
        MinecraftForge.EVENT_BUS.register(new ModdedBaseTextures());
    }

    /** Every texture repainted since the last block atlas stitch began. */
    public static Set<ResourceLocation> repainted() {
        final Set<ResourceLocation> out = new LinkedHashSet<>();
        DONE.forEach((k, v) -> {
            if (v != NONE) out.add(k);
        });
        return out;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void stitchPre(final TextureStitchEvent.Pre event) {
        final Minecraft mc = Minecraft.func_71410_x();
        // Only the block atlas resets the cache and the bases.
        if (event.getMap() != mc.func_147117_R()) return;
        DONE.clear();
        final List<BufferedImage[]> now = new ArrayList<>();
        // Under test, bases end up empty, and the pack then serves nothing.
        for (final ResourceLocation base : disabledForTest ? new ResourceLocation[0] : BASES) {
            BufferedImage current = null;
            // Read through the resource manager, so this is the look currently in use.
            try (IResource r = mc.func_110442_L().func_110536_a(base)) {
                current = BasePainter.argb(ImageIO.read(r.func_110527_b()));
            } catch (final IOException | RuntimeException e) {
                BackportCore.LOGGER.debug("Modded textures: no {}", base, e);
            }
            if (current == null) continue;
            for (final BufferedImage look : looks(mc, base)) {
                // Looks identical to the one in use are skipped. If none differ, bases is empty
                // and nothing is repainted.
                if (!same(look, current)) now.add(new BufferedImage[]{look, current});
            }
        }
        // Published in a single assignment after it is fully built.
        bases = now.toArray(new BufferedImage[0][]);
    }

    @SubscribeEvent
    public void stitchPost(final TextureStitchEvent.Post event) {
        // Nothing is logged when there are no bases.
        if (event.getMap() != (Minecraft.func_71410_x().func_147117_R()) || bases.length == 0) return;
        final Map<String, Integer> byMod = new TreeMap<>();
        // TreeMap keeps the per-namespace counts sorted.
        for (final ResourceLocation r : repainted()) byMod.merge(r.func_110624_b(), 1, Integer::sum);
        BackportCore.LOGGER.info("Modded textures: {} block texture(s) redrawn on the netherrack in use {}",
        repainted().size(), byMod);
    }

    /** The known looks of a base: the default pack's file, then every texture layer's copy. */
    private static List<BufferedImage> looks(final Minecraft mc, final ResourceLocation base) {
        final List<BufferedImage> out = new ArrayList<>();
        try (InputStream in = mc.func_110438_M().field_110620_b.func_110590_a(base)) {
            out.add(BasePainter.argb(ImageIO.read(in)));
        } catch (final IOException | RuntimeException e) {
            BackportCore.LOGGER.debug("Modded textures: no 1.12.2 {}", base, e);
        }
        final String file = "assets/" + base.func_110624_b() + "/" + base.func_110623_a();
        // Layers without the file add no look.
        for (final TextureLayers.Layer layer : TextureLayers.all()) {
            if (!layer.has(file)) continue;
            try (InputStream in = ModdedBaseTextures.class.getResourceAsStream(layer.resource(file))) {
                // A null stream adds no look, without logging.
                if (in != null) out.add(BasePainter.argb(ImageIO.read(in)));
            } catch (final IOException | RuntimeException e) {
                BackportCore.LOGGER.debug("Modded textures: no {} in layer {}", base, layer, e);
            }
        }
        return out;
    }

    private static boolean same(final BufferedImage a, final BufferedImage b) {
        // Images of different sizes are never the same. Otherwise every pixel must match exactly.
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    /** Whether a location is a non-vanilla block texture PNG. */
    static boolean candidate(final ResourceLocation loc) {
        final String p = loc.func_110623_a();
        // Both the "blocks" and "block" folder spellings count.
        return !"minecraft".equals(loc.func_110624_b())
                && (p.startsWith("textures/blocks/") || p.startsWith("textures/block/")) && p.endsWith(".png");
    }

    /**
     * The pack face: serves repainted modded block textures, and for those the mcmeta from the pack
     * below that has it.
     */
    private static final class Pack implements IResourcePack {
        private final List<IResourcePack> defaults;

        Pack(final List<IResourcePack> defaults) { this.defaults = defaults; }

        /**
         * The nearest pack below this one in the default packs that has {@code loc}, or null. When this
         * pack isn't in the list yet, every pack counts as below it; a pack that throws counts as not
         * having the file.
         */
        @Nullable
        private IResourcePack below(final ResourceLocation loc) {
            // Pack does not override equals, so this finds this exact instance.
            final int at = defaults.indexOf(this);
            // With this pack at index 3, packs 2, 1 and 0 are asked, nearest first.
            for (int i = (at < 0 ? defaults.size() : at) - 1; i >= 0; i--) {
                final IResourcePack p = defaults.get(i);
                try {
                    if (p.func_110589_b(loc)) return p;
                } catch (final RuntimeException ignored) { /* treated as absent */ }
            }
            return null;
        }

        /** The repainted PNG for a texture, or NONE when it is left alone; worked out once per stitch. */
        private byte[] repaint(final ResourceLocation loc) {
            final byte[] done = DONE.get(loc);
            // Left-alone results are cached too, so each texture is worked out at most once until
            // the next stitch clears DONE.
            if (done != null) return done;
            // bases is read once, so a single repaint never mixes two stitches' sets.
            final BufferedImage[][] now = bases;
            byte[] out = NONE;
            final IResourcePack from = now.length == 0 ? null : below(loc);
            if (from != null) {
            try (InputStream in = from.func_110590_a(loc)) {
                final BufferedImage img = ImageIO.read(in);
                BufferedImage painted = img == null ? null : BasePainter.argb(img);
                // Repaints chain: each pair that matches works on the previous result, and out
                // holds the last success.
                for (final BufferedImage[] base : now) {
                    if (painted == null) break;
                    final BufferedImage p = BasePainter.repaint(painted, base[0], base[1]);
                    if (p != null) {
                        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        ImageIO.write(p, "png", bytes);
                        out = bytes.toByteArray();
                        painted = p;
                    }
                }
            } catch (final IOException | RuntimeException e) {
                BackportCore.LOGGER.debug("Modded textures: could not read {}", loc, e);
            }
            }
            DONE.put(loc, out);
            return out;
        }

        @Override
        public InputStream func_110590_a(final ResourceLocation loc) throws IOException {
            final String p = loc.func_110623_a();
            if (p.endsWith(".png.mcmeta")) {
                // A repainted texture keeps the mcmeta served by the pack below.
                final ResourceLocation image = new ResourceLocation(loc.func_110624_b(),
                p.substring(0, p.length() - ".mcmeta".length()));
                // The mcmeta is looked up below under its own location. It is served only when its
                // PNG was repainted here.
                final IResourcePack from = candidate(image) && repaint(image) != NONE ? below(loc) : null;
                if (from != null) return from.func_110590_a(loc);
            } else if (candidate(loc)) {
                final byte[] b = repaint(loc);
                if (b != NONE) return new ByteArrayInputStream(b);
            }
            throw new FileNotFoundException(loc.toString());
        }

        @Override
        public boolean func_110589_b(final ResourceLocation loc) {
            // With no bases, nothing is claimed and no repaint work is done.
            if (bases.length == 0) return false;
            final String p = loc.func_110623_a();
            if (p.endsWith(".png.mcmeta")) {
                final ResourceLocation image = new ResourceLocation(loc.func_110624_b(),
                        p.substring(0, p.length() - ".mcmeta".length()));
                return candidate(image) && repaint(image) != NONE && below(loc) != null;
            }
            // Asking whether a file exists runs the repaint and caches it.
            return candidate(loc) && repaint(loc) != NONE;
        }

        @Override
        public Set<String> func_110587_b() {
            final Set<String> out = new LinkedHashSet<>();
            // This pack is excluded because asking itself would recurse without end.
            for (final IResourcePack p : defaults) if (p != this) {
                try {
                    out.addAll(p.func_110587_b());
                } catch (final RuntimeException ignored) { /* a pack that can't name its domains adds none */ }
            }
            // candidate() rejects the minecraft namespace, so this pack never serves it.
            out.remove("minecraft"); // candidates are never in it
            return out;
        }

        @Nullable @Override public <T extends IMetadataSection> T func_135058_a(final MetadataSerializer serializer, final String section) { return null; }
        @Override public BufferedImage func_110586_a() throws IOException { throw new FileNotFoundException("pack.png"); }
        @Override public String func_130077_b() { return "backportcore:modded_bases"; }
    }
}
