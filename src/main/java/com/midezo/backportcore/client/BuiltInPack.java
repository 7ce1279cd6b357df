/*
 * Serves a fixed set of files bundled on the classpath under /backportcore_packs/<name>/ as a
 * resource pack, with the set read once from that folder's index.txt. The constructor fills the
 * file and domain sets, and every lookup checks the file set before anything is opened, so a file
 * missing from the index is never served. A pack without an index logs an error and stays empty.
 */
package com.midezo.backportcore.client;

import com.midezo.backportcore.BackportCore;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
final class BuiltInPack implements IResourcePack {
    private final String name;
    private final String root;
    private final Set<String> files = new HashSet<>();
    private final Set<String> domains = new HashSet<>();

    BuiltInPack(final String name) {
        this.name = name;
        // Resource paths are built by appending a file to this root, so it must end in a slash.
        root = "/backportcore_packs/" + name + "/";
        try (InputStream in = open("index.txt")) {
            final BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                // Only "assets/..." entries can match a location, because path() always builds
                // them that way; blank and other lines are skipped.
                if (!line.startsWith("assets/")) continue;
                files.add(line);
                // The search starts at index 7, just past "assets/". For
                // "assets/minecraft/textures/blocks/stone.png" the slash is found at 16, giving
                // the domain "minecraft".
                final int slash = line.indexOf('/', 7);
                // A slash at 7 means an empty domain, and -1 means there is none, so no domain is
                // added; the file itself is still listed.
                if (slash > 7) domains.add(line.substring(7, slash));
            }
        } catch (final IOException e) {
            BackportCore.LOGGER.error("Built-in texture pack '{}' is missing its index; it will do nothing.", name, e);
        }
    }

    int size() { return files.size(); }

    private static String path(final ResourceLocation location) {
        return "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
    }
    private InputStream open(final String file) throws IOException {
        final InputStream in = BuiltInPack.class.getResourceAsStream(root + file);
        if (in == null) throw new FileNotFoundException(root + file);
        return in;
    }

    /**
     * Files missing from the index fail here, before the classpath is touched; a listed file
     * absent from the jar fails in open().
     */
    @Override public InputStream func_110590_a(final ResourceLocation location) throws IOException {
        final String file = path(location);
        if (!files.contains(file)) throw new FileNotFoundException(file);
        return open(file);
    }
    @Override public boolean func_110589_b(final ResourceLocation location) { return files.contains(path(location)); }
    @Override public Set<String> func_110587_b() { return domains; }
    @Nullable @Override public <T extends IMetadataSection> T func_135058_a(final MetadataSerializer serializer, final String section) { return null; }
    @Override public BufferedImage func_110586_a() throws IOException { throw new FileNotFoundException("pack.png"); }
    @Override public String func_130077_b() { return "backportcore:" + name; }
}
