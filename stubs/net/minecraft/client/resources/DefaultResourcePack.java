// Stand-in for net.minecraft.client.resources.DefaultResourcePack (net.minecraft): the built-in pack; serves assets/<domain>/<path> from the class path, any domain.
package net.minecraft.client.resources;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;

public class DefaultResourcePack implements IResourcePack {
    private Set<String> domains;

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : DefaultResourcePack.class.getClassLoader();
    }

    private static String path(ResourceLocation location) {
        return "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
    }

    @Override
    public InputStream func_110590_a(ResourceLocation location) throws IOException {
        // Files come only from the class path, whereas Minecraft also looks in its downloaded
        // asset index.
        InputStream in = loader().getResourceAsStream(path(location));
        if (in == null) {
            throw new FileNotFoundException(location.toString());
        }
        return in;
    }

    @Override
    public boolean func_110589_b(ResourceLocation location) {
        return loader().getResource(path(location)) != null;
    }

    @Override
    public synchronized Set<String> func_110587_b() {
        // Every folder under assets on the class path counts as a domain, scanned once and then
        // cached, whereas Minecraft's default pack names only minecraft and realms.
        if (this.domains == null) {
            this.domains = scanDomains();
        }
        return this.domains;
    }

    private static Set<String> scanDomains() {
        Set<String> found = new HashSet<>();
        found.add("minecraft");
        try {
            Enumeration<URL> roots = loader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) {
                        for (File dir : dirs) {
                            found.add(dir.getName());
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection conn = url.openConnection();
                    if (conn instanceof JarURLConnection) {
                        JarFile jar = ((JarURLConnection) conn).getJarFile();
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith("assets/")) {
                                String[] parts = name.split("/");
                                if (parts.length >= 3 && !parts[1].isEmpty()) {
                                    found.add(parts[1]);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // what was found so far is kept
        }
        return found;
    }

    @Nullable
    @Override
    public <T extends IMetadataSection> T func_135058_a(MetadataSerializer serializer, String sectionName) throws IOException {
        return null;
    }

    @Override
    public BufferedImage func_110586_a() throws IOException {
        InputStream in = loader().getResourceAsStream("pack.png");
        if (in == null) {
            throw new FileNotFoundException("pack.png");
        }
        try (InputStream stream = in) {
            return ImageIO.read(stream);
        }
    }

    @Override
    public String func_130077_b() {
        return "Default";
    }
}
