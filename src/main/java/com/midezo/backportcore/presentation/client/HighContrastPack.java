package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The {@link Presentation#HIGH_CONTRAST High Contrast} interface look: a
 * pack added to the default resource packs that, while the toggle is on,
 * serves the High Contrast folder's files for the {@code minecraft} domain
 * and a {@code widgets.png} composed from its sprites.
 */
@SideOnly(Side.CLIENT)
public class HighContrastPack implements IResourcePack {
    /**
     * install adds this one instance to the pack list.
     */
    static final HighContrastPack INSTANCE = new HighContrastPack();

    static final String WIDGETS = "textures/gui/widgets.png";

    /**
     * Only the minecraft domain is ever requested from this pack.
     */
    private static final Set<String> DOMAINS = Collections.singleton("minecraft");

    private static boolean installed;

    public static volatile int composed;

    HighContrastPack() {}

    /** Idempotent. */
    public static synchronized void install() {
        // A second call adds neither the pack nor the change listener again.
        if (installed) {
            return;
        }
        try {
            List<IResourcePack> packs = (List<IResourcePack>) ReflectionHelper
                    .findField(Minecraft.class, "defaultResourcePacks", "field_110449_ao")
                    .get(Minecraft.func_71410_x());
            packs.add(INSTANCE);
            // This is set only after the add succeeds, so a failed install can be retried.
            installed = true;
            // Any change, on or off, reloads textures; the new value itself is unused.
            Presentation.HIGH_CONTRAST.onChange(on ->
                    Minecraft.func_71410_x().func_152344_a(HighContrastPack::reloadTextures));
        } catch (Exception e) {
            BackportCore.LOGGER.error("Presentation: could not add the High Contrast pack", e);
        }
    }

    public static boolean active() {
        // Needs the toggle shown, switched on and backed by a pack folder.
        return Presentation.HIGH_CONTRAST.isShown() && Presentation.HIGH_CONTRAST.get()
                && Presentation.highContrastPack() != null;
    }

    /** The pack asset a {@code minecraft} request maps to, when the toggle is on. */
    @Nullable
    private static ResourceLocation source(ResourceLocation location) {
        // Other domains, or the toggle off, map to nothing, and this pack then has no files.
        if (!"minecraft".equals(location.func_110624_b()) || !active()) {
            return null;
        }
        ResourceLocation folder = Presentation.highContrastPack();
        // For a folder x:packs/hc, minecraft:textures/gui/icons.png maps to
        // x:packs/hc/textures/gui/icons.png.
        return new ResourceLocation(folder.func_110624_b(),
                folder.func_110623_a() + "/" + location.func_110623_a());
    }

    /**
     * Whether the asset is on the class path. Checks by resource name,
     * without opening the file.
     */
    private static boolean exists(ResourceLocation src) {
        // Uses the same assets/<domain>/<path> layout that read uses.
        return HighContrastPack.class.getClassLoader()
                .getResource("assets/" + src.func_110624_b() + "/" + src.func_110623_a()) != null;
    }

    @Override
    public InputStream func_110590_a(ResourceLocation location) throws IOException {
        ResourceLocation src = source(location);
        byte[] bytes = null;
        if (src != null) {
            // The sheet is composed from the pack's sprites over the sheet
            // below, not copied.
            bytes = WIDGETS.equals(location.func_110623_a()) ? widgets() : read(src);
        }
        // Inactive, missing or failed to compose all end as a not-found request.
        if (bytes == null) {
            throw new FileNotFoundException(location.toString());
        }
        // Recorded only when served, so reloadTextures can restore it after the toggle changes.
        SERVED.add(location.func_110623_a());
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public boolean func_110589_b(ResourceLocation location) {
        ResourceLocation src = source(location);
        if (src == null) {
            return false;
        }
        // The sheet counts as present when the pack ships a button sprite.
        if (WIDGETS.equals(location.func_110623_a())) {
            ResourceLocation folder = Presentation.highContrastPack();
            return exists(new ResourceLocation(folder.func_110624_b(),
                    folder.func_110623_a() + "/textures/gui/sprites/widget/button.png"));
        }
        return exists(src);
    }

    @Override
    public Set<String> func_110587_b() {
        return DOMAINS;
    }

    @Nullable
    @Override
    public <T extends IMetadataSection> T func_135058_a(MetadataSerializer serializer, String section) {
        return null;
    }

    @Override
    public BufferedImage func_110586_a() throws IOException {
        throw new FileNotFoundException("pack.png");
    }

    @Override
    public String func_130077_b() {
        return "backportcore:high_contrast";
    }

    // -- the sheet ----------------------------------------------------------

    /** The composed {@code widgets.png}, scaled to the base sheet's size. */
    @Nullable
    private static synchronized byte[] widgets() {
        ResourceLocation folder = Presentation.highContrastPack();
        if (folder == null) {
            return null;
        }
        // The cache is keyed on the folder; a different folder rebuilds it.
        if (widgets != null && folder.equals(widgetsFrom)) {
            return widgets;
        }
        try {
            BufferedImage base = baseSheet();
            BufferedImage sheet = compose(base, sprites(folder));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(sheet, "png", out);
            // The bytes and their folder are set together and only on success. A failure leaves
            // the cache unchanged, so the next request tries again.
            widgets = out.toByteArray();
            widgetsFrom = folder;
            composed++;
            return widgets;
        } catch (IOException | RuntimeException e) {
            BackportCore.LOGGER.warn("High Contrast: could not make widgets.png ({}); the buttons keep their look", e.toString());
            return null;
        }
    }

    private static BufferedImage baseSheet() throws IOException {
        ResourceLocation rl = new ResourceLocation(WIDGETS);
        // The base is read from another pack, never from this one, so composing doesn't call
        // widgets again.
        IResourcePack below = VanillaAssetPack.INSTANCE.func_110589_b(rl)
                ? VanillaAssetPack.INSTANCE : Minecraft.func_71410_x().func_110438_M().field_110620_b;
        try (InputStream in = below.func_110590_a(rl)) {
            // Undecodable data gives null here, and compose then throws; widgets catches that as a
            // RuntimeException.
            return ImageIO.read(in);
        }
    }

    /**
     * The button and icon sprites the pack ships, keyed by sprite name.
     */
    static Map<String, BufferedImage> sprites(ResourceLocation folder) throws IOException {
        Map<String, BufferedImage> out = new HashMap<>();
        // Sprites the pack lacks are left out of the map.
        String[] names = {
                "widget/button",
                "widget/button_disabled",
                "widget/button_highlighted",
                "icon/language",
                "widget/locked_button",
                "widget/locked_button_highlighted",
                "widget/locked_button_disabled",
                "widget/unlocked_button",
                "widget/unlocked_button_highlighted",
                "widget/unlocked_button_disabled",
        };
        for (String name : names) {
            byte[] b = read(new ResourceLocation(folder.func_110624_b(),
                    folder.func_110623_a() + "/textures/gui/sprites/" + name + ".png"));
            if (b != null) {
                // An undecodable file maps to null, which place skips like a missing sprite.
                out.put(name, ImageIO.read(new ByteArrayInputStream(b)));
            }
        }
        return out;
    }

    /**
     * Stamps the sprites into a copy of the base sheet at its scale, each
     * cell cleared first: the three button states, two language-icon
     * buttons, and the locked and unlocked button states.
     */
    static BufferedImage compose(BufferedImage base, Map<String, BufferedImage> sprites) {
        // A 256-wide base gives scale 1 and a 512-wide one gives 2. Anything narrower still gives
        // 1.
        int scale = Math.max(1, base.getWidth() / 256);
        // This is a new ARGB image, so the base is unchanged and cells can be cleared to
        // transparent.
        BufferedImage out = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(base, 0, 0, null);
        // Nearest-neighbour scaling keeps the sprites' pixel edges sharp.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Positions are in 256-wide sheet units; the button states sit 20 apart at 46, 66 and 86.
        place(g, scale, sprites.get("widget/button_disabled"), 0, 46);
        place(g, scale, sprites.get("widget/button"), 0, 66);
        place(g, scale, sprites.get("widget/button_highlighted"), 0, 86);
        place(g, scale, iconButton(sprites.get("widget/button"), sprites.get("icon/language")), 0, 106);
        place(g, scale, iconButton(sprites.get("widget/button_highlighted"), sprites.get("icon/language")), 0, 126);
        String[] states = {"", "_highlighted", "_disabled"};
        for (int i = 0; i < 3; i++) {
            // Locked buttons go at x 0 and unlocked ones at x 20, in rows 146, 166 and 186 for
            // normal, highlighted and disabled.
            place(g, scale, sprites.get("widget/locked_button" + states[i]), 0, 146 + 20 * i);
            place(g, scale, sprites.get("widget/unlocked_button" + states[i]), 20, 146 + 20 * i);
        }
        g.dispose();
        return out;
    }

    private static void place(Graphics2D g, int scale, @Nullable BufferedImage sprite, int x, int y) {
        if (sprite == null) {
            return;
        }
        // The cell is cleared first, so transparent sprite pixels stay transparent instead of
        // showing the base beneath.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(x * scale, y * scale, sprite.getWidth() * scale, sprite.getHeight() * scale);
        g.setComposite(AlphaComposite.SrcOver);
        // At scale 2, a 200x20 sprite placed at y 46 covers 400x40 from (0, 92).
        g.drawImage(sprite, x * scale, y * scale, sprite.getWidth() * scale, sprite.getHeight() * scale, null);
    }

    /**
     * One icon-bearing widget: the button's own end caps, with the icon in
     * the middle - or null without either.
     */
    @Nullable
    static BufferedImage iconButton(@Nullable BufferedImage button, @Nullable BufferedImage icon) {
        if (button == null || icon == null) {
            return null;
        }
        // The left 10 columns come from the button's left edge and the right 10 from its right
        // edge. A button under 10 wide or 20 tall makes getSubimage throw, which widgets catches.
        BufferedImage out = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(button.getSubimage(0, 0, 10, 20), 0, 0, null);
        g.drawImage(button.getSubimage(button.getWidth() - 10, 0, 10, 20), 10, 0, null);
        // The icon is centred on (10, 10); a 16x16 icon lands at (2, 2).
        g.drawImage(icon, 10 - icon.getWidth() / 2, 10 - icon.getHeight() / 2, null);
        g.dispose();
        return out;
    }

    /** The composed sheet and the folder it was made from. */
    @Nullable
    private static byte[] widgets;
    @Nullable
    private static ResourceLocation widgetsFrom;

    /**
     * The paths served so far. Added to from the loading thread, cleared
     * and copied from the render thread, so it is synchronized.
     */
    private static final Set<String> SERVED = Collections.synchronizedSet(new HashSet<>());

    private static Field textureMap;

    /**
     * Reloads the already-loaded {@code minecraft} textures this pack served
     * or ships, so the toggle shows at once. A texture that can no longer be
     * found is dropped instead.
     */
    static void reloadTextures() {
        Minecraft mc = Minecraft.func_71410_x();
        synchronized (HighContrastPack.class) {
            // Drop the composed sheet, so it is made again from the current
            // stack.
            widgets = null;
        }
        // Copied and cleared, so paths served during this reload are recorded afresh.
        Set<String> paths = new HashSet<>(SERVED);
        SERVED.clear();
        int count = 0;
        try {
            if (textureMap == null) {
                textureMap = ReflectionHelper.findField(TextureManager.class, "mapTextureObjects", "field_110585_a");
            }
            @SuppressWarnings("unchecked")
            Map<ResourceLocation, ITextureObject> map =
                    (Map<ResourceLocation, ITextureObject>) textureMap.get(mc.func_110434_K());
            for (Map.Entry<ResourceLocation, ITextureObject> e
                    : new ArrayList<>(map.entrySet())) {
                ResourceLocation rl = e.getKey();
                // Only SimpleTexture entries are reloaded.
                if (!(e.getValue() instanceof SimpleTexture)) {
                    continue;
                }
                if ("minecraft".equals(rl.func_110624_b())
                        && (paths.contains(rl.func_110623_a()) || HighContrastPack.INSTANCE.func_110589_b(rl))) {
                    try {
                        ((SimpleTexture) e.getValue()).func_110551_a(mc.func_110442_L());
                    } catch (FileNotFoundException gone) {
                        // The texture is not in the current stack - drop the
                        // stale binding.
                        mc.func_110434_K().func_147645_c(rl);
                    }
                    // Dropped textures count too.
                    count++;
                }
            }
        } catch (Exception e) {
            // The textures change on the next resource reload either way.
            BackportCore.LOGGER.warn("High Contrast: could not reload the textures ({}); they change on the next resource reload", e.toString());
        }
        MenuBackground.invalidate();
        BackportCore.LOGGER.info("High Contrast {}: {} texture(s) reloaded", active() ? "on" : "off", count);
    }

    @Nullable
    private static byte[] read(ResourceLocation source) {
        String path = "assets/" + source.func_110624_b() + "/" + source.func_110623_a();
        try (InputStream in = HighContrastPack.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure is treated as a missing file.
            return null;
        }
    }
}
