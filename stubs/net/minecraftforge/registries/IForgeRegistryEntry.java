// Stand-in for net.minecraftforge.registries.IForgeRegistryEntry (Forge): an object with a registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    Class<V> getRegistryType();

    // Holds the name; the registry type is the first class below Impl in the hierarchy.
    public static class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        public final T setRegistryName(String name) {
            if (name.indexOf(':') < 0) {
                String prefix = net.minecraftforge.fml.common.Loader.instance().activeModContainer() == null
                        ? "minecraft" : net.minecraftforge.fml.common.Loader.instance().activeModContainer().getModId();
                name = prefix + ":" + name;
            }
            this.registryName = new ResourceLocation(name);
            return (T) this;
        }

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

        @SuppressWarnings("unchecked")
        public final Class<T> getRegistryType() {
            Class<?> c = getClass();
            while (c.getSuperclass() != null && c.getSuperclass() != Impl.class) c = c.getSuperclass();
            java.lang.reflect.Type t = c.getGenericSuperclass();
            if (t instanceof java.lang.reflect.ParameterizedType p
                    && p.getActualTypeArguments()[0] instanceof Class<?> k) return (Class<T>) k;
            return (Class<T>) c;
        }
    }
}
