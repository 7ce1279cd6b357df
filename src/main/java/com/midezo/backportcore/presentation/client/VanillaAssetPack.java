/*
 * Serves minecraft-domain files from the installed looks through a resource pack added to the
 * game's default pack list. sources() decides, for each request, which class-path files answer it.
 * func_110590_a streams the single file, or joins the files when there are several, and
 * func_110589_b reports whether any file exists. install adds the pack once by reflection, and
 * afterLoading then reloads textures loaded before the pack could serve them.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The vanilla assets of the installed looks: a pack added to the default resource packs that
 * serves, for the {@code minecraft} domain, each {@linkplain Presentation#assets() replaced asset}
 * and the files of each look's {@linkplain Presentation#vanillaTexts() vanilla text folder}.
 *
 * <p>What it serves follows the look in force at each request. A replaced asset wins over a text
 * folder; of the text folders the newest that has the file wins, except for {@code .lang} files,
 * which are joined oldest first so that every look's wording applies and the newest has the last
 * word.
 *
 * <p>It answers for its domains, metadata and image as the High Contrast pack does.
 */
@SideOnly(Side.CLIENT)
public final class VanillaAssetPack extends HighContrastPack {
    /** install adds this one instance to the pack list. */
    public static final VanillaAssetPack INSTANCE = new VanillaAssetPack();

    /**
     * Returned as this pack's name by func_130077_b.
     */
    static final String NAME = "backportcore:vanilla_by_version";

    /**
     * Written only inside the synchronized install; afterLoading does nothing while it is false.
     */
    private static boolean installed;

    private VanillaAssetPack() {}

    /** Idempotent. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            List<IResourcePack> packs = (List<IResourcePack>) ReflectionHelper
                    .findField(Minecraft.class, "defaultResourcePacks", "field_110449_ao")
                    .get(Minecraft.func_71410_x());
            packs.add(INSTANCE);
            // Set only after the add succeeds, so a failed install can be retried.
            installed = true;
        } catch (Exception e) {
            BackportCore.LOGGER.error("Presentation: could not add the vanilla assets of the looks", e);
        }
    }

    /**
     * Once loading is complete: reloads the textures that were loaded before the looks were all
     * registered and that this pack now serves, so the first screens do not keep 1.12.2's.
     */
    public static void afterLoading(Minecraft mc) {
        // If install failed, the pack serves nothing, so there is nothing to reload.
        if (!installed) {
            return;
        }
        Map<String, ResourceLocation> assets = Presentation.assets();
        int reloaded = 0;
        // Only the replaced assets are checked here; text-folder files are not reloaded.
        for (String path : assets.keySet()) {
            ResourceLocation rl = new ResourceLocation("minecraft", path);
            ITextureObject tex = mc.func_110434_K().func_110581_b(rl);
            // Textures not loaded yet load from the current stack when first used.
            if (tex instanceof SimpleTexture && INSTANCE.func_110589_b(rl)) {
                try {
                    ((SimpleTexture) tex).func_110551_a(mc.func_110442_L());
                    reloaded++;
                } catch (IOException e) {
                    BackportCore.LOGGER.warn("Presentation: could not reload {}", rl, e);
                }
            }
        }
        BackportCore.LOGGER.info("Presentation: {} replaced vanilla asset(s), {} text folder(s) for {}; {} texture(s) reloaded",
                assets.size(), Presentation.vanillaTexts().size(), Presentation.newest(), reloaded);
    }

    /** The files a {@code minecraft} request is served from, in joining order; empty if none. */
    static List<ResourceLocation> sources(ResourceLocation location) {
        List<ResourceLocation> out = new ArrayList<>();
        // Other domains get no sources, so the resource manager looks for them in other packs.
        if (!"minecraft".equals(location.func_110624_b())) {
            return out;
        }
        String path = location.func_110623_a();
        ResourceLocation asset = Presentation.assets().get(path);
        // A replaced asset whose file is missing falls through to the text folders.
        if (asset != null && exists(asset)) {
            out.add(asset);
            return out;
        }
        // For a folder x:look/1.15/vanilla_text, minecraft:texts/end.txt maps to
        // x:look/1.15/vanilla_text/texts/end.txt.
        for (ResourceLocation folder : Presentation.vanillaTexts()) {
            ResourceLocation file = new ResourceLocation(folder.func_110624_b(), folder.func_110623_a() + "/" + path);
            if (exists(file)) {
                // Files other than .lang keep only the last match in Presentation.vanillaTexts()
                // order. For example, with folders A, B and C where A and C have the file,
                // texts/end.txt gives [C] and a .lang file gives [A, C].
                if (!path.endsWith(".lang")) {
                    out.clear();
                }
                out.add(file);
            }
        }
        return out;
    }

    /** Whether the asset is on the class path; checked by name, without opening the file. */
    private static boolean exists(ResourceLocation src) {
        // Relies on the class loader alone, so only files on this mod's class path count.
        return VanillaAssetPack.class.getClassLoader().getResource(name(src)) != null;
    }

    private static String name(ResourceLocation src) {
        return "assets/" + src.func_110624_b() + "/" + src.func_110623_a();
    }

    @Override
    public InputStream func_110590_a(ResourceLocation location) throws IOException {
        List<ResourceLocation> sources = sources(location);
        if (sources.isEmpty()) {
            throw new FileNotFoundException(location.toString());
        }
        if (sources.size() == 1) {
            // Opening can still give null even though exists found the name; that case is reported
            // as not found.
            InputStream in = VanillaAssetPack.class.getClassLoader().getResourceAsStream(name(sources.get(0)));
            if (in == null) {
                throw new FileNotFoundException(location.toString());
            }
            return in;
        }
        // Joined .lang files, each ended by a line break so the next starts on a line of its own.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ResourceLocation src : sources) {
            try (InputStream in = VanillaAssetPack.class.getClassLoader().getResourceAsStream(name(src))) {
                if (in == null) {
                    continue;
                }
                byte[] buf = new byte[8192];
                int r;
                // A read of 0 or -1 ends the copy.
                while ((r = in.read(buf)) > 0) {
                    out.write(buf, 0, r);
                }
                // For example, files holding "a=1" and "b=2" without final line breaks join to
                // "a=1\nb=2\n".
                out.write('\n');
            }
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public boolean func_110589_b(ResourceLocation location) {
        // Uses the same lookup as opening, so func_110589_b and func_110590_a always agree on
        // which files exist.
        return !sources(location).isEmpty();
    }

    @Override
    public String func_130077_b() {
        return NAME;
    }
}
