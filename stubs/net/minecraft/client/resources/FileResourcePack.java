// Stand-in for net.minecraft.client.resources.FileResourcePack (net.minecraft): a resource pack read from a zip file.
package net.minecraft.client.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class FileResourcePack extends AbstractResourcePack {
    public FileResourcePack(File zip) {
        super(zip);
    }

    @Override
    protected InputStream func_110591_a(String name) throws IOException {
        try (ZipFile zip = new ZipFile(this.field_110597_b)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                throw new FileNotFoundException(this.field_110597_b + "!" + name);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return new ByteArrayInputStream(IOUtils.toByteArray(in));
            }
        }
    }

    @Override
    protected boolean func_110593_b(String name) {
        try (ZipFile zip = new ZipFile(this.field_110597_b)) {
            return zip.getEntry(name) != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Set<String> func_110587_b() {
        Set<String> domains = new HashSet<>();
        try (ZipFile zip = new ZipFile(this.field_110597_b)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("assets/")) {
                    String[] parts = name.split("/");
                    if (parts.length >= 3) {
                        // The real pack adds a domain only when its name is all lowercase and logs
                        // the others; this stub takes any name.
                        domains.add(parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            // an unreadable zip serves no domains
        }
        return domains;
    }
}
