// Stand-in for net.minecraft.client.resources.ResourcePackRepository (net.minecraft): the packs found in resourcepacks/ and the ones the options select.
package net.minecraft.client.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.client.settings.GameSettings;

public class ResourcePackRepository {
    public final IResourcePack field_110620_b;
    public final MetadataSerializer field_110621_c;
    private final File field_110618_d;
    private final GameSettings settings;
    private List<Entry> field_110619_e = new ArrayList<>();
    private final List<Entry> field_110617_f = new ArrayList<>();

    public ResourcePackRepository(File dir, IResourcePack defaultPack, MetadataSerializer serializer, GameSettings settings) {
        this.field_110618_d = dir;
        this.field_110620_b = defaultPack;
        this.field_110621_c = serializer;
        this.settings = settings;
        dir.mkdirs();
        this.func_110611_a();
        for (String name : settings.field_151453_l) {
            for (Entry entry : this.field_110619_e) {
                if (entry.func_110515_d().equals(name)) {
                    this.field_110617_f.add(entry);
                }
            }
        }
    }

    public void func_110611_a() {
        List<Entry> found = new ArrayList<>();
        File[] files = this.field_110618_d.listFiles();
        if (files != null) {
            for (File file : files) {
                boolean zip = file.isFile() && file.getName().endsWith(".zip");
                boolean folder = file.isDirectory() && new File(file, "pack.mcmeta").isFile();
                if (zip || folder) {
                    Entry existing = null;
                    for (Entry entry : this.field_110619_e) {
                        if (entry.file.equals(file)) {
                            existing = entry;
                        }
                    }
                    // Added without reading pack.mcmeta; the real repository loads each pack's
                    // metadata and icon, and drops a pack whose metadata cannot be read.
                    found.add(existing != null ? existing : new Entry(file));
                }
            }
        }
        this.field_110619_e = found;
    }

    public List<Entry> func_110609_b() {
        return Collections.unmodifiableList(this.field_110619_e);
    }

    public List<Entry> func_110613_c() {
        return Collections.unmodifiableList(this.field_110617_f);
    }

    public void func_148527_a(List<Entry> entries) {
        this.field_110617_f.clear();
        this.field_110617_f.addAll(entries);
        // Also rewrites the options' pack list, which the real method leaves to the resource packs
        // screen.
        this.settings.field_151453_l.clear();
        for (Entry entry : entries) {
            this.settings.field_151453_l.add(entry.func_110515_d());
        }
    }

    /** The packs of the selected entries, bottom to top (the options list them top first). */
    public List<IResourcePack> selectedPacks() {
        List<IResourcePack> packs = new ArrayList<>();
        for (Entry entry : this.field_110617_f) {
            packs.add(0, entry.func_110514_c());
        }
        return packs;
    }

    public class Entry {
        private final File file;
        private IResourcePack field_110523_b;

        private Entry(File file) {
            this.file = file;
        }

        public void func_110516_a() {
            if (this.field_110523_b == null) {
                this.field_110523_b = this.file.isDirectory() ? new FolderResourcePack(this.file) : new FileResourcePack(this.file);
            }
        }

        public IResourcePack func_110514_c() {
            this.func_110516_a();
            return this.field_110523_b;
        }

        public String func_110515_d() {
            return this.file.getName();
        }

        public String func_110519_e() {
            // Always empty here; the real entry gives the description from pack.mcmeta.
            return "";
        }

        public int func_183027_f() {
            // Always 3 here; the real entry returns the format from pack.mcmeta.
            return 3;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry && ((Entry) o).file.equals(this.file);
        }

        @Override
        public int hashCode() {
            return this.file.hashCode();
        }

        @Override
        public String toString() {
            return this.file.getName();
        }
    }
}
