// Stand-in for net.minecraftforge.registries.IForgeRegistryModifiable (Forge): a registry that allows removal.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryModifiable<V extends IForgeRegistryEntry<V>> extends IForgeRegistry<V> {
    V remove(ResourceLocation key);
}
