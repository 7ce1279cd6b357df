// Stand-in for net.minecraft.client.resources.data.MetadataSerializer (net.minecraft): reads .mcmeta sections; no section readers are registered.
package net.minecraft.client.resources.data;

public class MetadataSerializer {
}
