// Stand-in for net.minecraft.client.resources.data.IMetadataSection (net.minecraft): a section of a pack.mcmeta file.
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
