// Stand-in for net.minecraft.client.resources.SimpleReloadableResourceManager (net.minecraft): the loaded packs in order (later ones win) and the reload listeners.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourcePack> packs = new ArrayList<>();
    private final List<IResourceManagerReloadListener> field_110546_b = new ArrayList<>();
    private final Set<String> field_135057_d = new LinkedHashSet<>();
    private final MetadataSerializer field_110547_c;

    public SimpleReloadableResourceManager(MetadataSerializer serializer) {
        this.field_110547_c = serializer;
    }

    public void func_110545_a(IResourcePack pack) {
        this.packs.add(pack);
        this.field_135057_d.addAll(pack.func_110587_b());
    }

    @Override
    public Set<String> func_135055_a() {
        return this.field_135057_d;
    }

    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        for (int i = this.packs.size() - 1; i >= 0; i--) {
            IResourcePack pack = this.packs.get(i);
            if (pack.func_110587_b().contains(location.func_110624_b()) && pack.func_110589_b(location)) {
                // No .mcmeta companion is attached here; the real manager also opens the
                // location's .mcmeta file, so the resource can report its metadata.
                return new SimpleResource(pack.func_130077_b(), location, pack.func_110590_a(location));
            }
        }
        throw new FileNotFoundException(location.toString());
    }

    @Override
    public List<IResource> func_135056_b(ResourceLocation location) throws IOException {
        List<IResource> out = new ArrayList<>();
        for (IResourcePack pack : this.packs) {
            if (pack.func_110587_b().contains(location.func_110624_b()) && pack.func_110589_b(location)) {
                out.add(new SimpleResource(pack.func_130077_b(), location, pack.func_110590_a(location)));
            }
        }
        if (out.isEmpty()) {
            throw new FileNotFoundException(location.toString());
        }
        return out;
    }

    private void func_110543_a() {
        this.packs.clear();
        this.field_135057_d.clear();
    }

    @Override
    public void func_110541_a(List<IResourcePack> resourcePacks) {
        this.func_110543_a();
        for (IResourcePack pack : resourcePacks) {
            this.func_110545_a(pack);
        }
        this.func_110544_b();
    }

    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        this.field_110546_b.add(listener);
        listener.func_110549_a(this);
    }

    private void func_110544_b() {
        for (IResourceManagerReloadListener listener : new ArrayList<>(this.field_110546_b)) {
            listener.func_110549_a(this);
        }
    }
}
