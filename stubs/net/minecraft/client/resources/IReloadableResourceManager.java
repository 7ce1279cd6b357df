// Stand-in for net.minecraft.client.resources.IReloadableResourceManager (net.minecraft): a resource manager whose packs reload, telling listeners.
package net.minecraft.client.resources;

import java.util.List;

public interface IReloadableResourceManager extends IResourceManager {
    void func_110541_a(List<IResourcePack> packs);

    void func_110542_a(IResourceManagerReloadListener listener);
}
