// Stand-in for net.minecraft.client.resources.IResourceManagerReloadListener (net.minecraft): told when the resource packs reload.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager resourceManager);
}
