// Stand-in for net.minecraftforge.registries.IForgeRegistryEntry (Forge): an object with a registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    // Holds the name; the registry type is the first class below Impl in the hierarchy.
    public static class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        public final T setRegistryName(ResourceLocation name) {
            this.registryName = name;
            return (T) this;
        }

        public final T setRegistryName(String modID, String name) {
            return setRegistryName(new ResourceLocation(modID, name));
        }

        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
