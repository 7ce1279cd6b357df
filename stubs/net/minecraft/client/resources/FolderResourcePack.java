// Stand-in for net.minecraft.client.resources.FolderResourcePack (net.minecraft): a resource pack read from a folder.
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FolderResourcePack extends AbstractResourcePack {
    public FolderResourcePack(File folder) {
        super(folder);
    }

    @Override
    protected InputStream func_110591_a(String name) throws IOException {
        File file = new File(this.field_110597_b, name);
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new FileInputStream(file);
    }

    @Override
    protected boolean func_110593_b(String name) {
        return new File(this.field_110597_b, name).isFile();
    }

    @Override
    public Set<String> func_110587_b() {
        Set<String> domains = new HashSet<>();
        File[] dirs = new File(this.field_110597_b, "assets").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                // Folders with uppercase letters are skipped silently, whereas Minecraft logs a
                // warning for each one.
                if (dir.getName().equals(dir.getName().toLowerCase(Locale.ROOT))) {
                    domains.add(dir.getName());
                }
            }
        }
        return domains;
    }
}
